/*
 * Supplies the three-argument body for a my-rooms row or scope, forwarding the captured model,
 * palette, view model and state, followed by the receiver and the other two arguments. Kind 0
 * casts the receiver to c1.s_2 and calls roomsRowContent; any other kind casts it to c1.i1_2 and
 * calls roomsScopeContent.
 */
package app.ui.lambdas;

import c1.i1_2;
import c1.s_2;

import com.renvobex.meet.ui.AppViewModel;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;

import app.compose.o_2;
import app.compose.s1_2;
import ad.f_2;

public final class MyRoomsItemLambda implements f_2 {
    public final AppViewModel viewModel;
    public final s1_2 state;
    public final CosPalette palette;
    public final int kind;
    public final MyRoomsModel model;

    public MyRoomsItemLambda(MyRoomsModel model, CosPalette palette, AppViewModel viewModel, s1_2 state, int n) {
        this.kind = n;
        this.model = model;
        this.palette = palette;
        this.viewModel = viewModel;
        this.state = state;
    }

    @Override
    public final Object c(Object receiver, Object composer, Object flags) {
        // Both branches pass the four captured values in the same order, so only the receiver type
        // and the target function differ.
        switch (this.kind) {
            case 0: {
                return MyRoomsScreenKt.roomsRowContent(this.model, this.palette, this.viewModel, this.state, ((s_2)receiver), ((o_2)composer), ((int)(((Integer)flags))));
            }
            default: {
                return MyRoomsScreenKt.roomsScopeContent(this.model, this.palette, this.viewModel, this.state, ((i1_2)receiver), ((o_2)composer), ((int)(((Integer)flags).intValue())));
            }
        }
    }
}
