/*
 * Shared ShortSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class ShortSerializer extends CodecType {

    public static final ShortSerializer INSTANCE = new ShortSerializer();
}
