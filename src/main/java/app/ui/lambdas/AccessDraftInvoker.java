/*
 * Applies one captured RoomAccess to a draft supplied at call time. Kind 0 casts the argument to
 * RoomDraft and passes both to the create-room helper; every other kind casts it to
 * RoomSettingsDraft and uses the my-rooms helper.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.RoomAccess;
import com.renvobex.meet.room.RoomDraft;
import com.renvobex.meet.room.RoomSettingsDraft;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.MyRoomsScreenKt;

public final class AccessDraftInvoker implements ad.c_2 {
    public final int kind;
    public final RoomAccess access;

    public AccessDraftInvoker(RoomAccess roomAccess, int kind) {
        this.kind = kind;
        this.access = roomAccess;
    }

    @Override // ad.c_2
    public final Object invoke(Object draft) {
        switch (this.kind) {
            case 0:
                RoomDraft roomDraft = (RoomDraft) draft;
                return CreateRoomScreenKt.applyAccessToDraft(this.access, roomDraft);
            // Any kind other than 0 lands here, so the caller must pass a RoomSettingsDraft for
            // those kinds.
            default:
                RoomSettingsDraft roomSettingsDraft = (RoomSettingsDraft) draft;
                return MyRoomsScreenKt.applyAccessToSettings(this.access, roomSettingsDraft);
        }
    }

}
