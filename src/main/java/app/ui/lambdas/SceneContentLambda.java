/*
 * Captures the session, item list, two flags, a map and a count once, then renders the scene
 * header, body or footer from them depending on kind. Each branch passes the six captured values
 * in constructor order, followed by the first argument cast to o_2 and the second unboxed to int.
 * Kind 0 picks the header, kind 1 the body, and 2 or any other value the footer.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.SceneViewKt;

import app.compose.o_2;
import ad.e_2;

import java.util.List;
import java.util.Map;

public final class SceneContentLambda implements e_2 {
    public final boolean flag;
    public final RoomSession session;
    public final int count;
    public final List items;
    public final boolean enabled;
    public final Map map;
    public final int kind;

    public SceneContentLambda(RoomSession session, List list, boolean flag, Map map, boolean enabled, int count, int n) {
        this.kind = n;
        this.session = session;
        this.items = list;
        this.flag = flag;
        this.map = map;
        this.enabled = enabled;
        this.count = count;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        switch(this.kind) {
            case 0: {
                return SceneViewKt.sceneHeader(this.session, this.items, this.flag, this.map, this.enabled, this.count, ((o_2)arg), ((int)(((Integer)arg2).intValue())));
            }
            case 1: {
                return SceneViewKt.sceneBody(this.session, this.items, this.flag, this.map, this.enabled, this.count, ((o_2)arg), ((int)(((Integer)arg2))));
            }
            default: {
                return SceneViewKt.sceneFooter(this.session, this.items, this.flag, this.map, this.enabled, this.count, ((o_2)arg), ((int)(((Integer)arg2))));
            }
        }
    }
}
