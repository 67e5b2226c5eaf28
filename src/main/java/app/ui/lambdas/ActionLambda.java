/*
 * Packages two no-argument callbacks behind the Action interface. Each constructor fixes a kind
 * and stores the values that callback needs, and invoke later passes those stored values to a
 * single UI function: questionCardBadge for kind 0 or presentationAssetClick for kind 1.
 */
package app.ui.lambdas;

import functions.Action;
import functions.ArgAction;
import app.compose.StateHolder;
import com.renvobex.meet.net.AssetRef;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomSheetKt;

// Runs one of two lambda bodies, chosen by kind.
public final class ActionLambda implements Action {
    /**
     * first holds an ArgAction for kind 0 or a RoomSession for kind 1, and second holds a
     * StateHolder or an AssetRef, so the casts in invoke hold only for the matching kind.
     */
    public final Object first;
    public final Object second;
    public final int index;
    public final int kind;
    public ActionLambda(ArgAction questionActivate, int qid, StateHolder opened) {
        kind = 0;
        this.first = questionActivate; this.index = qid; this.second = opened;
    }
    @Override public Object invoke() {
        switch (this.kind) {
            case 0: {
        return RoomPanelsUiKt.questionCardBadge((ArgAction) first, index, (StateHolder) second);
            }
            // Any kind other than 0 takes this branch, but only the second constructor sets one,
            // namely 1.
            default: {
                return RoomSheetKt.presentationAssetClick(
                    (RoomSession) this.first,
                    (AssetRef) this.second, this.index);
            }
        }
    }
    public ActionLambda(RoomSession session, AssetRef asset, int slideIndex) {
        kind = 1;
        this.first = session; this.second = asset; this.index = slideIndex;
    }
}
