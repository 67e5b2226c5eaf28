/*
 * Shared ListSerializer singleton, a CompositeCodecType with no added members.
 */
package app.types;

import codecs.CompositeCodecType;

public final class ListSerializer extends CompositeCodecType {

    public static final ListSerializer INSTANCE = new ListSerializer();
}
