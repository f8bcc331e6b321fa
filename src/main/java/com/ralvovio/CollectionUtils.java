/*
 * Array form of ExtraObjects.joinToString: it wraps the array as a list and passes every other
 * argument through unchanged.
 */
package com.ralvovio;

import java.util.Arrays;

public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static String join(Object[] array, CharSequence separator, CharSequence prefix, CharSequence postfix,
                              int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Arrays.asList views the array without copying it.
        return ExtraObjects.joinToString(Arrays.asList(array), separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }
}
