/*
 * Wraps a create-room form function that takes the view model, an enabled flag and the palette,
 * choosing the form content or the form actions by kind. The two constructors differ only in
 * argument order and the kind they fix: palette-first gives kind 0 and view-model-first gives kind
 * 1.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;

import app.compose.o_2;
import ad.e_2;

public final class CreateRoomLambda2 implements e_2 {
    public final int kind;
    public final CosPalette palette;
    public final boolean enabled;
    public final AppViewModel viewModel;

    public CreateRoomLambda2(CosPalette palette, AppViewModel viewModel, boolean enabled) {
        this.kind = 0;
        this.palette = palette;
        this.viewModel = viewModel;
        this.enabled = enabled;
    }

    public CreateRoomLambda2(AppViewModel viewModel, boolean enabled, CosPalette palette) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.enabled = enabled;
        this.palette = palette;
    }

    @Override
    public Object invoke(Object o, Object o2) {
        switch (this.kind) {
            case 0: {
                // o is cast to o_2 and o2 to Integer, so arguments of other types throw
                // ClassCastException.
                return CreateRoomScreenKt.formContent(this.viewModel, this.enabled, this.palette, (o_2) o, ((Integer) o2));
            }
            default: {
                return CreateRoomScreenKt.formActions(this.viewModel, this.enabled, this.palette, (o_2) o, ((Integer) o2));
            }
        }
    }
}
