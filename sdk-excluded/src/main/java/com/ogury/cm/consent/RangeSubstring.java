/*
 * Maps an IndexRange to the text it covers in the captured sequence.
 */
package com.ogury.cm.consent;

final class RangeSubstring extends LambdaBase implements OneArgFunction {
    final CharSequence sequence;

    RangeSubstring(CharSequence charSequence) {
        super(1);
        this.sequence = charSequence;
    }

    @Override
    public final Object invoke(Object obj) {
        SteppedRange range = (IndexRange) obj;
        NullChecks.checkParameter(range, "it");
        CharSequence charSequence = sequence;
        NullChecks.checkParameter(charSequence, "receiver$0");
        NullChecks.checkParameter(range, "range");
        // The range end is inclusive, so 1 is added for subSequence's exclusive end; 2..4 on
        // "abcdef" gives "cde".
        return charSequence.subSequence(range.getFirst(), range.getLast() + 1).toString();
    }
}
