/*
 * Classifies process exit reason codes as benign or not by looking them up in a fixed set.
 */
package com.renvobex.meet.effects;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class ExitReasons {
    private static final Set<Integer> benign;
    public static final ExitReasons INSTANCE = new ExitReasons();
    public static final int $stable = 8;

    static {
        // Exit reason codes considered benign.
        benign = SetsKt.setOf(new Integer[]{1, 8, 10, 11, 12, 14, 15, 16});
    }

    private ExitReasons() {
    }

    public final boolean isBenign(Integer reason) {
        // A null reason counts as not benign, as does any code outside the set.
        return reason != null && benign.contains(reason);
    }
}
