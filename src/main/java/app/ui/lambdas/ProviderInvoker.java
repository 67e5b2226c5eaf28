/*
 * Supplies a value on demand for a kind fixed at construction, with twenty-nine explicit kinds
 * plus a default. Kinds 0 to 7 delegate to app factory functions, kinds 8, 10, 12 to 14, 21, 26
 * and 28 return a value read from a static field, and kinds 11, 19, 22 to 25, 27 and the default
 * construct a new object on each call. Kind 9 returns null, kinds 16 and 18 return Boolean true,
 * kind 20 false and kind 17 a boxed 1.0f.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.RoomPanelsUiKt;
import com.renvobex.meet.ui.RoomScreenKt;
import com.renvobex.meet.ui.RoomSheetKt;
import com.renvobex.meet.ui.StageDialogsKt;
import com.renvobex.meet.ui.ThemeKt;

import java.util.UUID;

import w1.h7_2;

public final class ProviderInvoker implements ad.a_2 {
    public final int kind;

    public ProviderInvoker(int kind) {
        this.kind = kind;
    }

    @Override // ad.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return RoomPanelsUiKt.panelStateFactory();
            case 1:
                return RoomPanelsUiKt.panelDefaultsFactory();
            case 2:
                return RoomScreenKt.screenStateFactory();
            case 3:
                return RoomScreenKt.screenDefaultsFactory();
            case 4:
                return RoomSheetKt.sheetStateFactory();
            case 5:
                return StageDialogsKt.dialogStateFactory();
            case 6:
                return StageDialogsKt.dialogDefaultsFactory();
            case 7:
                return ThemeKt.getDefaultPalette();
            case 8: {
                // The unused reads in these cases only force the owning class to initialize.
                sd.e_2 dispatcher = ld.j0_2.a;
                return sd.d_2.O;
            }
            // A null result here is the intended value for kind 9, not a missing case.
            case 9: {
                a2.m0_2 local = u1.e0_2.a;
                return null;
            }
            case 10:
                return u1.z0_2.b;
            case 11:
                // The new object is built around a ConversionMapper(5) and has d() called on it
                // before it is returned, so callers receive it only after that call.
                k2.t_2 mediaProjectionBridge = new k2.t_2(new ConversionMapper(5));
                mediaProjectionBridge.d();
                return mediaProjectionBridge;
            case 12: {
                float size = w1.j_2.a;
                return w1.d1_2.a;
            }
            case 13: {
                a2.m0_2 local = w1.s_2.a;
                return w1.g1_2.a;
            }
            case 14: {
                a2.m0_2 local = w1.s_2.a;
                return w1.h1_2.a;
            }
            case 15:
                return w1.u0_2.d(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                        0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1, 65535);
            case 16: {
                a2.v3_2 local = w1.u0_2.a;
                return true;
            }
            case 17:
                // Boxed explicitly, so the caller always gets a Float rather than a primitive.
                return Float.valueOf(1.0f);
            case 18: {
                j3.m value = w1.z1_2.a;
                return true;
            }
            case 19:
                // A new i4.f_2 per call; kind 25 builds the same type with 0 instead of 48.
                return new i4.f_2(48);
            case 20: {
                a2.v3_2 local = w1.a2_2.a;
                return false;
            }
            case 21:
                return w1.z2_2.a;
            case 22:
                // Generated anew on every invocation, so repeated calls do not share one
                // identifier.
                UUID randomUUID = UUID.randomUUID();
                return randomUUID;
            case 23:
                return new w1.a4_2();
            case 24:
                return new w1.u4(w1.t4.a, w1.t4.b, w1.t4.c, w1.t4.d, w1.t4.f);
            case 25:
                return new i4.f_2(0);
            case 26:
                return z1.t0_2.a;
            case 27:
                return new h7_2(null, null, null, null, null, null, null, null, null, null, null, null, 32767);
            case 28: {
                a2.m0_2 local = androidx.compose.foundation.c_2.a;
                return x0.v_2.a;
            }
            // Any kind outside 0 to 28, negatives included, builds a new x0.n0_2.
            default:
                return new x0.n0_2();
        }
    }

}
