/*
 * Offers four text functions that callers run on their literals and on the values they store and
 * read back.
 */
package com.ralvovio;

/**
 * Stand-in for the app's string hiding. The code hides its own strings (header names, source URLs)
 * with these calls; they are not decoded here: each returns its argument unchanged, null included,
 * so stored values still round-trip.
 */
public final class TextTransform {
    private TextTransform() {
    }

    public static String transform(String text) {
        return text;
    }

    /**
     * No hex parsing happens here, so input of any form, even of odd length, is accepted.
     */
    public static String decodeHex(String text) {
        return text;
    }

    public static String encode(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
