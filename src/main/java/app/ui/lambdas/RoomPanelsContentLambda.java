/*
 * Carries either the arguments of the room panels overlay (branch 0) or those of a w1.b4_2.i call
 * (branch 1), so the call can be replayed from a composer. The two constructors store their
 * arguments in the same Object fields in different roles, and invoke casts them back by branch.
 * For branch 1 the changed value comes from the stored index rather than from the invoke argument,
 * and invoke returns nc.y_2.a.
 */
package app.ui.lambdas;

import app.compose.b_2;

import c1.i1_2;

import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.room.VoiceQuestionController;
import com.renvobex.meet.room.VoiceQueueController;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.RoomPanelsUiKt;

public final class RoomPanelsContentLambda implements ad.e_2 {
    // Selects which of the merged lambda bodies runs; the Object fields hold different types per branch
    public final int branch;
    /**
     * Passed through unchanged as the last argument in both branches.
     */
    public final int changedFlags;
    public final int index;
    public final m2.r_2 layoutState;
    public final Object panelState;
    public final Object panels;
    public final Object queueController;
    public final Object questionController;
    public final Object session;
    public final Object uiState;
    public final boolean visible;

    /**
     * Branch 1: session holds the dismiss callback, uiState the shape, panels the colors,
     * panelState the theme, questionController the insets and queueController the content. These
     * must match the casts in invoke's default case.
     */
    public RoomPanelsContentLambda(ad.a_2 dismiss, m2.r_2 layoutState, boolean visible, t2.n0_2 shape, w1.x_2 colors, x0.q_2 theme, i1_2 insets, ad.f_2 content, int index, int changedFlags) {
        this.branch = 1;
        this.session = dismiss;
        this.layoutState = layoutState;
        this.visible = visible;
        this.uiState = shape;
        this.panels = colors;
        this.panelState = theme;
        this.questionController = insets;
        this.queueController = content;
        this.index = index;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.branch) {
            default: {
                a2.o_2 composer = (a2.o_2)composerArg;
                // Restart call: the stored flags are re-derived with bit 0 set
                int changed = b_2.A(this.index | 1);
                w1.b4_2.i((ad.a_2)this.session, this.layoutState, this.visible, (t2.n0_2)this.uiState, (w1.x_2)this.panels, (x0.q_2)this.panelState, (i1_2)this.questionController, (ad.f_2)this.queueController, composer, changed, this.changedFlags);
                return nc.y_2.a;
            }
            case 0: 
        }
        a2.o_2 composer = (a2.o_2)composerArg;
        // Branch 0 does read changedArg; a null here throws NullPointerException when unboxed.
        int changed = (Integer)changedArg;
        return RoomPanelsUiKt.panelsOverlayRedraw((RoomSession)this.session, (UiState)this.uiState, (RoomPanels)this.panels, (RoomPanels.State)this.panelState, this.layoutState, (VoiceQuestionController)this.questionController, (VoiceQueueController)this.queueController, this.visible, this.index, this.changedFlags, composer, changed);
    }

    /**
     * Branch 0: each field holds a value of the type its name suggests, the layout
     * panelsOverlayRedraw expects.
     */
    public RoomPanelsContentLambda(RoomSession roomSession, UiState uiState, RoomPanels roomPanels, RoomPanels.State state, m2.r_2 layoutState, VoiceQuestionController questionController, VoiceQueueController queueController, boolean visible, int index, int changedFlags) {
        this.branch = 0;
        this.session = roomSession;
        this.uiState = uiState;
        this.panels = roomPanels;
        this.panelState = state;
        this.layoutState = layoutState;
        this.questionController = questionController;
        this.queueController = queueController;
        this.visible = visible;
        this.index = index;
        this.changedFlags = changedFlags;
    }
}
