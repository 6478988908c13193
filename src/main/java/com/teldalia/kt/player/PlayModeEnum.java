package com.teldalia.kt.player;

/**
 * How the player picks the next track: in order round the list, at random, or the same one again.
 */
public enum PlayModeEnum {
    LOOP,
    SHUFFLE,
    SINGLE
}
