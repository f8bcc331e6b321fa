/*
 * Case-aware search, replace and split, all built on one private indexOf that tries region matches
 * from left to right. Each public method first resets its masked arguments to their defaults and
 * then computes. lines is split called with fixed delimiters and mask 6. An empty needle matches
 * at the position where the search starts.
 */
package com.ralvovio;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String functions called through their default-argument bridges: the int before the last argument
 * is a mask, and bit n set means argument n (counting from 0 after the receiver) takes its default.
 */
public final class StringExt {
    private StringExt() {
    }

    public static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object marker) {
        // Bit 2 (argument 1, ignoreCase) makes the search case-sensitive.
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        // An empty other is found at 0, so the result is then true.
        return indexOf(s.toString(), other.toString(), 0, ignoreCase) >= 0;
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        // regionMatches returns false rather than throwing when prefix is longer than s.
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        // If suffix is longer than s the offset goes negative and regionMatches returns false; an
        // empty suffix always matches.
        return s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }
        // Quoting makes oldValue literal, so "." replaces only dots; UNICODE_CASE extends case
        // folding beyond ASCII.
        Pattern pattern = Pattern.compile(Pattern.quote(oldValue), ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0);
        // quoteReplacement keeps $ and \ in newValue literal. An empty oldValue matches between
        // every character, so replace("ab", "", "-") gives "-a-b-".
        return pattern.matcher(s).replaceAll(Matcher.quoteReplacement(newValue));
    }

    /**
     * Splits at each delimiter, the earliest match first. An empty string gives one empty item, and
     * a limit above 0 caps the number of items.
     */
    public static List split(String s, String[] delimiters, boolean ignoreCase, int limit, int mask, Object marker) {
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        // Bit 4 (argument 3) sets the limit to 0, which means no cap.
        if ((mask & 4) != 0) {
            limit = 0;
        }
        List<String> result = new ArrayList<>();
        int start = 0;
        // With limit n at most n-1 cuts are made and the rest becomes item n, so "a,b,c" split on
        // "," with limit 2 gives ["a", "b,c"].
        while (limit <= 0 || result.size() < limit - 1) {
            int found = -1;
            String match = null;
            for (String delimiter : delimiters) {
                int index = indexOf(s, delimiter, start, ignoreCase);
                // On a tie the delimiter earlier in the array wins, because only a strictly
                // smaller index replaces it; lines lists "\r\n" before "\r", so a CRLF is one
                // break, not two.
                if (index >= 0 && (found < 0 || index < found)) {
                    found = index;
                    match = delimiter;
                }
            }
            if (found < 0) {
                break;
            }
            result.add(s.substring(start, found));
            // The step is at least 1, so an empty delimiter cannot keep matching at the same start
            // forever.
            start = found + Math.max(match.length(), 1);
        }
        // The text after the last cut is always added, so no match gives [s] and a trailing
        // delimiter gives a final "", as in "a," giving ["a", ""]; min keeps substring from
        // starting past the end.
        result.add(s.substring(Math.min(start, s.length())));
        return result;
    }

    public static CharSequence trim(CharSequence s) {
        // String.trim strips only characters up to U+0020, not all Unicode whitespace.
        return s.toString().trim();
    }

    public static List lines(CharSequence s) {
        // Mask 6 keeps ignoreCase false and limit 0, so every line break splits.
        return split(s.toString(), new String[]{"\r\n", "\n", "\r"}, false, 0, 6, null);
    }

    private static int indexOf(String s, String other, int from, boolean ignoreCase) {
        // The bound i + length <= s.length keeps regionMatches inside s; a needle longer than the
        // remaining text gives -1.
        for (int i = from; i + other.length() <= s.length(); i++) {
            if (s.regionMatches(ignoreCase, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
