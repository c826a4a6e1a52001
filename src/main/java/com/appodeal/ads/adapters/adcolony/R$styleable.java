/*
 * Holds fixed tables of int values as public static arrays, one per field, in a class that cannot
 * be instantiated and has no methods. Callers read a table by field name and an entry by position;
 * nothing here computes or changes them. Many tables are empty, and some have exactly the same
 * contents as others. Every non-empty table lists its values in ascending order; for example,
 * attrSetAdcolonyE runs 0x7f030044, 0x7f030045, 0x7f03006a and on up to 0x7f030231.
 */
package com.appodeal.ads.adapters.adcolony;

public final class R$styleable {
    /**
     * The private constructor keeps the class from being instantiated, so its fields can only be
     * reached statically.
     */
    private R$styleable() {
    }

    /**
     * A zero-length table: reading any index throws ArrayIndexOutOfBoundsException and a loop over
     * it runs zero times, as with every other empty field here.
     */
    public static final int[] emptyAttrSetAdcolony1 = {};

    /**
     * The final modifier fixes only which array the field refers to, so every reader of the field
     * shares the same elements.
     */
    public static final int[] attrSetAdcolonyB = {
        0x10100b3
    };

    public static final int[] attrSetAdcolonyC = {
        0x101013f
    };

    public static final int[] attrSetAdcolonyD = {
    };

    /**
     * Positions matter: with six entries, index 0 is 0x7f030044 and index 5 is 0x7f030231, so
     * inserting a value shifts every later position.
     */
    public static final int[] attrSetAdcolonyE = {
        0x7f030044, 0x7f030045, 0x7f03006a, 0x7f0300f8,
        0x7f0301ff, 0x7f030231
    };

    public static final int[] attrSetAdcolonyF = {
        0x7f0300ce, 0x7f030108
    };

    public static final int[] emptyAttrSetAdcolony2 = {};

    /**
     * Holds the same six values in the same order as attrSetAdcolonyA0, but it is a separate array
     * object, so a reference comparison between the two is false while Arrays.equals is true.
     */
    public static final int[] attrSetAdcolonyH = {
        0x101011c, 0x1010194, 0x1010195, 0x1010196,
        0x101030c, 0x101030d
    };

    public static final int[] attrSetAdcolonyI = {
        0x10100d0, 0x1010199
    };

    /**
     * The value 0x1010199 here is also the single entry of attrSetAdcolonyB0 and sits at index 1
     * of attrSetAdcolonyI.
     */
    public static final int[] attrSetAdcolonyJ = {
        0x1010199, 0x1010449, 0x101044a, 0x101044b
    };

    public static final int[] attrSetAdcolonyK = {
        0x1010119, 0x7f0301f5, 0x7f030226, 0x7f030227
    };

    public static final int[] attrSetAdcolonyL = {
        0x1010142, 0x7f030222, 0x7f030223, 0x7f030224
    };

    public static final int[] attrSetAdcolonyM = {
        0x1010034, 0x101016d, 0x101016e, 0x101016f,
        0x1010170, 0x1010392, 0x1010393
    };

    public static final int[] emptyAttrSetAdcolony3 = {};

    public static final int[] emptyAttrSetAdcolony4 = {};

    public static final int[] attrSetAdcolonyP = {
        0x101030e, 0x7f0301d5
    };

    public static final int[] attrSetAdcolonyQ = {
        0x7f030031
    };

    public static final int[] attrSetAdcolonyR = {
        0x10101ef, 0x10101f0, 0x10101f1, 0x7f0300ad,
        0x7f030202, 0x7f030203
    };

    public static final int[] attrSetAdcolonyS = {
        0x10101a5, 0x101031f, 0x7f030032
    };

    public static final int[] attrSetAdcolonyT = {
        0x1010107, 0x7f030058, 0x7f03005f, 0x7f030060
    };

    public static final int[] attrSetAdcolonyU = {
        0x7f030110, 0x7f0301f9
    };

    /**
     * Holds the same seven values as attrSetApplovinD in the applovin package; the two are
     * independent arrays in different classes.
     */
    public static final int[] attrSetAdcolonyV = {
        0x10100b3, 0x7f030116, 0x7f030117, 0x7f030118,
        0x7f030143, 0x7f03014c, 0x7f03014d
    };

    public static final int[] emptyAttrSetAdcolony5 = {};

    public static final int[] emptyAttrSetAdcolony6 = {};

    public static final int[] attrSetAdcolonyY = {
        0x7f030249
    };

