/*
 * Binds two a2.s1_2 holders to one of four RoomPanelsUiKt actions so the pair can be handed out as
 * a Function0 callback. invoke passes first and second in that order and returns what the chosen
 * action returns.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;

import kotlin.jvm.functions.Function0;

/** Callback over two state holders; {@code branch} selects the panel action. */
public final class PanelPairAction implements Function0 {
    public final int branch;
    public final a2.s1_2 first;
    public final a2.s1_2 second;

    public PanelPairAction(a2.s1_2 first, a2.s1_2 second, int branch) {
        this.branch = branch;
        this.first = first;
        this.second = second;
    }

    @Override
    public Object invoke() {
        switch (branch) {
            case 0: { return RoomPanelsUiKt.managedRowMenuAction(first, second); }
            case 1: { return RoomPanelsUiKt.managedRowRoleAction(first, second); }
            case 2: { return RoomPanelsUiKt.managedRowDismissAction(first, second); }
            // Branch 3 and any other unlisted value reach askBoxChoice.
            default: { return RoomPanelsUiKt.askBoxChoice(first, second); }
        }
    }
}
