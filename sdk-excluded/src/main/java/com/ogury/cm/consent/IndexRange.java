/*
 * Inclusive integer range with step 1 that is empty when first > last. Equality and hashing treat
 * every empty range as the same value.
 */
package com.ogury.cm.consent;

public final class IndexRange extends SteppedRange {
    public static final Companion Companion = new Companion(null);
    /**
     * Shared empty range 1..0.
     */
    private static final IndexRange EMPTY = new IndexRange(1, 0);

    public IndexRange(int first, int last) {
        super(first, last, 1);
    }

    public static final IndexRange getEmpty() {
        return EMPTY;
    }

    public final boolean isEmpty() {
        return getFirst() > getLast();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IndexRange) {
            // Two empty ranges are equal whatever their bounds, for example 1..0 and 5..2;
            // otherwise both bounds must match.
            if (!isEmpty() || !((IndexRange) obj).isEmpty()) {
                if (getFirst() != ((IndexRange) obj).getFirst() || getLast() != ((IndexRange) obj).getLast()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Every empty range hashes to -1, which keeps this consistent with equals.
        if (isEmpty()) {
            return -1;
        }
        // For example, 2..5 hashes to 2 * 31 + 5 = 67.
        return (getFirst() * 31) + getLast();
    }

    @Override
    public final String toString() {
        return getFirst() + ".." + getLast();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }
    }
}
