/*
 * Minimal contract for a component with one start and one stop step.
 */
package audio;

public interface Lifecycle {
    void start();

    void stop();
}
