/*
 * Turns Base64 text into a UTF-8 string.
 */
package com.ralvovio;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * A host-list source answers Base64 text; this gives the UTF-8 text inside.
     */
    public static String decode(String text) {
        // DEFAULT accepts line breaks in the input; badly formed Base64 makes decode throw
        // IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
