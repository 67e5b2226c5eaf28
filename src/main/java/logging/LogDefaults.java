/*
 * Sets the default logging level to OFF.
 */
package logging;

public abstract class LogDefaults {
    public static final Level defaultLevel = Level.OFF;
}
