/*
 * Shared StringSerializer singleton, a plain CodecType with no added members.
 */
package app.types;

import codecs.CodecType;

public final class StringSerializer extends CodecType {

    public static final StringSerializer INSTANCE = new StringSerializer();
}
