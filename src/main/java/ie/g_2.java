/*
 * k0_2 subclass whose overrides return a fixed type string, length and source given at
 * construction. h parses the type string through j0_2.a.
 */
package ie;

import de.k0_2;
import de.x_2;

import java.util.regex.Pattern;

import re.i_2;
import re.q_2;

import u9.j0_2;

public final class g_2 extends k0_2 {
    public final String N;
    public final long O;
    public final q_2 P;

    public g_2(String typeString, long length, q_2 source) {
        this.N = typeString;
        this.O = length;
        this.P = source;
    }

    @Override
    public final long c() {
        return this.O;
    }

    @Override
    public final x_2 h() {
        String value = this.N;
        // A missing type string yields null without any parse attempt.
        if (value == null) {
            return null;
        }
        Pattern pattern = x_2.c;
        try {
            return j0_2.a(value);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Override
    public final i_2 k() {
        return this.P;
    }
}
