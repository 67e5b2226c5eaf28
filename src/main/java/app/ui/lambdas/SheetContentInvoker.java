/*
 * Stores a title, a subtitle, two booleans, a dismiss callback and a level. Invoke forwards them,
 * with the composer and changed flags, to CameraBackgroundPageKt.modeRowContent when the selector
 * is 0, or to RoomSheetKt.micModeRow otherwise. Both targets take the same parameter list, so one
 * instance shape serves two mode rows.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.CameraBackgroundPageKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class SheetContentInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final String title;
    public final String subtitle;
    public final boolean expanded;
    public final boolean compact;
    public final ad.a_2 onDismiss;
    public final int level;

    public SheetContentInvoker(String title, String subtitle, boolean expanded, boolean compact, ad.a_2 onDismiss, int level, int selector) {
        this.selector = selector;
        this.title = title;
        this.subtitle = subtitle;
        this.expanded = expanded;
        this.compact = compact;
        this.onDismiss = onDismiss;
        this.level = level;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxing comes before dispatch, so changed must be a non-null Integer for either target.
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return CameraBackgroundPageKt.modeRowContent(this.title, this.subtitle, this.expanded, this.compact, this.onDismiss, this.level, (a2.o_2) composer, intValue);
            default:
                return RoomSheetKt.micModeRow(this.title, this.subtitle, this.expanded, this.compact, this.onDismiss, this.level, (a2.o_2) composer, intValue);
        }
    }
}
