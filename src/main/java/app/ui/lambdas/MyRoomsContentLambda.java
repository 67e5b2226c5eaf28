/*
 * Renders one entry of the my-rooms list for a fixed model and index, with kind 0 drawing the item
 * title and any other kind its text.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.MyRoomsModel;
import com.renvobex.meet.ui.MyRoomsScreenKt;

import app.compose.o_2;
import ad.e_2;

public final class MyRoomsContentLambda implements e_2 {
    public final int index;
    public final int kind;
    public final MyRoomsModel model;

    public MyRoomsContentLambda(MyRoomsModel model, int index, int n) {
        this.kind = n;
        this.model = model;
        this.index = index;
    }

    @Override
    public Object invoke(Object composer, Object flags) {
        switch (kind) {
            case 0:
                // composer is cast to o_2 and flags to Integer before both are forwarded after the
                // captured index.
                return MyRoomsScreenKt.modelItemTitle(this.model, this.index, (o_2) composer, ((Integer) flags));
            default:
                return MyRoomsScreenKt.modelItemText(this.model, this.index, (o_2) composer, ((Integer) flags));
        }
    }
}
