/*
 * Single-method contract for objects that can be told to clean up.
 */
package app.types;

public interface Cleanable {
    void clean();
}
