/*
 * Holds a boxed Integer and, on invoke, passes it to one of two UI helpers picked by branch.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;

public final class FloatProviderLambda implements ad.a_2 {
    // Selects which of the merged lambda bodies runs
    public final int branch;
    public final Integer value;

    public FloatProviderLambda(int branch, Integer value) {
        this.branch = branch;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        int which = this.branch;
        // Branch 0 breaks out to bannerHeight; every other value, 1 included, goes to
        // uploadProgressFraction. The Integer reference is passed as stored, null included.
        switch (which) {
            default: {
                return RoomSheetKt.uploadProgressFraction(this.value);
            }
            case 0: 
        }
        return RoomScreenKt.bannerHeight(this.value);
    }
}
