/*
 * One shared CharSerializer instance, derived from CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class CharSerializer extends CompositeCodecType {

    public static final CharSerializer INSTANCE = new CharSerializer();
}
