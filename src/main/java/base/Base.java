/*
 * Abstract subclass of AbstractBase that adds no members.
 */
package base;

public abstract class Base extends AbstractBase {
}
