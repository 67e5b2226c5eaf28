/*
 * Contract for a component that can be started, paused, resumed and stopped.
 */
package audio;

public interface Controller {
    void pause();

    void resume();

    void start();

    void stop();
}
