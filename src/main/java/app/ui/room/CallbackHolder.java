/*
 * Wraps one optional callback and compares holders by reference identity: two holders are equal
 * exactly when they hold the same callback object, or when both hold null.
 */
package app.ui.room;

public final class CallbackHolder {
    /**
     * Mask 63 has bit 0 set, so the shared default always holds a null callback, whatever is
     * passed as the second argument.
     */
    public static final CallbackHolder DEFAULT = new CallbackHolder(63, null);
    public final ad.c_2 onClick;

    public CallbackHolder(int mask, ad.c_2 callback) {
        // Bit 0 of the mask means the callback argument was left out.
        ad.c_2 resolved = (mask & 1) != 0 ? null : callback;
        this.onClick = resolved;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj instanceof CallbackHolder) {
            ad.c_2 other = ((CallbackHolder) obj).onClick;
            return this.onClick == other;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        ad.c_2 callback = this.onClick;
        return ((callback != null) ? callback.hashCode() : 0) * 28629151;
    }
}
