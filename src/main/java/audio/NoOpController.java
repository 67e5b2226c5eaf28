/*
 * Controller whose start, pause, resume and stop all return with no effect.
 */
package audio;

public final class NoOpController implements Controller {
    public final void pause() {
    }

    public final void resume() {
    }

    public final void start() {
    }

    public final void stop() {
    }
}
