/*
 * Pairs a name with a property map. Equality and hashing use both fields, and the text form shows
 * the name and only the map's values.
 */
package descriptor;

import app.compose.t1_2;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
    public final String name;
    public final Map properties;

    public FieldDescriptor(String name, Map properties) {
        this.name = name;
        this.properties = properties;
    }

    public static t1_2 a(String name) {
        return new t1_2(name, 27);
    }

    /**
     * Uses the shared empty map from Collections, so descriptors made here carry no properties.
     */
    public static FieldDescriptor b(String name) {
        return new FieldDescriptor(name, Collections.EMPTY_MAP);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FieldDescriptor)) {
            return false;
        }
        FieldDescriptor that = (FieldDescriptor) other;
        return this.name.equals(that.name) && this.properties.equals(that.properties);
    }

    public final int hashCode() {
        // Uses the same fields as equals. For example, a name hash of 5 and a map hash of 2 give 2
        // + 5 * 31 = 157.
        return this.properties.hashCode() + (this.name.hashCode() * 31);
    }

    public final String toString() {
        // Only values() is printed, so map keys do not appear in this text.
        return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
    }
}
