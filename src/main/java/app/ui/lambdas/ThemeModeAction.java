/*
 * Binds an Android Context to a ThemeMode handler. invoke casts its one argument to ThemeMode and
 * passes it with the context to LoginScreenKt.saveThemeMode for branch 0 or to
 * RoomSheetKt.sheetContent otherwise.
 */
package app.ui.lambdas;

import android.content.Context;

import com.renvobex.meet.ui.LoginScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.ThemeMode;

import kotlin.jvm.functions.Function1;

/** Callback receiving the chosen {@link ThemeMode}; {@code branch} selects the handler. */
public final class ThemeModeAction implements Function1 {
    public final int branch;
    public final Context context;

    public ThemeModeAction(Context context, int branch) {
        this.branch = branch;
        this.context = context;
    }

    @Override
    public Object invoke(Object value) {
        switch (branch) {
            // A value that is not a ThemeMode throws ClassCastException before either handler
            // runs.
            case 0: { return LoginScreenKt.saveThemeMode(context, (ThemeMode) value); }
            default: { return RoomSheetKt.sheetContent(context, (ThemeMode) value); }
        }
    }
}
