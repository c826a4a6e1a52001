/*
 * Declares an empty final class whose private constructor prevents any instance from being
 * created.
 */
package com.appodeal.ads;

public final class R$array {

    private R$array() {
    }
}