    public static final int[] attrSetAdcolonyZ = {
        0x7f0300eb, 0x7f0300ec, 0x7f0300ed, 0x7f0300ee,
        0x7f0300ef, 0x7f0300f0
    };

    public static final int[] emptyAttrSetAdcolony7 = {};

    public static final int[] attrSetAdcolonyB2 = {
        0x1010003, 0x10100d0, 0x10100d1
    };

    public static final int[] attrSetAdcolonyC2 = {
        0x1010003, 0x10100d1
    };

    public static final int[] emptyAttrSetAdcolony8 = {};

    public static final int[] attrSetAdcolonyE2 = {
        0x10101a5, 0x1010514
    };

    public static final int[] emptyAttrSetAdcolony9 = {};

    public static final int[] attrSetAdcolonyG = {
        0x10100b3, 0x10100f4, 0x10100f5, 0x1010181
    };

    public static final int[] attrSetAdcolonyH2 = {
        0x10102ac, 0x10102ad
    };

    /**
     * The first four entries match attrSetAdcolonyM2 exactly, and the fifth, 0x7f030249, is the
     * single entry of attrSetAdcolonyY.
     */
    public static final int[] attrSetAdcolonyI2 = {
        0x10100b2, 0x10101f8, 0x7f0300cc, 0x7f0300cd,
        0x7f030249
    };

    public static final int[] attrSetAdcolonyJ2 = {
        0x101000e, 0x10100d0, 0x1010194, 0x10101de,
        0x10101df, 0x10101e0
    };

    public static final int[] emptyAttrSetAdcolony10 = {};

    public static final int[] emptyAttrSetAdcolony11 = {};

    public static final int[] attrSetAdcolonyM2 = {
        0x10100b2, 0x10101f8, 0x7f0300cc, 0x7f0300cd
    };

    public static final int[] attrSetAdcolonyN = {
        0x1010176, 0x10102c9, 0x7f03018e
    };

    public static final int[] attrSetAdcolonyO = {
        0x7f0301f8
    };

    public static final int[] emptyAttrSetAdcolony12 = {};

    /**
     * Identical in content to attrSetAdcolonyR2 below; changing one leaves the other as it is,
     * since each field has its own array.
     */
    public static final int[] attrSetAdcolonyQ2 = {
        0x10100f2, 0x1010129, 0x101012a, 0x7f03002f
    };

    public static final int[] attrSetAdcolonyR2 = {
        0x10100f2, 0x1010129, 0x101012a, 0x7f03002f
    };

    public static final int[] attrSetAdcolonyS2 = {
        0x10101e7, 0x7f030109, 0x7f03018d
    };

    public static final int[] attrSetAdcolonyT2 = {
        0x101011f, 0x1010120, 0x7f030164, 0x7f030166
    };

    public static final int[] emptyAttrSetAdcolony13 = {};

    public static final int[] attrSetAdcolonyV2 = {
        0x7f030190, 0x7f030193
    };

    public static final int[] emptyAttrSetAdcolony14 = {};

    public static final int[] emptyAttrSetAdcolony15 = {};

    public static final int[] attrSetAdcolonyY2 = {
        0x10100f2, 0x1010136, 0x7f030028, 0x7f03016a,
        0x7f0301d1, 0x7f0301db, 0x7f030248
    };

    public static final int[] attrSetAdcolonyZ2 = {
        0x10100b2, 0x1010176, 0x101017b, 0x1010262,
        0x7f0301a5
    };

    public static final int[] attrSetAdcolonyA0 = {
        0x101011c, 0x1010194, 0x1010195, 0x1010196,
        0x101030c, 0x101030d
    };

    /**
     * A one-element table, so index 0 is its only valid position.
     */
    public static final int[] attrSetAdcolonyB0 = {
        0x1010199
    };

    public static final int[] emptyAttrSetAdcolony16 = {};

    public static final int[] emptyAttrSetAdcolony17 = {};

    public static final int[] emptyAttrSetAdcolony18 = {};

    public static final int[] emptyAttrSetAdcolony19 = {};

    public static final int[] emptyAttrSetAdcolony20 = {};

    public static final int[] attrSetAdcolonyH3 = {
        0x1010000, 0x10100da, 0x7f030191, 0x7f030192,
        0x7f03021d
    };

    public static final int[] attrSetAdcolonyI3 = {
        0x10100d4, 0x7f030047, 0x7f030048
    };

    /**
     * The last table keeps the same ascending order as the rest: 0x10100d0 < 0x10100f2 <
     * 0x10100f3.
     */
    public static final int[] attrSetAdcolonyJ3 = {
        0x10100d0, 0x10100f2, 0x10100f3
    };
}
