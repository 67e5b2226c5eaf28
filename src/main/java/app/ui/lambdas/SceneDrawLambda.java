/*
 * Fills an e1.s_2 receiver with scene entries built from a captured list, palette, flag, session
 * and map, as plain items for kind 0 or as grid items for kind 1. Kind is set by which constructor
 * is called, and the two constructors differ only in whether the boolean or the palette comes
 * second.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.CosPalette;
import com.renvobex.meet.ui.SceneViewKt;

import ad.c_2;
import e1.s_2;
import java.util.List;
import java.util.Map;

public final class SceneDrawLambda implements c_2 {
    public final List items;
    public final boolean enabled;
    public final Map lookup;
    public final RoomSession session;
    public final int kind;
    public final CosPalette palette;

    public SceneDrawLambda(List list, boolean enabled, CosPalette palette, RoomSession session, Map map) {
        this.kind = 1;
        this.items = list;
        this.enabled = enabled;
        this.palette = palette;
        this.session = session;
        this.lookup = map;
    }

    public SceneDrawLambda(List list, CosPalette palette, boolean enabled, RoomSession session, Map map) {
        this.items = list;
        this.palette = palette;
        this.enabled = enabled;
        this.session = session;
        this.lookup = map;
        this.kind = 0;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0:
                return SceneViewKt.sceneItems(this.items, this.palette, this.enabled, this.session, this.lookup, ((s_2)scope));
            default:
                // Only the constructor that takes the boolean second sets kind 1, so it is the
                // only way to reach sceneGridItems.
                return SceneViewKt.sceneGridItems(this.items, this.palette, this.enabled, this.session, this.lookup, ((s_2)scope));
        }
    }
}
