/*
 * Ensures one trailing slash: "api" becomes "api/", and "api/" is returned as is.
 */
package com.ralvovio;

public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * Retrofit's base URL must end in '/'.
     */
    public static String normalize(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
