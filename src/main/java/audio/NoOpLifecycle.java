/*
 * Lifecycle implementation whose start and stop both return with no effect.
 */
package audio;

public final class NoOpLifecycle implements Lifecycle {
    public final void start() {
    }

    public final void stop() {
    }
}
