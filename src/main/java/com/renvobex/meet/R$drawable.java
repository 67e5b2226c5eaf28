/*
 * Holds the integer resource identifier for the microphone status icon drawable.
 */
package com.renvobex.meet;

public abstract class R$drawable {
    public static int ic_stat_mic = 2131165299;
}
