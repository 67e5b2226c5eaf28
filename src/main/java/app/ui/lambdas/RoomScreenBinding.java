/*
 * Captures the twenty-nine values a room screen layout needs and replays them into
 * RoomScreenKt.roomScreenLayout each time the three-argument c is called. The constructor takes
 * the values in the same order the layout call expects and stores each in a final field. c then
 * appends the column scope, composer and unboxed changed flags after them. No field is written
 * after construction, so every call forwards the same captured references.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.Graph;
import com.renvobex.meet.room.RoomPanels;
import com.renvobex.meet.room.VoiceQuestionController;
import com.renvobex.meet.session.RoomSession;
import com.renvobex.meet.ui.RoomScreenKt;

import java.util.Map;

public final class RoomScreenBinding implements ad.f_2 {
    public final Map activeRooms;
    public final nc.i_2 nowParts;
    public final float scale;
    public final boolean tightLabel;
    public final boolean parsed;
    public final RoomSession session;
    /**
     * Declared as a2.u3_2 while the constructor receives an a2.s1_2, so only the a2.u3_2 view is
     * reachable through this field; onRefresh is stored the same way.
     */
    public final a2.u3_2 gained;
    public final a2.s1_2 micLevel;
    public final a2.s1_2 gallery;
    public final int homeDropHover;
    public final RoomPanels max;
    public final boolean memberCount;
    public final a2.s1_2 showConsoleHint;
    public final int hostPinned;
    public final VoiceQuestionController paused;
    public final Context uploadState;
    public final a2.s1_2 connecting;
    public final a2.s1_2 shuffleOffset;
    public final Graph countdown;
    public final a2.u3_2 onRefresh;
    public final int indeterminate;
    public final a2.s1_2 onEndStage;
    public final a2.s1_2 onShowEndStage;
    public final ad.a_2 onEndStageAll;
    public final g.k_2 onBack;
    public final g.k_2 onConsole;
    public final g.k_2 onLeave;
    public final boolean spacing;
    public final a2.s1_2 rows;

    /**
     * Many parameters share a type, such as the three ints hostPinned, homeDropHover and
     * indeterminate or the many a2.s1_2 holders, so swapping two of them still compiles but routes
     * the wrong value; keep this order in step with the forwarding call in c.
     */
    public RoomScreenBinding(boolean spacing, float scale, boolean tightLabel, boolean parsed,
            a2.s1_2 gained, a2.s1_2 micLevel, a2.s1_2 gallery,
            RoomSession session, Map activeRooms, boolean memberCount, a2.s1_2 showConsoleHint, a2.s1_2 onEndStage,
            int hostPinned, int homeDropHover, int indeterminate,
            a2.s1_2 connecting, RoomPanels max, VoiceQuestionController paused,
            nc.i_2 nowParts, Graph countdown, a2.s1_2 onRefresh,
            a2.s1_2 shuffleOffset, Context uploadState,
            g.k_2 onBack, g.k_2 onConsole, g.k_2 onLeave,
            ad.a_2 onEndStageAll, a2.s1_2 onShowEndStage, a2.s1_2 rows) {
        this.spacing = spacing;
        this.scale = scale;
        this.tightLabel = tightLabel;
        this.parsed = parsed;
        this.gained = gained;
        this.micLevel = micLevel;
        this.gallery = gallery;
        this.session = session;
        this.activeRooms = activeRooms;
        this.memberCount = memberCount;
        this.showConsoleHint = showConsoleHint;
        this.onEndStage = onEndStage;
        this.hostPinned = hostPinned;
        this.homeDropHover = homeDropHover;
        this.indeterminate = indeterminate;
        this.connecting = connecting;
        this.max = max;
        this.paused = paused;
        this.nowParts = nowParts;
        this.countdown = countdown;
        this.onRefresh = onRefresh;
        this.shuffleOffset = shuffleOffset;
        this.uploadState = uploadState;
        this.onBack = onBack;
        this.onConsole = onConsole;
        this.onLeave = onLeave;
        this.onEndStageAll = onEndStageAll;
        this.onShowEndStage = onShowEndStage;
        this.rows = rows;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        // The scope is cast to c1.u_2 and placed after all captured values; a scope of any other
        // type throws ClassCastException before the layout runs.
        c1.u_2 columnScope = (c1.u_2) scopeArg;
        a2.o_2 composer = (a2.o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        return RoomScreenKt.roomScreenLayout(this.spacing, this.scale, this.tightLabel, this.parsed, this.gained, this.micLevel, this.gallery, this.session, this.activeRooms, this.memberCount, this.showConsoleHint, this.onEndStage, this.hostPinned, this.homeDropHover, this.indeterminate, this.connecting, this.max, this.paused, this.nowParts, this.countdown, this.onRefresh,
                this.shuffleOffset, this.uploadState, this.onBack, this.onConsole, this.onLeave, this.onEndStageAll, this.onShowEndStage, this.rows, columnScope, composer, intValue);
    }
}
