/*
 * Declares a final class with no fields or methods and no public constructor.
 */
package com.appodeal.ads;

public final class R$menu {

    private R$menu() {
    }
}
