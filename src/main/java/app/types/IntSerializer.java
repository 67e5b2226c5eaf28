/*
 * Shared IntSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class IntSerializer extends CodecType {

    public static final IntSerializer INSTANCE = new IntSerializer();
}
