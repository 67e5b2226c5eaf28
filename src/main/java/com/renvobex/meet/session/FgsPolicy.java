package com.renvobex.meet.session;

/**
 * Foreground service type mask: none below API 29, media playback otherwise, plus microphone on API 30+
 * when [haveMic] is set.
 */
public final class FgsPolicy {
    public static final FgsPolicy INSTANCE = new FgsPolicy();

    private FgsPolicy() {}

    public final int type(int sdkInt, boolean haveMic) {
        if (sdkInt < 29) {
            return 0;
        }
        return (sdkInt >= 30 && haveMic) ? 130 : 2;
    }
}
