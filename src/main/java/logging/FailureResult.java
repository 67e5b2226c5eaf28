/*
 * Outcome subclass holding one value of any type, set at construction.
 */
package logging;

public final class FailureResult extends Outcome {
    public final Object value;

    public FailureResult(Object value) {
        this.value = value;
    }
}
