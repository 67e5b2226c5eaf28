/*
 * Captures a room draft, an expanded flag, a palette and a creator model. On invoke3 it passes
 * them, together with the caller's scope, Composer and change flags, to one of two create-room row
 * functions.
 */
package app.ui.lambdas;

import functions.TernaryFn;
import app.compose.Composer;
import layout.ScreenContext;
import com.renvobex.meet.room.RoomDraft;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.CreatorModel;
import controls.SegmentedRowScope;

// Runs one of two create-room row bodies, chosen by kind.
public final class KindRowLambda implements TernaryFn {
    public final int kind;
    public final RoomDraft draft;
    /**
     * Stores the constructor's expanded argument, which is passed second to both row functions.
     */
    public final boolean flag;
    public final CosPalette palette;
    public final CreatorModel model;
    public KindRowLambda(RoomDraft draft, boolean expanded, CosPalette palette, CreatorModel model, int kind) {
        this.kind = kind; this.draft = draft; this.flag = expanded; this.palette = palette; this.model = model;
    }
    /**
     * The scope is cast to SegmentedRowScope for kind 0 and to ScreenContext for any other kind,
     * so the caller must supply the scope type that matches the kind.
     */
    @Override public Object invoke3(Object scope, Object composer, Object changed) {
        switch (kind) {
            case 0: {
                return CreateRoomScreenKt.kindSegmentedRow(draft, flag, palette, model, (SegmentedRowScope) scope, (Composer) composer, (Integer) changed);
            }
            default: {
                return CreateRoomScreenKt.accessFlowRow(draft, flag, palette, model, (ScreenContext) scope, (Composer) composer, (Integer) changed);
            }
        }
    }
}
