/*
 * Shared DoubleSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class DoubleSerializer extends CodecType {

    public static final DoubleSerializer INSTANCE = new DoubleSerializer();
}
