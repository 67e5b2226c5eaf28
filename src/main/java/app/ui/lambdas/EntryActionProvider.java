/*
 * Lets one class act as twenty different zero-argument actions. The constructor fixes a selector
 * and a callback of type ad.c_2, and invoke hands that callback to the entry, room panel, room
 * screen, room sheet or scene function the selector names, returning whatever that function
 * returns. The only state is this pair, so repeated calls on one instance route the same way.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.EntryUiKt;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.SceneViewKt;

public final class EntryActionProvider implements ad.a_2 {
    /**
     * Indices 0 to 18 each pick one function, and every other value, such as 19 or -1, reaches the
     * default branch and calls the scene view's presentation function.
     */
    public final int kind;
    /**
     * Passed through unchanged on each call and never invoked here, so whether and when it runs is
     * up to the selected function.
     */
    public final ad.c_2 callback;

    public EntryActionProvider(int i, ad.c_2 argAction) {
        this.kind = i;
        this.callback = argAction;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return EntryUiKt.onListenerPick(this.callback);
            case 1:
                return EntryUiKt.onHostPick(this.callback);
            case 2:
                return RoomPanelsUiKt.questionCardAction(this.callback);
            case 3:
                return RoomPanelsUiKt.questionCardTag(this.callback);
            case 4:
                return RoomScreenKt.panelTabs(this.callback);
            case 5:
                return RoomScreenKt.tabSelectedAction(this.callback);
            case 6:
                return RoomSheetKt.mainItems4(this.callback);
            case 7:
                return RoomSheetKt.managerAction(this.callback);
            case 8:
                return RoomSheetKt.mainItemsClick(this.callback);
            case 9:
                return RoomSheetKt.mainItemsCameraClick(this.callback);
            case 10:
                return RoomSheetKt.onItemClick(this.callback);
            case 11:
                return RoomSheetKt.mainItemSection13(this.callback);
            case 12:
                return RoomSheetKt.questionsAction(this.callback);
            case 13:
                return RoomSheetKt.mainItemSection8(this.callback);
            case 14:
                return RoomSheetKt.panelAction(this.callback);
            case 15:
                return RoomSheetKt.stageRequest(this.callback);
            case 16:
                return RoomSheetKt.mainItemSection12(this.callback);
            case 17:
                return RoomSheetKt.videoAction(this.callback);
            case 18:
                return RoomSheetKt.openTab(this.callback);
            default:
                return SceneViewKt.invokePresentation(this.callback);
        }
    }
}
