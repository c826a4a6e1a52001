/*
 * Finds, from a start position, the first place in a character sequence where any string from a
 * fixed list occurs, and returns the pair (position, matched length), or null when nothing
 * matches. Positions are tried in ascending order, and at each one the list entries are tried in
 * list order. So the earliest position wins, and at that position the earlier entry wins over a
 * longer one.
 */
package com.ogury.cm.consent;

import com.ogury.cm.ConsentActivity;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

final class AnyOfSearch extends LambdaBase implements TwoArgFunction {
    /**
     * Candidate strings; each element is cast to String when it is compared.
     */
    final List strings;
    final boolean ignoreCase;

    AnyOfSearch(List strings, boolean ignoreCase) {
        super(2);
        this.strings = strings;
        this.ignoreCase = ignoreCase;
    }

    /**
     * Takes the sequence and a Number start index. For example, "abcd" with ["cd", "bc"] from 0
     * fails at 0, then "bc" matches at 1, giving (1, 2).
     */
    @Override
    public final Object invoke(Object receiver, Object startIndexValue) {
        CharSequence sequence = (CharSequence) receiver;
        int startIndex = ((Number) startIndexValue).intValue();
        NullChecks.checkParameter(sequence, "receiver$0");
        List list = strings;
        boolean ignore = ignoreCase;
        ValuePair found;
        // The labelled block lets a match found inside the nested loops jump straight to the
        // conversion below with found set.
        search: {
            // A case-sensitive search of a single-string list uses the plain index search.
            if (!ignore && list.size() == 1) {
                NullChecks.checkParameter(list, "receiver$0");
                NullChecks.checkParameter(list, "receiver$0");
                int size = list.size();
                if (size == 0) {
                    throw new NoSuchElementException("List is empty.");
                }
                if (size != 1) {
                    throw new IllegalArgumentException("List has more than one element.");
                }
                String single = (String) list.get(0);
                // Mask 4 leaves bit 2 clear, so the given start index is kept rather than reset to
                // 0.
                int index = TextSearchKt.indexOfString(sequence, single, startIndex, false, 4, null);
                if (index >= 0) {
                    found = ((ConsentActivity.Helper) null).pairOf(index, single);
                } else {
                    found = null;
                }
            } else {
                // A negative start is clamped, so -3 behaves like 0.
                int first = startIndex < 0 ? 0 : startIndex;
                // The range ends at the sequence length, not at length - 1, so the position just
                // past the last character is also tried; IndexRange always steps by 1.
                SteppedRange range = new IndexRange(first, sequence.length());
                if (sequence instanceof String) {
                    int index = range.getFirst();
                    int last = range.getLast();
                    int step = range.getStep();
                    // With step 1 this only checks first <= last. A start of 5 on a
                    // three-character sequence gives 5..3, so the result is null without any
                    // compare.
                    if (step > 0 ? index <= last : index >= last) {
                        while (true) {
                            Iterator iterator = list.iterator();
                            Object element;
                            String candidate;
                            // Walks the list until an entry matches at this position; running out
                            // of entries leaves element null, and the search moves to the next
                            // position.
                            do {
                                if (!iterator.hasNext()) {
                                    element = null;
                                    break;
                                }
                                element = iterator.next();
                                candidate = (String) element;
                            } while (!StringMatching.regionMatchesString(candidate, 0, (String) sequence, index, candidate.length(), ignore));
                            String matched = (String) element;
                            if (matched != null) {
                                found = ((ConsentActivity.Helper) null).pairOf(index, matched);
                                break search;
                            }
                            if (index == last) {
                                break;
                            }
                            index += step;
                        }
                        found = null;
                    } else {
                        found = null;
                    }
                } else {
                    // Same position loop for non-String sequences, using
                    // TextSearchKt.regionMatches, which rejects a candidate that would run past
                    // the end of the sequence.
                    int index = range.getFirst();
                    int last = range.getLast();
                    int step = range.getStep();
                    if (step > 0 ? index <= last : index >= last) {
                        while (true) {
                            Iterator iterator = list.iterator();
                            Object element;
                            String candidate;
                            do {
                                if (!iterator.hasNext()) {
                                    element = null;
                                    break;
                                }
                                element = iterator.next();
                                candidate = (String) element;
                            } while (!TextSearchKt.regionMatches(candidate, 0, sequence, index, candidate.length(), ignore));
                            String matched = (String) element;
                            if (matched != null) {
                                found = ((ConsentActivity.Helper) null).pairOf(index, matched);
                                break search;
                            }
                            if (index == last) {
                                break;
                            }
                            index += step;
                        }
                        found = null;
                    } else {
                        found = null;
                    }
                }
            }
        }
        // Turns (index, matched string) into (index, length), so the caller gets where the match
        // starts and how many characters it covers.
        if (found != null) {
            return ((ConsentActivity.Helper) null).pairOf(found.getFirst(), ((String) found.getSecond()).length());
        }
        return null;
    }
}
