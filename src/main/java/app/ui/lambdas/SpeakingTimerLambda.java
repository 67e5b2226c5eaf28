/*
 * Binds a source object, a long and an int to a two-argument call routed by a selector. Selectors
 * 0 and 1 treat the source as a SpeakingTimer for the room screen countdown functions, and any
 * other value treats it as a String for the create-room notice.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.SpeakingTimer;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.RoomScreenKt;

public final class SpeakingTimerLambda implements ad.e_2 {
    public final int kind;
    public final Object source;
    public final long time;
    public final int value;

    /**
     * The selector is the last parameter and value the third, so new SpeakingTimerLambda(t, 5000L,
     * 1, 0) stores time 5000, value 1 and kind 0.
     */
    public SpeakingTimerLambda(Object obj, long j, int i, int i2) {
        this.kind = i2;
        this.source = obj;
        this.time = j;
        this.value = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return RoomScreenKt.countdown((SpeakingTimer) this.source, this.time, this.value, (a2.o_2) obj, (Integer) obj2);
            case 1:
                return RoomScreenKt.countdownDisplay((SpeakingTimer) this.source, this.time, this.value, (a2.o_2) obj, (Integer) obj2);
            default:
                return CreateRoomScreenKt.rerenderNotice((String) this.source, this.time, this.value, (a2.o_2) obj, (Integer) obj2);
        }
    }
}
