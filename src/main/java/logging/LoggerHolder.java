/*
 * Creates one shared CallerClassFilter when this class initializes.
 */
package logging;

public abstract class LoggerHolder {
    public static final CallerClassFilter logger = new CallerClassFilter();
}
