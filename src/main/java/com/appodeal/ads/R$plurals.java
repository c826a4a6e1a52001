/*
 * Declares an empty, non-instantiable final class that holds no members at all.
 */
package com.appodeal.ads;

public final class R$plurals {

    private R$plurals() {
    }
}
