/*
 * Shared UnitSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class UnitSerializer extends CompositeCodecType {

    public static final UnitSerializer INSTANCE = new UnitSerializer();
}
