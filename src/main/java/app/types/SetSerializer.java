/*
 * Shared SetSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class SetSerializer extends CompositeCodecType {

    public static final SetSerializer INSTANCE = new SetSerializer();
}
