/*
 * Shared OptionSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class OptionSerializer extends CompositeCodecType {

    public static final OptionSerializer INSTANCE = new OptionSerializer();
}
