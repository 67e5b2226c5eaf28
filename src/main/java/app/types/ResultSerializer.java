/*
 * Shared ResultSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class ResultSerializer extends CompositeCodecType {

    public static final ResultSerializer INSTANCE = new ResultSerializer();
}
