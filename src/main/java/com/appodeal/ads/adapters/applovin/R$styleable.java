/*
 * Holds fixed int tables as public static arrays in a class that cannot be instantiated. Several
 * of them repeat tables from the adcolony package value for value; for example, attrSetApplovinB
 * matches attrSetAdcolonyS.
 */
package com.appodeal.ads.adapters.applovin;

public final class R$styleable {
    private R$styleable() {
    }

    public static final int[] attrSetApplovinA = {
        0x7f0301c2
    };

    public static final int[] attrSetApplovinB = {
        0x10101a5, 0x101031f, 0x7f030032
    };

    public static final int[] attrSetApplovinC = {
        0x7f030110, 0x7f0301f9
    };

    /**
     * Seven ascending values, the same as attrSetAdcolonyV, so index 0 is 0x10100b3 and index 6 is
     * 0x7f03014d.
     */
    public static final int[] attrSetApplovinD = {
        0x10100b3, 0x7f030116, 0x7f030117, 0x7f030118,
        0x7f030143, 0x7f03014c, 0x7f03014d
    };

    public static final int[] emptyAttrSetApplovin1 = {};

    public static final int[] attrSetApplovinF = {
        0x7f0300eb, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee,
        0x7f0300ef, 0x7f0300f0
    };

    public static final int[] emptyAttrSetApplovin2 = {};

    public static final int[] emptyAttrSetApplovin3 = {};

    public static final int[] attrSetApplovinI = {
        0x10101a5, 0x1010514
    };

    public static final int[] emptyAttrSetApplovin4 = {};

    public static final int[] emptyAttrSetApplovin5 = {};

    public static final int[] emptyAttrSetApplovin6 = {};

    public static final int[] emptyAttrSetApplovin7 = {};

    /**
     * Empty like the other emptyAttrSetApplovin fields, so any indexed read throws.
     */
    public static final int[] emptyAttrSetApplovin8 = {};
}
