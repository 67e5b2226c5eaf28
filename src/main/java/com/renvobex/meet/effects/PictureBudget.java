/*
 * Checks image dimensions against fixed limits and picks a power-of-two decode sample size so that
 * decoded pictures stay within a pixel budget.
 */
package com.renvobex.meet.effects;

public final class PictureBudget {
    public static final PictureBudget INSTANCE;

    private PictureBudget() {
    }

    static {
        PictureBudget pictureBudget = new PictureBudget();
        INSTANCE = pictureBudget;
    }

    public final boolean acceptable(int width, int height) {
        // The area is multiplied in long so 20000 by 20000 cannot overflow int; that area, 400
        // million, exceeds the 300 million cap and is rejected.
        return width > 0 && height > 0 && width <= 20000 && height <= 20000 && ((long) width) * ((long) height) <= 300000000;
    }

    // Power-of-two sample size near the target, then raised until the decoded pixel count fits the budget.
    public final int sampleSize(int width, int height, int targetSize) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= targetSize) {
            sample *= 2;
        }
        // Example: 8000 by 6000 with a very large target leaves the first loop at 1. This loop
        // then tries 48M, which is too many, then 12M, still too many, and stops at sample 4 with
        // 3M pixels.
        while ((((long) width) / ((long) sample)) * (((long) height) / ((long) sample)) > 6553600) {
            sample *= 2;
        }
        return sample;
    }
}
