package com.dortalix.musicplayer;

public final class R$anim {
    private R$anim() {}
}
