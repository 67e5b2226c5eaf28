/*
 * Bundles thirty single-argument conversions and callbacks behind one invoke method, chosen by a
 * kind number fixed at construction. Most kinds translate between a packed long, whose high 32
 * bits carry the first component and low 32 bits the second, and a v0.m pair or v0.o_2 quadruple
 * that exposes the components as separate fields. Paired kinds such as 13 and 14, or 15 and 16,
 * are inverses of each other. The remaining kinds draw through VoiceQuestionsUiKt, forward to
 * t3.v_2 helpers or run a callback, and those return the shared unit object nc.y_2.a.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.VoiceQuestionsUiKt;

public final class ConversionMapper implements ad.c_2 {
    public final int kind;

    public ConversionMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        nc.y_2 unit = nc.y_2.a;
        switch (this.kind) {
            case 0:
                return VoiceQuestionsUiKt.drawAnswered((t3.x_2) input);
            case 1:
                return VoiceQuestionsUiKt.drawRecording((t3.x_2) input);
            case 2:
                // Unlike kind 15, which unpacks the same type unconditionally, this kind checks
                // for the unspecified marker before unpacking.
                long offsetBits = ((s2.b_2) input).a;
                // Both halves holding the NaN pattern mark an unspecified value
                if ((9223372034707292159L & offsetBits) != 9205357640488583168L) {
                    return new v0.m(Float.intBitsToFloat((int) (offsetBits >> 32)), Float.intBitsToFloat((int) (offsetBits & 4294967295L)));
                }
                // Returned in place of a pair when the marker is present, so callers of this kind
                // must accept either type.
                return u1.d0_2.a;
            case 3:
                v0.m textSelection = (v0.m) input;
                long binding = (long) Float.floatToRawIntBits(textSelection.a);
                // Raw bits keep NaN payloads intact, and masking the low half with 4294967295L
                // stops a negative float's sign extension from overwriting the high half; for
                // example (1.0f, 2.0f) packs to 0x3F80000040000000.
                return new s2.b_2((binding << 32) | (Float.floatToRawIntBits(textSelection.b) & 4294967295L));
            case 4:
                // The input is only cast, so a value that is not a v0.i_2 throws
                // ClassCastException; otherwise the call just returns unit.
                v0.i_2 measurement = (v0.i_2) input;
                return unit;
            case 5:
                ((ad.a_2) input).invoke();
                return unit;
            case 6:
                return new v0.l_2(((Float) input).floatValue());
            case 7:
                return new v0.l_2(((Integer) input).intValue());
            case 8:
                // The (int) cast truncates toward zero, so a value built by kind 7 from 7 comes
                // back as 7, but one built by kind 6 from 2.9f comes back as 2.
                return (int) ((v0.l_2) input).a;
            case 9:
                // Kinds 9 and 10 copy the single field between i4.f_2 and v0.l_2, one direction
                // each.
                return new v0.l_2(((i4.f_2) input).N);
            case 10:
                return new i4.f_2(((v0.l_2) input).a);
            case 11:
                long dpOffsetBits = ((i4.g_2) input).a;
                return new v0.m(Float.intBitsToFloat((int) (dpOffsetBits >> 32)), Float.intBitsToFloat((int) (dpOffsetBits & 4294967295L)));
            case 12:
                v0.m effect = (v0.m) input;
                long fq = (long) Float.floatToRawIntBits(effect.a);
                return new i4.g_2((fq << 32) | (Float.floatToRawIntBits(effect.b) & 4294967295L));
            case 13:
                long sizeBits = ((s2.e_2) input).a;
                return new v0.m(Float.intBitsToFloat((int) (sizeBits >> 32)), Float.intBitsToFloat((int) (sizeBits & 4294967295L)));
            case 14:
                v0.m finished = (v0.m) input;
                long widthBits = (long) Float.floatToRawIntBits(finished.a);
                return new s2.e_2((widthBits << 32) | (Float.floatToRawIntBits(finished.b) & 4294967295L));
            case 15:
                long pointBits = ((s2.b_2) input).a;
                return new v0.m(Float.intBitsToFloat((int) (pointBits >> 32)), Float.intBitsToFloat((int) (pointBits & 4294967295L)));
            case 16:
                v0.m floatPair2 = (v0.m) input;
                long xBits = (long) Float.floatToRawIntBits(floatPair2.a);
                return new s2.b_2((xBits << 32) | (Float.floatToRawIntBits(floatPair2.b) & 4294967295L));
            case 17:
                long intOffsetBits = ((i4.j_2) input).a;
                // Both halves are read as signed ints, so a high word of 0xFFFFFFFF yields -1
                // rather than a large positive number.
                return new v0.m((int) (intOffsetBits >> 32), (int) (intOffsetBits & 4294967295L));
            case 18:
                v0.m floatPair3 = (v0.m) input;
                // Each component is rounded to the nearest int before packing; masking the low
                // half keeps a negative second component, such as Math.round(-2.7f) = -3, from
                // filling the high 32 bits with ones.
                long lowBits = 4294967295L & ((long) Math.round(floatPair3.b));
                return new i4.j_2((((long) Math.round(floatPair3.a)) << 32) | lowBits);
            case 19:
                long intSizeBits = ((i4.l_2) input).a;
                return new v0.m((int) (intSizeBits >> 32), (int) (intSizeBits & 4294967295L));
            case 20:
                v0.m floatPair4 = (v0.m) input;
                // Unlike kind 18, both components are clamped at zero after rounding: (-2.7f,
                // 3.6f) rounds to (-3, 4), clamps to (0, 4) and packs to the long 4.
                int roundedWidth = Math.round(floatPair4.a);
                if (roundedWidth < 0) {
                    roundedWidth = 0;
                }
                int roundedHeight = Math.round(floatPair4.b);
                if (roundedHeight < 0) {
                    roundedHeight = 0;
                }
                return new i4.l_2((((long) roundedWidth) << 32) | (((long) roundedHeight) & 4294967295L));
            case 21:
                s2.c_2 stateHolder = (s2.c_2) input;
                // Copies the four components field by field; kind 22 is the exact reverse.
                return new v0.o_2(stateHolder.a, stateHolder.b, stateHolder.c, stateHolder.d);
            case 22:
                v0.o_2 progress = (v0.o_2) input;
                return new s2.c_2(progress.a, progress.b, progress.c, progress.d);
            case 23:
                return Float.valueOf(((v0.l_2) input).a);
            case 24:
                t3.v_2.f(0, (t3.x_2) input);
                return unit;
            case 25:
                t3.v_2.f(1, (t3.x_2) input);
                return unit;
            case 26:
                t3.v_2.g((t3.x_2) input);
                return unit;
            case 27:
                w1.e5_2 sheetValue = (w1.e5_2) input;
                float level = w1.v2_2.a;
                // Any input that survives the cast yields Boolean.TRUE; the sheet value itself is
                // not inspected.
                return Boolean.TRUE;
            case 28:
                t3.v_2.g((t3.x_2) input);
                return unit;
            default:
                t3.x_2 clipRect = (t3.x_2) input;
                gd.n_2[] properties = t3.v_2.a;
                t3.w_2 key = t3.t_2.w;
                ((t3.k_2) clipRect).k(key, unit);
                return unit;
        }
    }
}
