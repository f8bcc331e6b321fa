/*
 * OkHttp interceptor that rewrites each outgoing request and screens each response. For POST
 * requests it rebuilds the body, either as JSON when the URL contains "__raw_json" or as a form
 * with empty values dropped. It then adds device headers and a set of signed headers whose MD5
 * signature mixes in a secret derived from the app's package signature, cached in the static
 * signCache. Requests and responses are written to a debug log. JSON object responses with a
 * non-"0" code become RemoteException, and non-JSON bodies are replaced with a small message
 * string.
 */
package com.ralvovio.presentation.remote;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralvovio.AppContextHolder;
import com.ralvovio.AppInfo;
import com.ralvovio.AuthSession;
import com.ralvovio.CollectionUtils;
import com.ralvovio.Logger;
import com.ralvovio.Md5Util;
import com.ralvovio.ObjectsUtil;
import com.ralvovio.PackageUtils;
import com.ralvovio.RequestDumper;
import com.ralvovio.StringExt;
import com.ralvovio.StringUtils;
import com.ralvovio.TextTransform;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 远程请求拦截器
 */
public final class RemoteInterceptor implements Interceptor {
    /**
     * Static, so every interceptor instance shares one derived secret once loadSecret has filled
     * it.
     */
    private static String signCache;

    public final static Signer signer = new Signer();

    /**
     * The same header-name strings serve both as the header keys and as the "name=" prefixes
     * inside the signed parameters, so the two uses stay consistent automatically.
     */
    private String appKeyHeader = TextTransform.transform("273C");
    private String typeHeader = TextTransform.transform("3621");
    private String packageHeader = TextTransform.transform("3630");
    private String timeHeader = TextTransform.transform("3224");
    private String signHeader = TextTransform.transform("3534");

    /**
     * Instances are created only through Signer.newInterceptor.
     */
    private RemoteInterceptor() {
    }

    public static final String getSignCache() {
        return signCache;
    }

    public static final void setSignCache(String str) {
        signCache = str;
    }

