/*
 * Captures the full input set of the scene layout content. When invoked with a composer and
 * changed flags, it forwards all eighteen captured values plus those two to
 * SceneViewKt.sceneLayoutContent. There is no branch, so every instance draws the same content.
 * The constructor assigns by name and invoke passes the values in constructor order, so the order
 * of field declarations does not affect what the callee receives.
 */
package app.ui.lambdas;

import com.renvobex.meet.net.SceneOverlay;
import com.renvobex.meet.scene.SceneLayout;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.SceneViewKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SceneViewLambda implements ad.e_2 {
    public final t2.z_2 sceneState;
    public final ad.h_2 onSelect;
    public final Map users;
    public final m2.r_2 layoutState;
    /**
     * Declared as ad.f_2 while the constructor takes an i2.e_2, which is therefore assignable to
     * ad.f_2.
     */
    public final ad.f_2 handler;
    public final ad.a_2 onDismiss;
    /**
     * The collections are stored by reference, so changes the caller makes after construction are
     * visible at the next invoke.
     */
    public final HashMap map;
    public final String title;
    public final ArrayList items;
    public final SceneLayout layout;
    public final ad.a_2 onClose;
    public final boolean enabled;
    public final SceneOverlay overlay;
    public final ad.c_2 onAction;
    public final UiState uiState;
    public final boolean visible;
    public final LinkedHashMap overlays;
    public final RoomSession session;

    public SceneViewLambda(m2.r_2 layoutState, t2.z_2 sceneState, boolean visible, RoomSession roomSession, UiState uiState, SceneLayout sceneLayout, LinkedHashMap overlays, boolean enabled, Map users, HashMap hashMap, i2.e_2 handler, ad.c_2 onAction, SceneOverlay sceneOverlay, ad.a_2 onClose, ArrayList items, ad.h_2 onSelect, String title, ad.a_2 onDismiss) {
        this.layoutState = layoutState;
        this.sceneState = sceneState;
        this.visible = visible;
        this.session = roomSession;
        this.uiState = uiState;
        this.layout = sceneLayout;
        this.overlays = overlays;
        this.enabled = enabled;
        this.users = users;
        this.map = hashMap;
        this.handler = handler;
        this.onAction = onAction;
        this.overlay = sceneOverlay;
        this.onClose = onClose;
        this.items = items;
        this.onSelect = onSelect;
        this.title = title;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        a2.o_2 composer = (a2.o_2)composerArg;
        // A null changed value throws NullPointerException on unboxing, before sceneLayoutContent
        // is reached.
        int changed = (Integer)changedArg;
        return SceneViewKt.sceneLayoutContent(this.layoutState, this.sceneState, this.visible, this.session, this.uiState, this.layout, this.overlays, this.enabled, this.users, this.map, this.handler, this.onAction, this.overlay, this.onClose, this.items, this.onSelect, this.title, this.onDismiss, composer, changed);
    }
}
