/*
 * Builds form sections of the room creation and room settings screens. Each of the four
 * constructors fixes a branch and stores its arguments in shared Object fields. invoke casts those
 * fields back and passes them, with the composer and changed flags, to the matching section
 * function. The branch is never taken from the caller, so the constructor used decides which
 * section the instance draws.
 */
package app.ui.lambdas;

import com.renvobex.meet.room.CreateAccess;
import com.renvobex.meet.room.RoomDraft;
import com.renvobex.meet.room.RoomSettingsDraft;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.CreatorModel;
import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;

import w1.o6_2;

public final class RoomDraftLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs; the Object fields hold different types per branch
    public final int branch;
    public final Object draft;
    public final Object extra;
    public final boolean isOwner;
    public final Object model;
    public final Object palette;

    /**
     * Branch 1, capacity field: the text state goes into palette and the field style into extra,
     * the reverse of branch 0.
     */
    public RoomDraftLambda(RoomDraft roomDraft, boolean isOwner, CreatorModel creatorModel, w3.m0_2 textState, o6_2 fieldStyle) {
        this.branch = 1;
        this.draft = roomDraft;
        this.isOwner = isOwner;
        this.model = creatorModel;
        this.palette = textState;
        this.extra = fieldStyle;
    }

    /**
     * Branch 0, title field: extra holds the field style and palette holds the CosPalette.
     */
    public RoomDraftLambda(RoomDraft roomDraft, boolean isOwner, CreatorModel creatorModel, o6_2 fieldStyle, CosPalette cosPalette) {
        this.branch = 0;
        this.draft = roomDraft;
        this.isOwner = isOwner;
        this.model = creatorModel;
        this.extra = fieldStyle;
        this.palette = cosPalette;
    }

    /**
     * Branch 3, settings content: draft holds the MyRoomsModel and model holds the
     * RoomSettingsDraft, and default casts them in that arrangement.
     */
    public RoomDraftLambda(CosPalette cosPalette, MyRoomsModel myRoomsModel, RoomSettingsDraft roomSettingsDraft, boolean isOwner, o6_2 fieldStyle) {
        this.branch = 3;
        this.palette = cosPalette;
        this.draft = myRoomsModel;
        this.model = roomSettingsDraft;
        this.isOwner = isOwner;
        this.extra = fieldStyle;
    }

    /**
     * Branch 2, allowed toggles: extra holds the CreateAccess.Allowed value and palette the
     * CosPalette.
     */
    public RoomDraftLambda(CreateAccess.Allowed allowed, RoomDraft roomDraft, boolean isOwner, CreatorModel creatorModel, CosPalette cosPalette) {
        this.branch = 2;
        this.extra = allowed;
        this.draft = roomDraft;
        this.isOwner = isOwner;
        this.model = creatorModel;
        this.palette = cosPalette;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // Each case casts the fields to the types its constructor stored. Branch 3 has no case
        // label and is served by default, since the constructors only ever set 0 to 3. changedArg
        // is unboxed to int, so null throws NullPointerException.
        switch (this.branch) {
            case 0: {
                a2.o_2 composer = (a2.o_2)composerArg;
                int changed = (Integer)changedArg;
                return CreateRoomScreenKt.titleField((RoomDraft)this.draft, this.isOwner, (CreatorModel)this.model, (o6_2)this.extra, (CosPalette)this.palette, composer, changed);
            }
            case 1: {
                a2.o_2 composer = (a2.o_2)composerArg;
                int changed = (Integer)changedArg;
                return CreateRoomScreenKt.capacityField((RoomDraft)this.draft, this.isOwner, (CreatorModel)this.model, (w3.m0_2)this.palette, (o6_2)this.extra, composer, changed);
            }
            case 2: {
                a2.o_2 composer = (a2.o_2)composerArg;
                int changed = (Integer)changedArg;
                return CreateRoomScreenKt.allowedToggles((CreateAccess.Allowed)this.extra, (RoomDraft)this.draft, this.isOwner, (CreatorModel)this.model, (CosPalette)this.palette, composer, changed);
            }
            default: {
                a2.o_2 composer = (a2.o_2)composerArg;
                int changed = (Integer)changedArg;
                return MyRoomsScreenKt.settingsContent((CosPalette)this.palette, (MyRoomsModel)this.draft, (RoomSettingsDraft)this.model, this.isOwner, (o6_2)this.extra, composer, changed);
            }
        }
    }
}
