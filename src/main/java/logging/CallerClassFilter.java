/*
 * Stores the names of this class and Logger, passed through m.g, plus a pattern for trailing
 * anonymous-class suffixes.
 */
package logging;

import java.util.List;
import java.util.regex.Pattern;

import oc.m;

public final class CallerClassFilter {
    /**
     * Matches one or more trailing dollar-digit groups, for example the $1$2 in Foo$1$2.
     */
    public static final Pattern anonymousSuffix = Pattern.compile("(\\$\\d+)+$");
    public final List classNames;

    public CallerClassFilter() {
        String[] names = new String[2];
        names[0] = CallerClassFilter.class.getName();
        // Reading the default level makes LogDefaults initialize here.
        Level level = LogDefaults.defaultLevel;
        names[1] = Logger.class.getName();
        this.classNames = m.g(names);
    }
}
