/*
 * Null-safe emptiness checks and tolerant parsing of panel status codes.
 */
package com.ralvovio;

import java.util.Collection;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        // Blank text such as " " does not count as empty here.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static String defaultIfEmpty(String s, String defaultValue) {
        return isEmpty(s) ? defaultValue : s;
    }

    /**
     * A status code as sent by the panel; text that is not a number gives -1.
     */
    public static int parseCode(String code) {
        try {
            // Trimming lets " 0 " parse as 0. null, "" and "ok" all land in the catch and give -1,
            // and so does a number beyond the int range.
            return Integer.parseInt(code.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
