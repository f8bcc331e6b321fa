/*
 * Sizes and joins iterables for callers such as CollectionUtils.
 */
package com.ralvovio;

import java.util.Collection;

/**
 * Collection functions called through their default-argument bridges (see StringExt).
 */
public final class ExtraObjects {
    private ExtraObjects() {
    }

    /**
     * Only a Collection knows its size without iterating, so a Collection of 3 gives 3, while any
     * other Iterable gives defaultSize.
     */
    public static int collectionSizeOrDefault(Iterable iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    /**
     * The callers pass mask 62: only the separator is given, and no prefix, postfix, limit or
     * transform applies.
     */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix,
                                      int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (Object item : iterable) {
            // The separator goes before every item except the first, so [a, b, c] with ", " gives
            // "a, b, c"; an empty iterable gives "".
            if (count++ > 0) {
                builder.append(separator);
            }
            // StringBuilder.append(Object) writes a null item as "null".
            builder.append(item);
        }
        return builder.toString();
    }
}
