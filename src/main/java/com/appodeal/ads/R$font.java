/*
 * Declares an empty final class that cannot be instantiated or subclassed.
 */
package com.appodeal.ads;

public final class R$font {

    private R$font() {
    }
}
