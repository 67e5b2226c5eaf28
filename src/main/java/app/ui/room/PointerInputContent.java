/*
 * Builds composable content in three modes chosen by kind. Kind 0 returns a pointer-input modifier
 * from f3.h0_2.a, backed by a PointerInputHandler. Kind 1 feeds an offset source into a v0.c_2
 * animatable and lets content build the modifier from a provider of the animation state. Any other
 * kind has content fill a y0.e_2 builder, which is then applied to the y0.c_2 held in arg. Kinds 0
 * and 1 create each helper only when its slot yields the sentinel or when an f or h check reports
 * a change, and they pair d0 at entry with q(false) before returning.
 */
package app.ui.room;

import app.compose.t2_2;
import app.compose.u3_2;
import app.compose.w2_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerInputContent implements ad.f_2 {
    public final int kind;
    public final ad.c_2 content;
    public final Object arg;

    public PointerInputContent(ad.a_2 offsetSource, ad.c_2 content) {
        this.kind = 1;
        this.arg = offsetSource;
        this.content = content;
    }

    /**
     * arg must match kind: an a1.k_2 for kind 0, an ad.a_2 for kind 1 and a y0.c_2 for any higher
     * kind. A mismatch fails with a ClassCastException at the cast.
     */
    public PointerInputContent(int i, ad.c_2 content, Object arg) {
        this.kind = i;
        this.content = content;
        this.arg = arg;
    }

    @Override
    public final Object c(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0: {
                m2.r_2 modifier = (m2.r_2) obj;
                a2.o_2 composer = (a2.o_2) obj2;
                ((Number) obj3).intValue();
                a1.k_2 interactionSource = (a1.k_2) this.arg;
                a2.w_2 composerImpl = (a2.w_2) composer;
                composerImpl.d0(-102778667);
                Object scopeValue = composerImpl.P();
                Object empty = a2.n_2.a;
                if (scopeValue == empty) {
                    scopeValue = a2.b_2.l(composerImpl);
                    composerImpl.n0(scopeValue);
                }

                ld.w_2 scope = (ld.w_2) scopeValue;
                Object stateValue = composerImpl.P();

                // The interaction state starts with a null value. The same object is given to both
                // the t2_2 callback and the handler, so they share it.
                if (stateValue == empty) {
                    stateValue = a2.b_2.s(null);
                    composerImpl.n0(stateValue);
                }

                a2.s1_2 interactionState = (a2.s1_2) stateValue;
                a2.s1_2 latestContent = a2.b_2.w(this.content, composerImpl);
                boolean sourceChanged = composerImpl.f(interactionSource);
                Object effectValue = composerImpl.P();

                // The callback is rebuilt when the interaction source changes, so it never keeps
                // an old source. The interaction state stays the same object across rebuilds,
                // because its slot is filled only when empty.
                if (sourceChanged || effectValue == empty) {
                    effectValue = new t2_2(10, interactionState, interactionSource);
                    composerImpl.n0(effectValue);
                }

                a2.b_2.c(interactionSource, (ad.c_2) effectValue, composerImpl);
                // The single | evaluates all three checks, so none is skipped once an earlier one
                // returns true.
                boolean changed = composerImpl.h(scope) | composerImpl.f(interactionSource) | composerImpl.f(latestContent);
                Object handlerValue = composerImpl.P();

                if (changed || handlerValue == empty) {
                    handlerValue = new PointerInputHandler(scope, interactionState, interactionSource, latestContent);
                    composerImpl.n0(handlerValue);
                }

                PointerInputEventHandler handler = (PointerInputEventHandler) handlerValue;
                m2.r_2 result = f3.h0_2.a(m2.o_2.a, interactionSource, handler);
                composerImpl.q(false);
                return result;
            }

            case 1: {
                m2.r_2 modifier = (m2.r_2) obj;
                a2.o_2 composer = (a2.o_2) obj2;
                ((Number) obj3).intValue();
                a2.w_2 composerImpl = (a2.w_2) composer;
                composerImpl.d0(759876635);
                ad.a_2 offsetSource = (ad.a_2) this.arg;
                Object offsetValue = composerImpl.P();
                Object empty = a2.n_2.a;
                // The state built from offsetSource by a2.b_2.n is made only when its slot is
                // empty, and its current value seeds the animatable below.
                if (offsetValue == empty) {
                    offsetValue = a2.b_2.n(offsetSource);
                    composerImpl.n0(offsetValue);
                }

                u3_2 targetOffset = (u3_2) offsetValue;
                Object animatableValue = composerImpl.P();

                // The initial value copies the target's current offset, so the animatable already
                // sits at the target before the effect runs.
                if (animatableValue == empty) {
                    long initialOffset = ((s2.b_2) targetOffset.getValue()).a;
                    s2.b_2 initialValue = new s2.b_2(initialOffset);
                    v0.m1_2 converter = u1.d0_2.b;
                    long threshold = u1.d0_2.c;
                    s2.b_2 thresholdValue = new s2.b_2(threshold);
                    animatableValue = new v0.c_2(initialValue, converter, thresholdValue, 8);
                    composerImpl.n0(animatableValue);
                }

                v0.c_2 animatable = (v0.c_2) animatableValue;
                boolean animatableChanged = composerImpl.h(animatable);
                Object effectValue = composerImpl.P();

                // A new w2_2 block holding both the target state and the animatable is made
                // whenever h reports that the animatable changed. It is then passed to a2.b_2.g
                // together with nc.y_2.a.
                if (animatableChanged || effectValue == empty) {
                    effectValue = new w2_2(targetOffset, animatable, null, 13);
                    composerImpl.n0(effectValue);
                }

                a2.b_2.g(composerImpl, (ad.e_2) effectValue, nc.y_2.a);
                v0.k_2 animationState = animatable.c;
                boolean stateChanged = composerImpl.f(animationState);
                Object providerValue = composerImpl.P();
                if (stateChanged || providerValue == empty) {
                    providerValue = new u1.c0_2(animationState, 0);
                    composerImpl.n0(providerValue);
                }

                ad.a_2 offsetProvider = (ad.a_2) providerValue;
                m2.r_2 result = (m2.r_2) this.content.invoke(offsetProvider);
                composerImpl.q(false);
                return result;
            }

            default: {
                c1.y_2 itemScope = (c1.y_2) obj;
                a2.o_2 composer = (a2.o_2) obj2;
                int intValue = ((Number) obj3).intValue();
                // parametersChanged is false only when bit 4 is set and bit 0 is clear. For
                // example, 16 gives false, while 17 or 0 give true.
                boolean parametersChanged = (intValue & 17) != 16;
                int flags = intValue & 1;
                a2.w_2 composerImpl = (a2.w_2) composer;
                if (composerImpl.U(flags, parametersChanged)) {
                    Object builderValue = composerImpl.P();
                    Object empty = a2.n_2.a;
                    if (builderValue == empty) {
                        builderValue = new y0.e_2();
                        composerImpl.n0(builderValue);
                    }

                    y0.e_2 builder = (y0.e_2) builderValue;
                    y0.c_2 target = (y0.c_2) this.arg;
                    // Clearing the builder's list first means each pass applies only what content
                    // adds this time, not entries kept from an earlier pass.
                    builder.a.clear();
                    this.content.invoke(builder);
                    builder.a(target, composerImpl, 0);
                } else {
                    // When U returns false, content is not invoked and the builder is not applied.
                    composerImpl.X();
                }

                return nc.y_2.a;
            }
        }
    }
}
