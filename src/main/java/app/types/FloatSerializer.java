/*
 * Shared FloatSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class FloatSerializer extends CodecType {

    public static final FloatSerializer INSTANCE = new FloatSerializer();
}
