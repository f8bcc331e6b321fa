/*
 * Drives RemoteConfig and RemoteDataStore jobs end to end against PanelServer, which serves files
 * from a temporary folder holding one subfolder per host name. Each test writes the replies it
 * needs with serve, calls the job, and then waits with await or waitFor. applyConfigWithHosts
 * seeds the stored host list through getAnimators before probing or refreshing hosts. The server
 * and folder are shared by every test in the class, so files written by one test stay visible to
 * later ones.
 */
package com.ralvovio.presentation.remote;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.ralvovio.AppInfo;
import com.ralvovio.RuleStore;
import com.ralvovio.VersionStore;
import com.ralvovio.presentation.bean.Animator;
import com.ralvovio.presentation.bean.Config;
import com.ralvovio.presentation.bean.Version;
import com.sun.net.httpserver.HttpsServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.PanelServer;

import static com.ralvovio.TestSupport.await;
import static com.ralvovio.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The network jobs, end to end through the stand-in panel server (stubs/PanelServer.java), which
 * answers the fixed hosts that stubs/hosts points at this machine. The stand-in serves TLS with the
 * JDK's own provider, which can't start while Robolectric's Conscrypt is the first provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StandInJobsTest {
    /**
     * %s receives the quoted host list. The 0/1 numbers are read as flags (code_register 1 gives
     * true, checkin 0 gives false), and the regex is escaped twice, so the JSON text decodes to
     * ^(\w+)-.
     */
    private static final String CONFIG = "{\"hosts\":[%s],\"acl_url\":\"https://panel.example/acl.txt\","
            + "\"host_source\":\"mirror\",\"target\":2,\"email\":\"help@panel.example\",\"tg\":\"@panel\","
            + "\"crisp\":\"ck\",\"code_register\":1,\"code_login\":1,\"captcha_register\":2,\"captcha_login\":3,"
            + "\"captcha_checkin\":4,\"notice\":0,\"checkin\":0,\"line_location_regex\":\"^(\\\\w+)-\","
            + "\"line_exclude_loc\":0,\"loginless\":1,\"loginless_link\":\"https://l.example/a,https://l.example/b\","
            + "\"payment_config\":{\"methods\":[\"card\"],\"currency\":\"USD\"},\"malio_plans\":1,"
            + "\"animator\":[{\"name\":\"snow\",\"url\":\"https://panel.example/snow.json\"}]}";
    private static final String VERSION = "{\"version_code\":7,\"version_name\":\"1.7\",\"download_url\":\"https://panel.example/app.apk\"}";

    private static Path data;
    private static HttpsServer server;
    private final RemoteConfig config = RemoteConfig.INSTANCE;

    @BeforeClass
    public static void startStandIn() throws Exception {
        data = Files.createTempDirectory("panel");
        server = PanelServer.start(data);
    }

    @AfterClass
    public static void stopStandIn() {
        server.stop(0);
    }

    private static void serve(String host, String path, String body) throws Exception {
        // A request to a host for a path is answered from data/host/path, so writing here decides
        // that host's reply.
        Path file = data.resolve(host).resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Applies a config from the stand-in whose host list is the given hosts. */
    private void applyConfigWithHosts(String... hosts) throws Exception {
        // The config is written only under host a, and the later assertions rely on getAnimators
        // fetching it there. The arguments are joined so that ("x", "y") yields "x","y" inside the
        // brackets.
        serve("hosts-a.example", "client/api/v1/config", String.format(CONFIG, "\"" + String.join("\",\"", hosts) + "\""));
        // The emitted animators are ignored; only the side effect of applying the config matters.
        await(config.getAnimators());
    }

    /** The hidden sources fail, so the built-in hosts are asked for the version. */
    @Test
    public void fetchConfigStoresVersion() throws Exception {
        serve("hosts-b.example", "client/api/v1/version", VERSION);
        List<Object> versions = await(config.fetchConfig());
        // The first item of fetchConfig is cast to Version, and the same version is also saved to
        // VersionStore, as the last assertion checks.
        Version version = (Version) versions.get(0);
        assertEquals(7, version.getVersionCode());
        assertEquals("1.7", version.getVersionName());
        assertEquals("https://panel.example/app.apk", version.getDownloadUrl());
        assertEquals(7, VersionStore.getInstance().getVersion().getVersionCode());
    }

    @Test
    public void getAnimatorsAppliesConfig() throws Exception {
        applyConfigWithHosts("https://hosts-b.example/", "http://panel.example");
        // Host entries are kept exactly as given, with a trailing slash or plain http, while the
        // domain rules reduce each one to "domain:" plus its bare host name.
        assertEquals(Arrays.asList("https://hosts-b.example/", "http://panel.example"), config.getHostList());
        assertArrayEquals(new String[]{"domain:hosts-b.example", "domain:panel.example"}, RuleStore.INSTANCE.getHostDomains());
        assertEquals("https://panel.example/acl.txt", RuleStore.INSTANCE.getAclUrl());
        assertEquals("mirror", config.getHostSource());
        assertEquals(Integer.valueOf(2), config.getTarget());
        assertEquals("help@panel.example", config.getEmail());
        assertEquals("@panel", config.getTg());
        assertTrue(config.hasCrispKey());
        assertTrue(config.isCodeRegister());
        assertEquals(2, config.getCaptchaRegisterMode());
        assertEquals(3, config.getCaptchaLoginMode());
        assertEquals(4, config.getCaptchaCheckinMode());
        assertEquals(0, config.getNoticeMode());
        assertFalse(config.isCheckinEnabled());
        assertEquals("^(\\w+)-", config.getLineLocationRegex());
        assertFalse(config.isLineExcludeLoc());
        assertTrue(config.isLoginless());
        assertEquals(Arrays.asList("https://l.example/a", "https://l.example/b"), config.getLoginlessLinks());
        Config.PaymentConfig payment = config.getPaymentConfig();
        assertEquals(Arrays.asList("card"), payment.getMethods());
        assertEquals("USD", payment.getCurrency());
        // getAnimatorsList yields untyped items, hence the cast.
        Animator animator = (Animator) config.getAnimatorsList().get(0);
        assertEquals("snow", animator.getName());
        assertEquals("https://panel.example/snow.json", animator.getUrl());
    }

    public static class HostListener {
        final List<String> hosts = new CopyOnWriteArrayList<>();

        /**
         * TRAMPOLINE delivers on the posting thread, so the list may be written off the test
         * thread, hence the concurrent list.
         */
        @Subscribe(thread = EventThread.TRAMPOLINE, tags = {@Tag("host_changed")})
        public void onHostChanged(String host) {
            hosts.add(host);
        }
    }

    /** Of two stored hosts the reachable one is saved and announced; the derived URLs follow it. */
    @Test
    public void probesStoredHosts() throws Exception {
        // An existing folder makes the server answer 200 at the host root, so this host passes the
        // probe, while the other name cannot resolve.
        Files.createDirectories(data.resolve("hosts-b.example"));
        applyConfigWithHosts("https://nowhere.invalid", "https://hosts-b.example");
        HostListener listener = new HostListener();
        // The listener is unregistered in finally so it cannot collect host events from later
        // tests.
        RxBus.get().register(listener);
        try {
            assertEquals(Arrays.asList("https://hosts-b.example"), await(config.loadHostsOrProbe()));
        } finally {
            RxBus.get().unregister(listener);
        }
        // Exactly one announcement is expected, carrying the chosen host.
        assertEquals(Arrays.asList("https://hosts-b.example"), listener.hosts);
        assertEquals("https://hosts-b.example", config.getHost());
        // Each captcha page URL is the chosen host followed by a fixed page path.
        assertEquals("https://hosts-b.example/cloudflare.turnstile.html", config.getTurnstileUrl());
        assertEquals("https://hosts-b.example/reCAPTCHA.html", config.getRecaptchaUrl());
        assertEquals("https://hosts-b.example/geetest/geetest.html", config.getGeetestUrl());
    }

    /** A single stored host is taken as it is, even one that a probe would drop. */
    @Test
    public void usesSingleHostWithoutProbe() throws Exception {
        // No folder exists for this host, so a probe would fail; with one entry it is still
        // returned and set.
        applyConfigWithHosts("https://nowhere.invalid");
        assertEquals(Arrays.asList("https://nowhere.invalid"), await(config.loadHostsOrProbe()));
        assertEquals("https://nowhere.invalid", config.getHost());
    }

    /** A refresh leaves the current host out; the count-based refresh runs the same way at the limit. */
    @Test
    public void refreshesToAnotherHost() throws Exception {
        Files.createDirectories(data.resolve("hosts-a.example"));
        Files.createDirectories(data.resolve("hosts-b.example"));
        // At first only host a is stored, so loadHostsOrProbe takes it directly; then the list
        // grows to two.
        applyConfigWithHosts("https://hosts-a.example");
        await(config.loadHostsOrProbe());
        applyConfigWithHosts("https://hosts-a.example", "https://hosts-b.example");
        AtomicInteger actions = new AtomicInteger();
        // The refresh leaves out the current host a, so host b is the only candidate; the action
        // runs once the refresh is done, and waitFor polls until the count reaches 1.
        config.refreshHosts(false, actions::incrementAndGet);
        waitFor(() -> actions.get() == 1);
        assertEquals("https://hosts-b.example", config.getHost());

        // The first two calls only count and do not run the action. The third reaches the limit
        // and refreshes away from b back to a, running the action a second time.
        assertFalse(config.checkTotalAndRefresh(actions::incrementAndGet));
        assertFalse(config.checkTotalAndRefresh(actions::incrementAndGet));
        assertTrue(config.checkTotalAndRefresh(actions::incrementAndGet));
        waitFor(() -> actions.get() == 2);
        assertEquals("https://hosts-a.example", config.getHost());
    }

    @Test
    public void fetchesEachProxyList() throws Exception {
        serve("proxy-list-a.example", "proxy.txt", "127.0.0.1:80\n127.0.0.2:8080");
        serve("proxy-list-b.example", "proxy.txt", "127.0.0.3:1080");
        // The lists are compared as sets because the two fetches may finish in either order; each
        // file yields one entry per line.
        assertEquals(new HashSet<>(Arrays.asList(Arrays.asList("127.0.0.1:80", "127.0.0.2:8080"), Arrays.asList("127.0.0.3:1080"))),
                new HashSet<>(await(config.fetchProxyList())));
    }

    @Test
    public void reportsCrashToAppHost() {
        // The report is not awaited. The server appends the decoded form fields joined by a tab,
        // so the expected line is type then json; reading fails while the file is missing, which
        // waitFor treats as not yet done.
        config.reportCrash("{\"error\":\"boom\"}");
        Path crashes = data.resolve("app-host.example").resolve("crashes.txt");
        waitFor(() -> {
            try {
                return Files.readAllLines(crashes).contains("type=" + AppInfo.getSummary() + "\tjson={\"error\":\"boom\"}");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void remoteDataStoreParsesConfigAndVersion() throws Exception {
        // Both replies are served only under the app host, which is where RemoteDataStore is
        // expected to read config and version.
        serve("app-host.example", "client/api/v1/config", String.format(CONFIG, "\"https://hosts-b.example\""));
        serve("app-host.example", "client/api/v1/version", VERSION);
        Config remote = (Config) await(RemoteDataStore.INSTANCE.config()).get(0);
        assertEquals(Arrays.asList("https://hosts-b.example"), remote.getHosts());
        assertEquals("USD", remote.getPaymentConfig().getCurrency());
        assertEquals(7, ((Version) await(RemoteDataStore.INSTANCE.version()).get(0)).getVersionCode());
    }
}
