/*
 * Keeps the app's remote settings and chosen server host in a private preference store, under
 * MD5-hashed keys with string values run through TextTransform.encode. fetchConfig and
 * getAnimators read a host list from several mirror sources and fall back to a built-in list on
 * error. They then ask every host in parallel for version or config data and keep the first
 * non-empty answer within 15 seconds. applyConfig spreads a received Config into individual keys,
 * which the public getters read back with defaults. refreshHosts, checkTotalAndRefresh and
 * loadHostsOrProbe pick a working panel host by measuring delays and post it on the RxBus
 * "host_changed" topic.
 */
package com.ralvovio.presentation.remote;

import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.ralvovio.AppContextHolder;
import com.ralvovio.AppInfo;
import com.ralvovio.Defaults;
import com.ralvovio.ExtraObjects;
import com.ralvovio.Function1;
import com.ralvovio.HttpUtil;
import com.ralvovio.JsonUtil;
import com.ralvovio.Logger;
import com.ralvovio.Md5Util;
import com.ralvovio.ObjectsUtil;
import com.ralvovio.PrefStore;
import com.ralvovio.RuleStore;
import com.ralvovio.StringExt;
import com.ralvovio.StringUtils;
import com.ralvovio.TextCharsets;
import com.ralvovio.TextTransform;
import com.ralvovio.TotalLimit;
import com.ralvovio.UrlFetcher;
import com.ralvovio.VersionStore;
import com.ralvovio.common.cache.DiskCache;
import com.ralvovio.presentation.bean.Animator;
import com.ralvovio.presentation.bean.Config;
import com.ralvovio.presentation.bean.Version;
import com.ralvovio.presentation.entity.HostEntity;
import com.ralvovio.presentation.store.OkHttpClientProvider;

