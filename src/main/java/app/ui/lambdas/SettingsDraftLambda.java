/*
 * Turns a fixed boolean into a one-argument function over a settings or draft object. Invoke casts
 * its argument to EffectSettings, RoomDraft or RoomSettingsDraft according to the selector, passes
 * it with the boolean to the matching with-function, and returns that function's result.
 */
package app.ui.lambdas;

import com.renvobex.meet.effects.EffectSettings;
import com.renvobex.meet.room.RoomDraft;
import com.renvobex.meet.room.RoomSettingsDraft;
import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class SettingsDraftLambda implements ad.c_2 {
    public final int kind;
    public final boolean enabled;

    public SettingsDraftLambda(int i, boolean z) {
        this.kind = i;
        this.enabled = z;
    }

    @Override
    public final Object invoke(Object obj) {
        // Selector 0 expects EffectSettings, 1 to 3 expect a RoomDraft, and any other value
        // expects a RoomSettingsDraft. Passing any other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return CameraBackgroundPageKt.withLowPower(this.enabled, (EffectSettings) obj);
            case 1:
                return CreateRoomScreenKt.withRecording(this.enabled, (RoomDraft) obj);
            case 2:
                return CreateRoomScreenKt.withSpeakerFlag(this.enabled, (RoomDraft) obj);
            case 3:
                return CreateRoomScreenKt.withQuestions(this.enabled, (RoomDraft) obj);
            case 4:
                return MyRoomsScreenKt.withQuestions(this.enabled, (RoomSettingsDraft) obj);
            case 5:
                return MyRoomsScreenKt.withGuests(this.enabled, (RoomSettingsDraft) obj);
            default:
                return MyRoomsScreenKt.withVideo(this.enabled, (RoomSettingsDraft) obj);
        }
    }
}
