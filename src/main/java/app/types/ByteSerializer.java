/*
 * One shared ByteSerializer, built on CompositeCodecType rather than the plain CodecType.
 */
package app.types;

import codecs.CompositeCodecType;

public final class ByteSerializer extends CompositeCodecType {

    public static final ByteSerializer INSTANCE = new ByteSerializer();
}
