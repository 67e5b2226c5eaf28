/*
 * Abstract base that gives its subclasses the KSerializer interface and nothing else.
 */
package app.serial;

import kotlinx.serialization.KSerializer;

public abstract class BaseSerializer implements KSerializer {
}
