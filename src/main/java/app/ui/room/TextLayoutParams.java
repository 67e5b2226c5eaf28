/*
 * Plain mutable holder that groups direction, density, font resolver, style, text and constraints,
 * with no behavior.
 */
package app.ui.room;

public final class TextLayoutParams {
    public i4.m layoutDirection;
    public i4.c_2 density;
    public a4.j_2 fontResolver;
    public w3.m0_2 style;
    public Object text;
    public long constraints;
}
