/*
 * Stores the arguments of one of seven deferred calls and, when invoked with composerArg and
 * changedArg, casts them back and forwards them to the function chosen by kind. The five-argument
 * constructor takes kind from its caller, while the other two constructors fix kind at 5 and 6.
 * Kinds 0 to 4 return whatever their target returns and pass changedArg through unboxed; kinds 5
 * and 6 call a target whose result is not used and return nc.y_2.a instead.
 */
package app.ui.lambdas;

import app.compose.b_2;

import com.renvobex.meet.net.ManagedRoom;
import com.renvobex.meet.net.RoomListItem;
import com.renvobex.meet.room.SignedAs;
import com.renvobex.meet.ui.CreateRoomScreenKt;
import com.renvobex.meet.ui.EntryUiKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.RoomsScreenKt;

import v9.o9_2;

public final class ComposableInvoker implements ad.e_2 {
    public final int kind;
    /**
     * Cast per case to ManagedRoom, SignedAs, String, RoomListItem, m2.r_2 or h4.j_2, so its type
     * must match the kind it was built with.
     */
    public final Object subject;
    public final boolean flag;
    /**
     * Cast per case to ad.a_2 or ad.c_2; for kind 6 it holds a u1.s0_2 instead of a handler.
     */
    public final Object callback;
    /**
     * Kinds 0 to 4 pass this unchanged next to the unboxed changedArg; kinds 5 and 6 OR it with 1,
     * pass the result through b_2.A and use that in place of changedArg.
     */
    public final int changed;

    public ComposableInvoker(Object subject, boolean flag, nc.e_2 callback, int changed, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }

    @Override // ad.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                ad.a_2 onRoomClick = (ad.a_2) this.callback;
                ManagedRoom managedRoom = (ManagedRoom) this.subject;
                return CreateRoomScreenKt.managedRoomContent(managedRoom, this.flag, onRoomClick, this.changed, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 1:
                ad.c_2 onSignedChange = (ad.c_2) this.callback;
                boolean enabled = this.flag;
                SignedAs as = (SignedAs) this.subject;
                return EntryUiKt.signedAsContent(as, enabled, onSignedChange, this.changed, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 2:
                ad.a_2 onTextClick = (ad.a_2) this.callback;
                String str = (String) this.subject;
                return RoomSheetKt.labeledButtonContent(str, this.flag, onTextClick, this.changed, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 3:
                ad.c_2 onTextChange = (ad.c_2) this.callback;
                String str2 = (String) this.subject;
                return RoomSheetKt.labeledToggleContent(str2, this.flag, onTextChange, this.changed, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 4:
                ad.a_2 onItemClick = (ad.a_2) this.callback;
                RoomListItem roomListItem = (RoomListItem) this.subject;
                return RoomsScreenKt.roomListItemContent(roomListItem, this.flag, onItemClick, this.changed, (a2.o_2) composerArg, ((Integer) changedArg).intValue());
            case 5:
                ad.a_2 onClick = (ad.a_2) this.callback;
                m2.r_2 modifier = (m2.r_2) this.subject;
                // Sets the lowest bit before b_2.A, for example changed 4 becomes 5; changedArg is
                // not read on this path.
                int updatedFlags = b_2.A(this.changed | 1);
                v9.o1_2.c(modifier, onClick, this.flag, (a2.o_2) composerArg, updatedFlags);
                return nc.y_2.a;
            // Reached by kind 6 and by any other value outside 0 to 5, including values given to
            // the five-argument constructor, which then must supply an h4.j_2 and a u1.s0_2.
            default:
                h4.j_2 value = (h4.j_2) this.subject;
                u1.s0_2 holder = (u1.s0_2) this.callback;
                int restartFlags = b_2.A(this.changed | 1);
                o9_2.a(this.flag, value, holder, (a2.o_2) composerArg, restartFlags);
                return nc.y_2.a;
        }
    }

    /**
     * Fixes kind at 5, storing the modifier as subject and onClick as callback.
     */
    public ComposableInvoker(m2.r_2 modifier, ad.a_2 onClick, boolean flag, int changed) {
        this.kind = 5;
        this.subject = modifier;
        this.callback = onClick;
        this.flag = flag;
        this.changed = changed;
    }

    /**
     * Fixes kind at 6; the target receives flag first, then value and holder.
     */
    public ComposableInvoker(boolean flag, h4.j_2 value, u1.s0_2 holder, int changed) {
        this.kind = 6;
        this.flag = flag;
        this.subject = value;
        this.callback = holder;
        this.changed = changed;
    }

}
