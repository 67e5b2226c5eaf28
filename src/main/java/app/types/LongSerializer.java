/*
 * Shared LongSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class LongSerializer extends CodecType {

    public static final LongSerializer INSTANCE = new LongSerializer();
}
