/*
 * Stores the arguments of one of two composable calls and replays them when invoked with a
 * composer and an Integer of changed flags. The constructor used fixes the selector. The
 * String-based form sets 0 and forwards to EntryUiKt.entryButtonUpdate. The other form sets 1 and
 * calls the material3 helper. Fields are typed Object so both argument lists can share them, and
 * each branch casts them back. A field holding the wrong type for its selector therefore fails
 * with a ClassCastException.
 */
package app.ui.lambdas;

import com.renvobex.meet.ui.EntryUiKt;

public final class EntryContentInvoker implements ad.e_2 {
    // Which of the shared bodies below this instance calls.
    public final int selector;
    public final Object head;
    public final Object subtitle;
    public final Object options;
    public final boolean enabled;
    public final boolean selected;
    public final Object onClick;
    public final int flags;

    /**
     * Selector 0: every field keeps the meaning its name suggests, and all seven values are passed
     * through unchanged.
     */
    public EntryContentInvoker(String head, String subtitle, z2.e_2 options, boolean enabled, boolean selected, ad.a_2 onClick, int flags) {
        this.selector = 0;
        this.head = head;
        this.subtitle = subtitle;
        this.options = options;
        this.enabled = enabled;
        this.selected = selected;
        this.onClick = onClick;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = ((Integer) changed).intValue();
        switch (this.selector) {
            case 0:
                return EntryUiKt.entryButtonUpdate((String) this.head, (String) this.subtitle, (z2.e_2) this.options, this.enabled, this.selected, (ad.a_2) this.onClick, this.flags, (a2.o_2) composer, intValue);
            default:
                Object style = this.head;
                Object slot = this.subtitle;
                Object holder = this.options;
                Object shape = this.onClick;
                int flagsValue = this.flags;
                ((Integer) changed).getClass();
                // The stored flags are ORed with 1 before conversion, so the lowest bit is always
                // set. The incoming changed value is only null-checked by getClass just above and
                // is otherwise ignored.
                int changedFlags = a2.b_2.A(flagsValue | 1);
                a2.o_2 composerValue = (a2.o_2) composer;
                androidx.compose.material3.a_2.b((m2.r_2) style, this.enabled, this.selected, (w1.b6_2) slot, (a1.k_2) holder, (t2.n0_2) shape, composerValue, changedFlags);
                // Returns the static nc.y_2.a instead of a callee's result, unlike branch 0.
                return nc.y_2.a;
        }
    }

    /**
     * Selector 1 reuses the fields under other meanings: head holds the style, subtitle the slot,
     * options the holder and onClick the shape, matching the locals read in invoke.
     */
    public EntryContentInvoker(m2.r_2 head, boolean enabled, boolean selected, w1.b6_2 subtitle, a1.k_2 options, t2.n0_2 onClick, int flags) {
        this.selector = 1;
        this.head = head;
        this.enabled = enabled;
        this.selected = selected;
        this.subtitle = subtitle;
        this.options = options;
        this.onClick = onClick;
        this.flags = flags;
    }
}
