package com.dortalix.musicplayer;

public final class R$interpolator {
    private R$interpolator() {}
}