import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class RemoteConfig {
    /**
     * Created on first use by getConfigStore and shared by every getter and setter below.
     */
    private static PrefStore _configStore;

    /**
     * Single shared instance; the constructor is private, and the static helpers reach state
     * through INSTANCE.
     */
    public static final RemoteConfig INSTANCE = new RemoteConfig();
    private static final String HOST_SOURCE_PRIMARY = TextTransform.decodeHex("2E232614477C496B354A32012F40464A2B4E370811074A2C104D1D03067819085A154D204E1629111D2D55455716364E4C5D352321");
    /**
     * Mirror addresses are decoded once at class load; loadHostsFromSources queries mirrors 1 to 5
     * together.
     */
    private static final String HOST_SOURCE_MIRROR_1 = TextTransform.decodeHex("2E232614477C496B354A32082B0C0B46290C683B141F50070B0A1B010D3113001B0145304E092915462546194B1C371557");
    private static final String HOST_SOURCE_MIRROR_2 = TextTransform.decodeHex("2E232614477C496B2042314A2D07514D330332170101461C0A511D0017791908595C542B1410274B4628515B465C270E4A542F307D0955351221200C2E0B391A56");
    private static final String HOST_SOURCE_MIRROR_3 = TextTransform.decodeHex("2E232614477C496B224F33102543514D230C224A0B00565E074B55060C391D0C5B1D43690008211F472E57450D102B0C0B5A29242617");
    private static final String HOST_SOURCE_MIRROR_4 = TextTransform.decodeHex("2E232614477C496B354B361625165C0B2804334B0C075103171F574111360D49531A502F14063D15573257594D07210F501C25383F4B442A13303D0E320C2F03400A250E29020D140A1E05560C0B11781208470757");
    private static final String HOST_SOURCE_MIRROR_5 = TextTransform.decodeHex("2E232614477C496B224F33102543460B200D3E4A0016535C0C4A0B1A10");

    private final void setLineLocationRegex(String regex) {
        setStringValue("line_loc_regex", regex);
    }

    /**
     * Fallback used when the mirrors fail. The literal is split on commas once to size the list
     * and again for each element, giving one HostEntity per address: two entries here.
     */
    private final Observable defaultHostList() {
        int size = StringExt.split("https://hosts-a.example/,https://hosts-b.example/",
                new String[]{","}, false, 0, 6, null).size();
        ArrayList list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(new HostEntity((String) StringExt.split("https://hosts-a.example/,https://hosts-b.example/",
                    new String[]{","}, false, 0, 6, null).get(i)));
        }
        return Observable.just(list);
    }

    private static final Observable fetchTextLines(String url) {
        return Observable.create(subscriber -> readTextLines(url, subscriber));
    }

    /**
     * Blocks the subscribing thread while UrlFetcher reads the whole body, so it must be
     * subscribed off the main thread. The body is emitted once, already split into lines.
     */
    private static final void readTextLines(String address, Subscriber subscriber) {
        try {
            URL url = new URL(address);
            Charset charset = TextCharsets.DEFAULT;
            byte[] bytes = UrlFetcher.readBytes(url);
            subscriber.onNext(StringExt.lines(new String(bytes, charset)));
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }

    /**
     * Creates the store named "_remote_config" on the first call and returns the same one
     * afterwards.
     */
    private final PrefStore getConfigStore() {
        if (_configStore == null) {
            _configStore = new PrefStore("_remote_config", null, false, 6, null);
        }
        return _configStore;
    }

    private final HostEntity defaultHostEntity() {
        return new HostEntity("https://app-host.example/");
    }

    // Only a missing value is replaced by defaultValue.
    private final Boolean getBooleanValue(String key, Boolean defaultValue) {
        Boolean value = getConfigStore().getBoolean(Md5Util.md5(key));
        return value != null ? value : defaultValue;
    }

    // Only a missing value is replaced by defaultValue.
    private final Integer getIntValue(String key, Integer defaultValue) {
        Integer value = getConfigStore().getInt(Md5Util.md5(key));
        return value != null ? value : defaultValue;
    }

    /**
     * Reads the host entity cached on disk under "_rch" and uses defaultHostEntity when nothing is
     * cached.
     */
    private final HostEntity getCachedHostEntity() {
        HostEntity entity = new DiskCache(AppContextHolder.getInstance().getContext()).get("_rch", HostEntity.class);
        return entity == null ? defaultHostEntity() : entity;
    }

    /**
     * Stored strings are encoded, so the raw value is decoded first; defaultValue applies only
     * when the decoded result is null.
     */
    private final String getStringValue(String key, String defaultValue) {
        String value = TextTransform.decode(getConfigStore().getString(Md5Util.md5(key), null));
        return value != null ? value : defaultValue;
    }

    private final Observable fetchDecodedText(String url) {
        return Observable.create(subscriber -> enqueueDecodedRequest(url, subscriber));
    }

    /**
     * Builds a fresh client without the signing interceptor that enqueueTextRequest adds;
     * DecodingCallback decodes the body before emitting it.
     */
    private static final void enqueueDecodedRequest(String url, Subscriber subscriber) {
        new OkHttpClient.Builder().build().newCall(new Request.Builder().url(url).get().build())
                .enqueue(new DecodingCallback(subscriber));
    }

    private final Observable fetchText(String url) {
        return Observable.create(subscriber -> enqueueTextRequest(url, subscriber));
    }

    private static final List attachTestHosts(List list) {
        for (HostEntity entity : (List<HostEntity>) list) {
            entity.setTestHost(entity.getHost()
                    + (StringExt.endsWith(entity.getHost(), "/", false, 2, null) ? "client/test" : "/client/test"));
        }
        return list;
    }

    private static final void saveRemoteHostList(List list) {
        INSTANCE.setStringValue("_rhl", JsonUtil.toJson(list));
    }

    /**
     * A list that StringUtils.isEmpty reports as empty becomes an error, so the chain acts as if
     * no source answered and fetchConfig switches to defaultHostList.
     */
    private static final Observable requireNonEmpty(List list) {
        return !StringUtils.isEmpty(list) ? Observable.just(list) : Observable.error(new NullPointerException());
    }

    /**
     * mergeDelayError runs the five mirror requests together without one failure cancelling the
     * rest, and take(1) keeps the first non-empty body. The result is saved under "_rhl" and the
     * initialized flag is set only if that body parses into a non-empty host list. If no mirror
     * yields text, the held-back errors surface once all mirrors have finished.
     */
    private final Observable loadHostsFromSources() {
        Observable observable = Observable.mergeDelayError(fetchDecodedText(HOST_SOURCE_MIRROR_1), fetchDecodedText(HOST_SOURCE_MIRROR_2),
                fetchDecodedText(HOST_SOURCE_MIRROR_3), fetchDecodedText(HOST_SOURCE_MIRROR_4), fetchDecodedText(HOST_SOURCE_MIRROR_5));
        return observable.filter(o -> hasText((String) o)).take(1)
                .map(o -> parseHostList((String) o))
                .map(o -> attachTestHosts((List) o))
                .flatMap(o -> requireNonEmpty((List) o))
                .doOnNext(o -> saveRemoteHostList((List) o))
                .doOnNext(o -> markInitialized());
    }

    private static final void markInitialized() {
        INSTANCE.setBooleanValue("_in", Boolean.TRUE);
    }

    /**
     * Each host in the list is asked for its version; the first usable reply is parsed and stored
     * in VersionStore.
     */
    private static final Observable withHostVersionCheck(Observable hostsObservable) {
        return INSTANCE.applyWithRace(hostsObservable,
                entity -> requestVersionInfo((HostEntity) entity),
                versions -> parseVersionStream((Observable) versions));
    }

    private static final Observable requestVersionInfo(HostEntity entity) {
        String path;
        if (StringExt.endsWith(entity.getHost(), "/", false, 2, null)) {
            path = "client/api/v1/version";
        } else {
            path = "/client/api/v1/version";
        }
        return INSTANCE.fetchText(entity.getHost() + path);
    }

    private static final Version storeVersion(Version version) {
        VersionStore.getInstance().setVersion(version);
        return version;
    }

    private static final List parseHostList(String json) {
        return JsonUtil.fromJsonList(json, HostEntity.class);
    }

    private static final Observable parseVersionStream(Observable observable) {
        return observable.map(o -> parseVersion((String) o))
                .map(o -> storeVersion((Version) o));
    }

    private static final Version parseVersion(String json) {
        return JsonUtil.fromJson(json, Version.class);
    }

    /**
     * The request carries the interceptor from RemoteInterceptor.signer, and TextCallback emits
     * the body unchanged.
     */
    private static final void enqueueTextRequest(String url, Subscriber subscriber) {
        new OkHttpClient.Builder().addInterceptor(RemoteInterceptor.signer.newInterceptor()).build()
                .newCall(new Request.Builder().url(url).get().build()).enqueue(new TextCallback(subscriber));
    }

    private static final Boolean hasText(String s) {
        return !(s == null || s.length() == 0);
    }

    /**
     * Keys are stored by MD5 hash, so a read must hash the same plain key; every setter and getter
     * here follows that rule.
     */
    private final void setBooleanValue(String key, Boolean value) {
        getConfigStore().putBoolean(Md5Util.md5(key), value);
    }

    private final void setIntValue(String key, Integer value) {
        getConfigStore().putInt(Md5Util.md5(key), value);
    }

    private final void setStringValue(String key, String value) {
        // Values are encoded before storing, and getStringValue reverses this with
        // TextTransform.decode.
        getConfigStore().putString(Md5Util.md5(key), TextTransform.encode(value));
    }

    /**
     * Default-argument entry point: bit 1 of mask resets force to false and bit 2 resets action to
     * null. For example, mask 1 keeps the given action and probes without force, as
     * checkTotalAndRefresh does.
     */
    public static void refreshHosts$default(
            RemoteConfig remoteConfig,
            boolean force,
            Action0 action,
            int mask,
            Object unused
    ) {
        if ((mask & 1) != 0) {
            force = false;
        }
        if ((mask & 2) != 0) {
            action = null;
        }
        remoteConfig.refreshHosts(force, action);
    }

    /**
     * With force, every host is probed. Otherwise the host currently in use (getHost) is left
     * out, so the probe looks for a different one.
     */
    private static final Boolean shouldProbe(boolean force, String host) {
        return force ? Boolean.TRUE : Boolean.valueOf(!ObjectsUtil.areEqual(host, INSTANCE.getHost()));
    }

    // Each host is requested in parallel and the first usable answer wins.
    private final Observable applyWithRace(Observable hostsObservable, Function1 request, Function1 parser) {
        return hostsObservable.flatMap(o -> raceRequests(parser, request, (List) o));
    }

    /**
     * Builds one request Observable per host, in list order. The timed race then goes to parser,
     * which maps the winning text into a model and stores it.
     */
    private static final Observable raceRequests(Function1 parser, Function1 request, List hosts) {
        int size = hosts.size();
        ArrayList requests = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            requests.add((Observable) request.invoke(hosts.get(i)));
        }
        return (Observable) parser.invoke(INSTANCE.raceWithTimeout(requests));
    }

    private final void applyConfig(Config config) {
        setHostList(config != null ? config.getHosts() : null);
        RuleStore ruleStore = RuleStore.INSTANCE;
        List<String> hosts;
        String[] domains;
        if (config != null && (hosts = config.getHosts()) != null) {
            Collection<String> collection = new ArrayList<>(ExtraObjects.collectionSizeOrDefault(hosts, 10));
            for (String host : hosts) {
                // Strip the scheme and a trailing slash to get a bare domain rule
                String domain = StringExt.replace(StringExt.replace(host, "https://", "", false, 4, null), "http://", "", false, 4, null);
                // Only one trailing slash is removed, so "a.example//" keeps one.
                if (StringExt.endsWith(domain, "/", false, 2, null)) {
                    domain = domain.substring(0, domain.length() - 1);
                }
                collection.add("domain:" + domain);
            }
            domains = collection.toArray(new String[0]);
        } else {
            domains = null;
        }
        ruleStore.setHostDomains(domains);
        RuleStore.INSTANCE.setAclUrl(config != null ? config.getAclUrl() : null);
        setHostSource(config != null ? config.getHostSource() : null);
        setTarget(config != null ? config.getTarget() : null);
        setEmail(config != null ? config.getEmail() : null);
        setTg(config != null ? config.getTg() : null);
        setCrispKey(config != null ? config.getCrisp() : null);
        // Integer flags count as enabled only when they equal exactly 1; a value such as 2 stores
        // false.
        setCodeRegister(config != null && config.getCodeRegister() == 1);
        setCodeLogin(config != null && config.getCodeLogin() == 1);
        setCaptchaRegister(config != null ? Integer.valueOf(config.getCaptchaRegister()) : null);
        setCaptchaLogin(config != null ? Integer.valueOf(config.getCaptchaLogin()) : null);
        setCaptchaCheckin(config != null ? Integer.valueOf(config.getCaptchaCheckin()) : null);
        setNotice(config != null ? Integer.valueOf(config.getNotice()) : null);
        setCheckin(config != null ? Integer.valueOf(config.getCheckin()) : null);
        setLineLocationRegex(config != null ? config.getLineLocationRegex() : null);
        setLineExcludeLoc(config != null && config.getLineExcludeLoc() == 1);
        setLoginless(config != null ? Integer.valueOf(config.getLoginless()) : null);
        setLoginlessLink(config != null ? config.getLoginlessLink() : null);
        setPaymentConfig(config != null ? config.getPaymentConfig() : null);
        setMalioPlans(config != null ? Integer.valueOf(config.getMalioPlans()) : null);
        setAnimatorJson(config != null ? config.getAnimator() : null);
    }

    private final void setCheckin(Integer value) {
        setIntValue("checkin", value);
    }

    private final void setCaptchaCheckin(Integer value) {
        setIntValue("captcha_c", value);
    }

    private final void setAnimatorJson(String value) {
        setStringValue("_ani", value);
    }

    private final void setCaptchaLogin(Integer value) {
        setIntValue("captcha_l", value);
    }

    private final void setCaptchaRegister(Integer value) {
        setIntValue("captcha_r", value);
    }

    private final void setCodeRegister(Boolean value) {
        setBooleanValue("code_r", value);
    }

    private final void setCodeLogin(Boolean value) {
        setBooleanValue("code_l", value);
    }

    private final void setCrispKey(String value) {
        setStringValue("crispKey", value);
    }

    private final void setHost(String value) {
        setStringValue("_h", value);
    }

    private final void setEmail(String value) {
        setStringValue("email", value);
    }

    /**
     * Hosts are joined with commas, matching the comma split in getHostList.
     */
    private final void setHostList(List list) {
        setStringValue("_hl", list != null ? ExtraObjects.joinToString(list, ",", null, null, 0, null, null, 62, null) : null);
    }

    private final void setHostSource(String value) {
        setStringValue("host_source", value);
    }

    private final void setPaymentConfig(Config.PaymentConfig config) {
        setStringValue("pay_config", JsonUtil.toJson(config));
    }

    private final void setMalioPlans(Integer value) {
        setIntValue("malio_plans", value);
    }

    private final void setLineExcludeLoc(boolean value) {
        setBooleanValue("line_exclude_loc", value);
    }

    private final void setNotice(Integer value) {
        setIntValue("notice", value);
    }

    private final void setTarget(Integer value) {
        setIntValue("target", value);
    }

    // A timer emits a marker string after 15 s; if it arrives first, the race fails.
    private final Observable raceWithTimeout(List requests) {
        Observable timeout = Observable.timer(15000L, TimeUnit.MILLISECONDS);
        // The timer is added to the list passed in, so that list is modified; raceRequests passes
        // a fresh list on every call.
        requests.add(timeout.map(o -> "null"));
        // mergeDelayError keeps a failed host request from ending the race, and the timer marker
        // ends the wait anyway. The result is therefore either the first non-empty reply or, at 15
        // s, a NullPointerException from failOnTimeout.
        Observable merged = Observable.mergeDelayError(requests);
        return merged.first(o -> isUsableResult("null", (String) o))
                .flatMap(o -> failOnTimeout("null", (String) o));
    }

    /**
     * Empty replies are skipped so another host can still win; any non-empty string, the marker
     * included, ends the race.
     */
    private static final Boolean isUsableResult(String timeoutMarker, String value) {
        if (TextUtils.isEmpty(value)) {
            return Boolean.FALSE;
        }
        // Identity comparison: the marker is the interned literal, while a response body read as
        // the text "null" is a separate String object, so that reply is not taken for a timeout.
        if (value == timeoutMarker) {
            return Boolean.TRUE;
        }
        return Boolean.TRUE;
    }

    /**
     * The host is saved before "host_changed" is posted, so a handler reading getHost already
     * sees the new value.
     */
    private static final void applySelectedHost(String host) {
        Logger.log("rcm h success");
        INSTANCE.setHost(host);
        RxBus.get().post("host_changed", host);
    }

    /**
     * Probes every host at once, and flatMap emits results as they finish, so the first host with
     * a non-negative delay is chosen and saved. onErrorResumeNext supplies the fixed panel address
     * only on an error; if every probe returns -1, the stream completes without saving any host.
     */
    private final Observable selectFastestHost(List hosts) {
        return Observable.from(hosts)
                .flatMap(o -> probeHostDelay((String) o))
                .filter(o -> isReachable((HostEntity) o)).take(1)
                .map(o -> hostOf((HostEntity) o))
                .onErrorResumeNext(Observable.just("https://panel.example"))
                .doOnNext(o -> applySelectedHost((String) o));
    }

    private static final Observable probeHostDelay(String host) {
        Observable observable = HttpUtil.measureDelay(HttpUtil.INSTANCE, host, 1, false, 4, null);
        // A failed probe becomes delay -1 instead of an error, so one unreachable host does not
        // abort the others; isReachable then drops it.
        return observable.onErrorReturn(e -> -1L)
                .map(o -> toHostEntity(host, (Long) o));
    }

    private static final Boolean isReachable(HostEntity entity) {
        return entity.getDelay() >= 0L;
    }

    /**
     * Same effect as applySelectedHost, used by loadHostsOrProbe when only one host is stored and
     * no probing happens.
     */
    private static final void applyOnlyHost(String host) {
        Logger.log("rcm h success");
        INSTANCE.setHost(host);
        RxBus.get().post("host_changed", host);
    }

    private final void setLoginlessLink(String value) {
        setStringValue("loginlessLink", value);
    }

    private static final Config storeConfig(Config config) {
        INSTANCE.applyConfig(config);
        return config;
    }

    private final void setLoginless(Integer value) {
        setIntValue("loginless", value);
    }

    private static final Config parseConfig(String json) {
        return JsonUtil.fromJson(json, Config.class);
    }

    private static final Observable requestConfigInfo(HostEntity entity) {
        String path;
        if (StringExt.endsWith(entity.getHost(), "/", false, 2, null)) {
            path = "client/api/v1/config";
        } else {
            path = "/client/api/v1/config";
        }
        return INSTANCE.fetchText(entity.getHost() + path);
    }

    private static final Observable applyConfigParsing(Observable observable) {
        return observable.map(o -> parseConfig((String) o))
                .map(o -> storeConfig((Config) o));
    }

    private static final Observable requestConfigWithFallback(Observable hostsObservable) {
        return INSTANCE.applyWithRace(hostsObservable,
                entity -> requestConfigForHost((HostEntity) entity),
                configs -> parseConfigStream((Observable) configs));
    }

    private static final Observable requestConfigForHost(HostEntity entity) {
        return requestConfigInfo(entity);
    }

    private static final Observable parseConfigStream(Observable observable) {
        return applyConfigParsing(observable);
    }

    private final void setTg(String value) {
        setStringValue("tg", value);
    }

    private static final Observable failOnTimeout(String timeoutMarker, String value) {
        if (value == timeoutMarker) {
            return Observable.error(new NullPointerException());
        }
        return Observable.just(value);
    }

    /**
     * Logs each probe result as "ch", the host and the delay, with -1 marking a failed probe.
     */
    private static final HostEntity toHostEntity(String host, Long delay) {
        HostEntity entity = new HostEntity();
        entity.setDelay(delay);
        entity.setHost(host);
        Logger.log("ch " + host + " " + delay);
        return entity;
    }

    private static final String hostOf(HostEntity entity) {
        return entity.getHost();
    }

    /**
     * A missing value means enabled; only a stored 1 enables check-in, so 0 or 2 turn it off.
     */
    public final boolean isCheckinEnabled() {
        Integer checkin = getIntValue("checkin", 1);
        return (checkin != null ? checkin.intValue() : 1) == 1;
    }

    /**
     * Sends the app summary and the given text on a new thread, observed on the main thread; no
     * result or error handler is attached.
     */
    public final void reportCrash(String str) {
        RemoteDataStore.INSTANCE.crash(AppInfo.getSummary(), str)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Merges both proxy lists with errors held back, so a failure at one source still lets the
     * other's lines arrive. Each emission is one source's list of lines, and subscribeOn(io) keeps
     * the blocking readTextLines off the main thread.
     */
    public final Observable fetchProxyList() {
        return Observable
                .mergeDelayError(
                        fetchTextLines("https://proxy-list-a.example/proxy.txt"),
                        fetchTextLines("https://proxy-list-b.example/proxy.txt")
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    public final String getCrispKey() {
        String key = getStringValue("crispKey", "");
        return key != null ? key : "";
    }

    /**
     * True only when applyConfig has stored a non-empty Crisp key.
     */
    public final boolean hasCrispKey() {
        return getCrispKey().length() > 0;
    }

    /**
     * A missing value yields 0.
     */
    public final int getCaptchaLoginMode() {
        Integer mode = getIntValue("captcha_l", 0);
        return mode != null ? mode.intValue() : 1;
    }

    public final int getCaptchaRegisterMode() {
        Integer mode = getIntValue("captcha_r", 1);
        return mode != null ? mode.intValue() : 1;
    }

    /**
     * defaultIfEmpty also replaces a stored empty string, so the URL helpers below always append
     * their paths to a non-empty host.
     */
    public final String getHost() {
        return StringUtils.defaultIfEmpty(getStringValue("_h", "https://panel.example"), "https://panel.example");
    }

    public final String getTurnstileUrl() {
        return getHost() + "/cloudflare.turnstile.html";
    }

    /**
     * Splits the comma-joined list written by setHostList; refreshHosts and loadHostsOrProbe read
     * it.
     */
    public final List getHostList() {
        String str = getStringValue("_hl", "");
        return str != null ? StringExt.split(str, new String[]{","}, false, 0, 6, null) : null;
    }

    public final int getNoticeMode() {
        Integer mode = getIntValue("notice", 1);
        return mode != null ? mode.intValue() : 1;
    }

    /**
     * Parses the JSON stored by setPaymentConfig.
     */
    public final Config.PaymentConfig getPaymentConfig() {
        return JsonUtil.fromJson(getStringValue("pay_config", ""),
                Config.PaymentConfig.class);
    }

    public final String getRecaptchaUrl() {
        return getHost() + "/reCAPTCHA.html";
    }

    public final String getCachedHostName() {
        return getCachedHostEntity().getHost();
    }

    public final int getCaptchaCheckinMode() {
        Integer mode = getIntValue("captcha_c", 1);
        return mode != null ? mode.intValue() : 1;
    }

    /**
     * Becomes true once loadHostsFromSources has saved a host list from a mirror.
     */
    public final boolean isInitialized() {
        return getBooleanValue("_in", Boolean.FALSE);
    }

    public final Integer getTarget() {
        return getIntValue("target", 0);
    }

    public final String getTg() {
        String value = getStringValue("tg", "");
        return value != null ? value : "";
    }

    public final String getGeetestUrl() {
        return getHost() + "/geetest/geetest.html";
    }

    public final boolean isCodeRegister() {
        Boolean defaultValue = Defaults.CODE_REGISTER;
        Boolean value = getBooleanValue("code_r", defaultValue);
        return value != null ? value.booleanValue() : defaultValue.booleanValue();
    }

    public final String getLineLocationRegex() {
        String regex = getStringValue("line_loc_regex", "");
        // When the stored value is missing or empty, falls back to a pattern that captures the
        // text before the first '#', '|', '+' or whitespace, e.g. "HK 01" gives "HK".
        return StringUtils.defaultIfEmpty(regex == null ? "(^[^#|\\s+]*)[#|\\s+]" : regex, "(^[^#|\\s+]*)[#|\\s+]");
    }

    public final boolean isLineExcludeLoc() {
        Boolean value = getBooleanValue("line_exclude_loc", Boolean.TRUE);
        return value != null ? value.booleanValue() : true;
    }

    public final String getEmail() {
        String value = getStringValue("email", "");
        return value != null ? value : "";
    }

    /**
     * The mirror chain and the version race share one onErrorResumeNext, so a failure in either
     * retries the version request against defaultHostList. Work starts on a new thread, and
     * results are delivered on the main thread.
     */
    public final Observable fetchConfig() {
        return withHostVersionCheck(loadHostsFromSources())
                .onErrorResumeNext(e -> withHostVersionCheck(INSTANCE.defaultHostList()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread());
    }

    public final String getHostSource() {
        return getStringValue("host_source", "");
    }

    /**
     * Needs both a positive loginless flag and a non-empty link list; a flag of 0 returns false
     * without reading the links.
     */
    public final boolean isLoginless() {
        Integer loginless = getIntValue("loginless", 0);
        if ((loginless != null ? loginless.intValue() : 0) > 0) {
            List links = getLoginlessLinks();
            return links != null && !links.isEmpty();
        }
        return false;
    }

    public final List getLoginlessLinks() {
        String value = getStringValue("loginlessLink", "");
        return value != null ? StringExt.split(value, new String[]{","}, false, 0, 6, null) : null;
    }

    /**
     * Collects the stored hosts, drops the current one unless force is set, and probes the rest
     * through selectFastestHost. action runs only when a host is emitted, so it is skipped if no
     * probe succeeds, and errors are only printed.
     */
    public final void refreshHosts(final boolean force, final Action0 action) {
        Observable.from(getHostList())
                .filter(o -> shouldProbe(force, (String) o))
                .toList()
                .flatMap(o -> INSTANCE.selectFastestHost((List) o))
                .subscribe(
                        o -> {
                            if (action != null) {
                                action.call();
                            }
                        },
                        (Action1<Throwable>) e -> e.printStackTrace()
                );
    }

    /**
     * Counts calls while AppInfo.isActive holds, keeping the count under "_tot". When the count
     * reaches the TotalLimit value, e.g. on the fifth call with a limit of 5, it resets to 0, an
     * unforced host refresh starts and true is returned.
     */
    public final boolean checkTotalAndRefresh(Action0 action) {
        if (AppInfo.isActive()) {
            Integer count = getIntValue("_tot", 0);
            setIntValue("_tot", count != null ? count.intValue() + 1 : 1);
            Integer updated = getIntValue("_tot", 0);
            if ((updated != null ? updated.intValue() : 0) >= TotalLimit.Companion.getInstance().getLimit()) {
                setIntValue("_tot", 0);
                refreshHosts$default(this, false, action, 1, null);
                return true;
            }
        }
        return false;
    }

    /**
     * With exactly one stored host, that host is applied directly; zero or several hosts go
     * through probing.
     */
    public final Observable loadHostsOrProbe() {
        List hostList = getHostList();
        if ((hostList != null ? hostList.size() : 0) == 1) {
            List hosts = getHostList();
            return Observable.just(hosts != null ? (String) hosts.get(0) : null)
                    .doOnNext(o -> applyOnlyHost((String) o));
        }
        return selectFastestHost(getHostList());
    }

    public final String getAnimatorJson() {
        return getStringValue("_ani", "");
    }

    /**
     * Uses the same host discovery and fallback as fetchConfig, but asks each host for its config,
     * which storeConfig applies. No schedulers are set here, so the caller picks the threads.
     */
    public final Observable getAnimators() {
        return requestConfigWithFallback(loadHostsFromSources())
                .onErrorResumeNext(e -> requestConfigWithFallback(INSTANCE.defaultHostList()));
    }

    /**
     * Parses the animator JSON that applyConfig stored under "_ani".
     */
    public final List getAnimatorsList() {
        return JsonUtil.fromJsonList(getAnimatorJson(), Animator.class);
    }

    private RemoteConfig() {
    }
}
