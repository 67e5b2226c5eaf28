/*
 * Single ByteArraySerializer instance, built in a static initializer when the class first loads.
 */
package app.types;

import codecs.CodecType;

public final class ByteArraySerializer extends CodecType {

    public static final ByteArraySerializer INSTANCE;

    static {
        ByteArraySerializer inst = new ByteArraySerializer();
        INSTANCE = inst;
    }
}
