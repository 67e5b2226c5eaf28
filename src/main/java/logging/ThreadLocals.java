/*
 * Holds two shared ThreadLocals: threadValue starts unset, and threadFlag is given FALSE.
 */
package logging;

public abstract class ThreadLocals {
    public static final ThreadLocal threadValue = new ThreadLocal<>();
    public static final ThreadLocal threadFlag;

    static {
        ThreadLocal threadLocal = new ThreadLocal<>();
        // The set affects only the thread running class initialization; other threads read null
        // from threadFlag until they set it.
        threadLocal.set(Boolean.FALSE);
        threadFlag = threadLocal;
    }
}
