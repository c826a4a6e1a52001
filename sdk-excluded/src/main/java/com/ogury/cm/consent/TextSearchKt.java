/*
 * Search helpers over CharSequence: a dot lookup, a case-sensitive substring search, a region
 * compare and the last index. A String receiver goes to String.indexOf; any other CharSequence is
 * scanned position by position through regionMatches or charEquals.
 */
package com.ogury.cm.consent;

public final class TextSearchKt extends StringMatching {
    /**
     * Returns the index of the first '.' at or after the start index, or -1.
     */
    public static int indexOfChar(CharSequence charSequence, char c, int startIndex, boolean ignoreCase, int mask, Object marker) {
        // Bit 2 of the mask means the start index was not supplied, so the search starts at 0.
        if ((mask & 2) != 0) {
            startIndex = 0;
        }
        NullChecks.checkParameter(charSequence, "receiver$0");
        boolean isString = charSequence instanceof String;
        // A non-String sequence is scanned one character at a time; for example, "a.b" as a
        // StringBuilder from 0 returns 1.
        if (!isString) {
            char[] chars = {'.'};
            NullChecks.checkParameter(charSequence, "receiver$0");
            NullChecks.checkParameter(chars, "chars");
            if (isString) {
                NullChecks.checkParameter(chars, "receiver$0");
                char single = chars[0];
                return ((String) charSequence).indexOf(single, startIndex);
            }
            // A negative start is treated as 0.
            if (startIndex < 0) {
                startIndex = 0;
            }
            int last = lastIndex(charSequence);
            // An empty sequence has last index -1, so the scan is skipped and -1 is returned.
            if (startIndex <= last) {
                while (true) {
                    char charAt = charSequence.charAt(startIndex);
                    int charIndex = 0;
                    boolean matched;
                    // The one-element array means only chars[0] is compared; charIndex passing 0
                    // means it did not match.
                    while (true) {
                        if (charIndex > 0) {
                            matched = false;
                            break;
                        }
                        if (StringMatching.charEquals(chars[charIndex], charAt, false)) {
                            matched = true;
                            break;
                        }
                        charIndex++;
                    }
                    if (matched) {
                        return startIndex;
                    }
                    if (startIndex == last) {
                        return -1;
                    }
                    startIndex++;
                }
            }
            return -1;
        }
        // 46 is the character code of '.', so a String receiver finds the dot directly.
        return ((String) charSequence).indexOf(46, startIndex);
    }

    private static int searchString(CharSequence charSequence, String string, int startIndex, boolean ignoreCase) {
        NullChecks.checkParameter(charSequence, "receiver$0");
        NullChecks.checkParameter(string, "string");
        if (!(charSequence instanceof String)) {
            int length = charSequence.length();
            int first = startIndex < 0 ? 0 : startIndex;
            int sequenceLength;
            // Length is compared with itself, so the range is first..length. The position just
            // past the end is tried, where only an empty search string can match.
            SteppedRange range = new IndexRange(first, length > (sequenceLength = charSequence.length()) ? sequenceLength : length);
            if (charSequence instanceof String && string instanceof String) {
                int index = range.getFirst();
                int last = range.getLast();
                int step = range.getStep();
                if (step > 0 ? index <= last : index >= last) {
                    for (; !StringMatching.regionMatchesString(string, 0, (String) charSequence, index, string.length(), false); index += step) {
                        if (index == last) {
                            return -1;
                        }
                    }
                    return index;
                }
            } else {
                // Tries each position from first upward and returns the first one where the whole
                // search string matches. "abab" searched for "ba" fails at 0 and returns 1.
                int index = range.getFirst();
                int last = range.getLast();
                int step = range.getStep();
                if (step > 0 ? index <= last : index >= last) {
                    for (; !regionMatches(string, 0, charSequence, index, string.length(), false); index += step) {
                        if (index == last) {
                            return -1;
                        }
                    }
                    return index;
                }
            }
            return -1;
        }
        // A String receiver uses String.indexOf, which treats a negative start as 0.
        return ((String) charSequence).indexOf(string, startIndex);
    }

    public static int indexOfString(CharSequence charSequence, String string, int startIndex, boolean ignoreCase, int mask, Object marker) {
        // The ignoreCase argument is dropped, so matching is always case-sensitive. Mask bit 2
        // forces the start to 0.
        return searchString(charSequence, string, ((mask & 2) != 0 ? 0 : startIndex), false);
    }

    public static final boolean regionMatches(CharSequence charSequence, int thisOffset, CharSequence other, int otherOffset, int length, boolean ignoreCase) {
        NullChecks.checkParameter(charSequence, "receiver$0");
        NullChecks.checkParameter(other, "other");
        // Returns false when otherOffset is negative, when the receiver is shorter than length, or
        // when the region would run past the end of other. For example, "bc" at offset 1 in "abcd"
        // fits because 1 <= 4 - 2.
        if (otherOffset >= 0 && charSequence.length() - length >= 0 && otherOffset <= other.length() - length) {
            // Compares length characters of the receiver, from index 0, with other from
            // otherOffset. A length of 0 matches whenever the offset lies between 0 and other's
            // length.
            for (int index = 0; index < length; index++) {
                if (!StringMatching.charEquals(charSequence.charAt(index + 0), other.charAt(otherOffset + index), ignoreCase)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static final int lastIndex(CharSequence charSequence) {
        NullChecks.checkParameter(charSequence, "receiver$0");
        // -1 for an empty sequence, which callers use to skip scanning.
        return charSequence.length() - 1;
    }
}
