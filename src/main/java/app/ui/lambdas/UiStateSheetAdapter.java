/*
 * Three-argument lambda that captures a UI state and a callback and casts the call arguments to
 * scope, composer and change flags. It passes all five values to one of three room sheet item
 * builders selected by kind.
 */
package app.ui.lambdas;

import com.renvobex.meet.session.UiState;
import com.renvobex.meet.ui.RoomSheetKt;

public final class UiStateSheetAdapter implements ad.f_2 {
    public final UiState uiState;
    public final int kind;
    public final ad.c_2 callback;

    public UiStateSheetAdapter(UiState state, ad.c_2 action, int kind) {
        this.kind = kind;
        this.uiState = state;
        this.callback = action;
    }

    @Override
    public final Object c(Object p0, Object p1, Object p2) {
        e1.c_2 scope = (e1.c_2) p0;
        a2.o_2 composer = (a2.o_2) p1;
        // Unboxing p2 throws a NullPointerException if it is null, before any branch runs.
        int changed = (Integer) p2;
        switch (kind) {
            case 0:
                return RoomSheetKt.questionsItem(uiState, callback, scope, composer, changed);
            case 1:
                return RoomSheetKt.questionAnswersItem(uiState, callback, scope, composer, changed);
            default:
                return RoomSheetKt.orderQuestionsItem(uiState, callback, scope, composer, changed);
        }
    }
}
