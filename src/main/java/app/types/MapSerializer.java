/*
 * Shared MapSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class MapSerializer extends CompositeCodecType {

    public static final MapSerializer INSTANCE = new MapSerializer();
}
