/*
 * Holds integer resource identifiers for three weights of one font family.
 */
package com.renvobex.meet;

public abstract class R$font {
    public static int vazir_bold = 2131230720;
    public static int vazir_medium = 2131230721;
    public static int vazir_regular = 2131230722;
}