    @Override
    public Response intercept(Chain chain) {
        try {
            Request request = chain.request();
            Request.Builder reqBuilder = request.newBuilder();
            RequestBody body = null;
            final String url = request.url().toString();
            final StringBuilder builder = new StringBuilder();
            builder.append("------------ start ------------");
            builder.append("\nurl-----------\n");
            builder.append(url);
            // Only POST bodies are rewritten; other methods keep their original body.
            if (ObjectsUtil.equals(request.method(), "POST")) {
                // This branch casts the body straight to FormBody and sends its content as JSON
                // instead. An empty form leaves jsonStr as "", which is then sent as the body.
                if (StringExt.contains(url, "__raw_json", false, 2, null)) {
                    String jsonStr = "";
                    FormBody formBody = (FormBody) request.body();
                    if (formBody.size() > 0) {
                        // A single field whose name contains "[]" has its value passed through
                        // verbatim as the JSON, for example a pre-serialized array.
                        if (formBody.size() == 1 && StringExt.contains(formBody.name(0), "[]", false, 2, null)) {
                            jsonStr = formBody.value(0);
                        } else {
                            // Builds a flat JSON object from the non-empty fields, quoting names
                            // and values. For example, a=1 and b="" give {"a":"1"}, and if every
                            // value is empty the result is {}.
                            StringBuilder sbJson = new StringBuilder();
                            for (int i = 0, len = formBody.size(); i < len; i++) {
                                if (!TextUtils.isEmpty(formBody.value(i))) {
                                    sbJson.append(String.format("%s:%s,", JSON.toJSONString(formBody.name(i)), JSON.toJSONString(formBody.value(i))));
                                }
                            }
                            String s = sbJson.toString();
                            jsonStr = String.format("{%s}", s.length() > 0 ? s.substring(0, s.length() - 1) : s);
                        }
                        builder.append("\nparams-----------");
                        builder.append("\n");
                        builder.append(jsonStr);
                    }
                    reqBuilder.header("Content-Type", "application/json;charset:utf-8");
                    body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
                } else {
                    // A POST body that is not a FormBody is replaced by an empty form, and
                    // empty-valued form fields are dropped.
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    if (request.body() instanceof FormBody) {
                        FormBody src = (FormBody) request.body();
                        for (int i = 0, len = src.size(); i < len; i++) {
                            if (!StringUtils.isEmpty(src.value(i)))
                                formBodyBuilder.add(src.name(i), src.value(i));
                        }
                    }
                    FormBody formBody = formBodyBuilder.build();
                    builder.append("\n-----------");
                    for (int i = 0, len = formBody.size(); i < len; i++) {
                        builder.append("\n");
                        builder.append(formBody.name(i));
                        builder.append(" : ");
                        builder.append(formBody.value(i));
                    }
                    body = formBody;
                }
                if (body != null) {
                    reqBuilder.post(body);
                }
            }
            // Header failures are only printed, so the request still goes out, possibly without
            // some of these headers.
            try {
                reqBuilder.header("deviceId", AuthSession.DeviceInfoHolder.getInstance().getDeviceId());
                reqBuilder.header("deviceType", "1");
                reqBuilder.header("versionCode", String.valueOf(AppInfo.getVersionCode()));

                String packageName = AppContextHolder.getInstance().getContext().getApplicationInfo().packageName;
                String deviceType = "1";
                // The timestamp is in whole seconds and is used both as a header value and inside
                // the signed input.
                String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                reqBuilder.header(appKeyHeader, "APP_KEY_PLACEHOLDER");
                reqBuilder.header(packageHeader, packageName);
                reqBuilder.header(typeHeader, deviceType);
                reqBuilder.header(timeHeader, timestamp);
                // The signature covers these four "name=value" strings in this exact order, so
                // changing a header value or the order changes the signature.
                String sign = Signer.signParams(signer, new String[] {
                        appKeyHeader.concat("=").concat("APP_KEY_PLACEHOLDER"),
                        packageHeader.concat("=").concat(packageName),
                        typeHeader.concat("=").concat(deviceType),
                        timeHeader.concat("=").concat(timestamp)
                });
                reqBuilder.header(signHeader, sign);

                builder.append("\n-----------\n");
                builder.append(RequestDumper.dump(reqBuilder));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            reqBuilder.url(url);
            Response resp = chain.proceed(reqBuilder.build());
            ResponseBody repBody = resp.body();
            // string() consumes the response body, which is why a fresh body is built at the end.
            String bodyStr = repBody != null ? repBody.string() : null;
            if (bodyStr == null) {
                bodyStr = "";
            }

            builder.append("\n-----------\n");
            // Pretty-printing is for the log only; a parse failure just leaves that part out.
            if (StringExt.startsWith(bodyStr, "{", false, 2, null)){
                try {
                    builder.append(new JSONObject(bodyStr).toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (StringExt.startsWith(bodyStr, "[", false, 2, null)) {
                try {
                    builder.append(new JSONArray(bodyStr).toString(2));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                builder.append(bodyStr);
            }

            Logger.debug("pluto", builder.append("\n------------Over------------").toString());
            // A body with both "code" and "msg" and a code other than "0" throws. For example,
            // {"code":"401","msg":"x"} becomes RemoteException(StringUtils.parseCode("401"), "x").
            // Objects lacking either key pass through.
            if (StringExt.startsWith(bodyStr, "{", false, 2, null)) {
                com.alibaba.fastjson.JSONObject obj = JSON.parseObject(bodyStr);
                if (obj == null) {
                    throw new NullPointerException("");
                } else {
                    if (obj.containsKey("msg") && obj.containsKey("code")) {
                        String statusCode = obj.getString("code");
                        String message = obj.getString("msg");
                        if (!ObjectsUtil.equals(statusCode, "0")) {
                            throw new RemoteException(StringUtils.parseCode(statusCode), message);
                        }
                    }
                }
            } else {
                // Array bodies pass unchanged; any other non-object body, including an empty one,
                // is replaced by the string from Signer.formatMessage.
                if (StringExt.startsWith(bodyStr, "[", false, 2, null)) {
                    Logger.warn("");
                } else {
                    bodyStr = Signer.formatMessage(signer, "");
                }
            }
            // Rebuilds the response with the buffered text and the original content type, because
            // the original body was already consumed.
            return resp
                    .newBuilder()
                    .body(ResponseBody.create(resp.body() != null ? resp.body().contentType() : null, bodyStr))
                    .build();
        } catch (Throwable t) {
            // 原样抛出调用链中的受检异常
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows any Throwable unchanged, including checked ones, without wrapping, so the catch in
     * intercept passes the original exception to the caller.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the signing and secret logic; the static helpers just forward to an instance.
     */
    public static final class Signer {
        private Signer() {
        }

        /**
         * The message is inserted without escaping, inside single-quoted JSON-like text.
         */
        private String toMessageJson(String message) {
            return String.format("{'message':'%s'}", message);
        }

        /**
         * Joins the parameters with "," and appends the secret before hashing, so the input looks
         * like "a=1,b=2" followed by the secret.
         */
        private String computeSign(String[] params) {
            String input = CollectionUtils.join(params, ",", null, null, 0, null, null, 62, null);
            return Md5Util.md5(input + loadSecret());
        }

        /**
         * On the first call, the secret is computed as md5 of the salt followed by md5 of the
         * app's package signature, then stored in signCache. Later calls reuse the stored value.
         */
        private String loadSecret() {
            String ret;
            if (TextUtils.isEmpty(getSignCache())) {
                String signature = PackageUtils.getSignature(AppContextHolder.getInstance().getContext());
                ret = Md5Util.md5("SIGN_SALT_PLACEHOLDER" + Md5Util.md5(signature));
                setSignCache(ret);
            } else {
                ret = getSignCache();
            }
            return ret;
        }

        /**
         * Each call returns a new interceptor, but all of them share the static signCache.
         */
        public final RemoteInterceptor newInterceptor() {
            return new RemoteInterceptor();
        }

        public static final String signParams(Signer signer, String[] params) {
            return signer.computeSign(params);
        }

        public static final String formatMessage(Signer signer, String message) {
            return signer.toMessageJson(message);
        }
    }
}
