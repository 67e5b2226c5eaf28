/*
 * Turns one-argument input callbacks into calls on CreateRoomScreenKt that update a CreatorModel,
 * with kind choosing which field handler runs. Kinds 0, 1 and anything outside 0 to 4 expect a
 * String argument, while kinds 2 to 4 unbox a Boolean.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.CreatorModel;

import ad.c_2;

public final class CreatorInputLambda implements c_2 {
    public final CreatorModel model;
    public final int kind;

    public CreatorInputLambda(CreatorModel model, int n) {
        this.kind = n;
        this.model = model;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return CreateRoomScreenKt.onNameInput(this.model, ((String)arg));
            case 1:
                return CreateRoomScreenKt.onTopicInput(this.model, ((String)arg));
            case 2:
                return CreateRoomScreenKt.onVisibilityToggle(this.model, ((boolean)(((Boolean)arg))));
            case 3:
                return CreateRoomScreenKt.onOptionToggle(this.model, ((boolean)(((Boolean)arg))));
            case 4:
                return CreateRoomScreenKt.onSettingToggle(this.model, ((boolean)(((Boolean)arg))));
            // Every kind outside 0 to 4, including 5, reaches onDescriptionInput.
            default:
                return CreateRoomScreenKt.onDescriptionInput(this.model, ((String)arg));
        }
    }
}
