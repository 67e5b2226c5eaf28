/*
 * Shared single BooleanSerializer instance, a plain CodecType made once at class load.
 */
package app.types;

import codecs.CodecType;

public final class BooleanSerializer extends CodecType {

    public static final BooleanSerializer INSTANCE = new BooleanSerializer();
}
