/*
 * Null-tolerant equality: null equals only null, and otherwise a.equals(b) decides.
 */
package com.ralvovio;

public final class ObjectsUtil {
    private ObjectsUtil() {
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(Object a, Object b) {
        return equals(a, b);
    }
}
