/*
 * Measures round-trip time to a host by sending repeated GET requests through OkHttp and emitting
 * each duration on an Rx Observable. The static overload resets masked arguments to their
 * defaults, then delegates to the instance method.
 */
package com.ralvovio;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class HttpUtil {
    public static final HttpUtil INSTANCE = new HttpUtil();

    private HttpUtil() {
    }

    /**
     * Emits, for each of count GET requests to host, the milliseconds it took, on the io scheduler.
     * Any answer counts; an unreachable host ends with the error.
     */
    public final Observable measureDelay(String host, int count, boolean followRedirects) {
        // A fresh client is built for each call, so the redirect choice affects only this
        // measurement.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(followRedirects).followSslRedirects(followRedirects).build();
        // range emits 0 to count-1, one request each, and count 0 completes with no values. map
        // runs them one after another, so each time excludes the others.
        return Observable.range(0, count)
                .map(i -> {
                    long start = System.currentTimeMillis();
                    // try-with-resources closes the response and frees the connection before the
                    // next request. The body is never read.
                    try (Response response = client.newCall(new Request.Builder().url(host).get().build()).execute()) {
                        return System.currentTimeMillis() - start;
                    } catch (Exception e) {
                        // Rethrowing as unchecked lets the lambda throw; Rx then ends the stream
                        // with this error, so the remaining requests are not made.
                        throw new RuntimeException(e);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Default-argument bridge: mask bit 4 turns redirects off.
     */
    public static Observable measureDelay(HttpUtil httpUtil, String host, int count, boolean followRedirects, int mask, Object marker) {
        if ((mask & 4) != 0) {
            followRedirects = false;
        }
        return httpUtil.measureDelay(host, count, followRedirects);
    }
}
