/*
 * Runs one of seven CreateRoomScreenKt actions on a captured CreatorModel, chosen by the kind
 * fixed at construction; each invoke passes the model and returns the callee's result.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.CreatorModel;

public final class CreateRoomAction implements ad.a_2 {
    /**
     * Values 0 to 5 pick a specific action; any other value, such as 6 or -1, falls through to
     * pickCover.
     */
    public final int kind;
    public final CreatorModel model;

    public CreateRoomAction(CreatorModel creatorModel, int kind) {
        this.kind = kind;
        this.model = creatorModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CreateRoomScreenKt.restart(this.model);
            case 1:
                return CreateRoomScreenKt.onPickCover(this.model);
            case 2:
                return CreateRoomScreenKt.onPickLandscape(this.model);
            case 3:
                return CreateRoomScreenKt.onPickPortrait(this.model);
            case 4:
                return CreateRoomScreenKt.onPickAvatar(this.model);
            case 5:
                return CreateRoomScreenKt.pick(this.model);
            default:
                return CreateRoomScreenKt.pickCover(this.model);
        }
    }
}
