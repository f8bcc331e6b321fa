/*
 * Formats an OkHttp request as text for logging.
 */
package com.ralvovio;

import okhttp3.Request;

public final class RequestDumper {
    private RequestDumper() {
    }

    /**
     * Method, URL and headers of the request being built.
     */
    public static String dump(Request.Builder builder) {
        // build throws when no URL has been set on the builder.
        Request request = builder.build();
        return request.method() + " " + request.url() + "\n" + request.headers();
    }
}
