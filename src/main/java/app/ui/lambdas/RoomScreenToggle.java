/*
 * Captures a RoomSession and a Context, and when invoked with a Boolean passes all three to
 * RoomScreenKt.clear or RoomScreenKt.onAudioPermission.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomScreenKt;

public final class RoomScreenToggle implements ad.c_2 {
    public final int memberCount;
    public final RoomSession session;
    public final Context uri;

    public RoomScreenToggle(RoomSession session, Context uri, int kind) {
        this.memberCount = kind;
        this.session = session;
        this.uri = uri;
    }

    @Override
    public final Object invoke(Object obj) {
        // memberCount is the kind selector: 0 picks clear, and any other value picks
        // onAudioPermission.
        int i = this.memberCount;
        boolean context = ((Boolean) obj).booleanValue();
        if (i != 0) {
            return RoomScreenKt.onAudioPermission(this.session, this.uri, context);
        }
        return RoomScreenKt.clear(this.session, this.uri, context);
    }
}
