/*
 * Holds a mutable callback and launcher pair; both start as null.
 */
package app.activityresult;

public final class ActivityResultPair {
    public k.c_2 callback;
    public k.f_2 launcher;
}
