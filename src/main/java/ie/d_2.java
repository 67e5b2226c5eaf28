/*
 * Nine-method contract: b takes an outgoing c0_2 with a length, while c and d each take an
 * incoming i0_2.
 */
package ie;

import de.c0_2;
import de.h0_2;
import de.i0_2;

import he.l_2;

import re.u_2;
import re.w_2;

public interface d_2 {
    void a();

    u_2 b(c0_2 outgoing, long length);

    long c(i0_2 incoming);

    void cancel();

    w_2 d(i0_2 incoming);

    h0_2 e(boolean flag);

    l_2 f();

    void g();

    void h(c0_2 outgoing);
}
