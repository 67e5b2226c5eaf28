/*
 * Recognizes threads that belong to the camera effect pipeline by checking whether the thread name
 * starts with one of a fixed list of prefixes.
 */
package com.renvobex.meet.effects;

import kotlin.text.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class EffectThreads {
    public static final EffectThreads INSTANCE = new EffectThreads();
    /**
     * These are prefixes, not full names, so a numbered thread such as cos-segmenter-2 still
     * matches.
     */
    private static final List<String> names = CollectionsKt.listOf("cos-segmenter", "cos-thermal", "cos-effect-frames", "BitmapToYUV", "VirtualBackgroundVideoProcessor");
    public static final int $stable = 8;

    private EffectThreads() {
    }

    public final boolean isEffectThread(String threadName) {
        if (threadName != null) {
            List<String> list = names;
            if (!(list == null || list.isEmpty())) {
                for (String prefix : list) {
                    // The match is case-sensitive because ignoreCase is false, and a null name
                    // never matches.
                    if (StringsKt.startsWith(threadName, prefix, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
