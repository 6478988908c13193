package com.teldalia.kt.utils;

import java.util.regex.Pattern;

/**
 * Checks of what the user types.
 */
public class RegExp {

    private static boolean matches(String regex, String s) {
        return s != null && Pattern.matches(regex, s);
    }

    /** Names of places, areas, numbers: letters, digits, spaces, "_", "-" and ".". */
    public static boolean StringEditRegExp(String s) {
        return matches("^[\\p{L}\\p{N} _.\\-]+$", s);
    }

    /** 6 to 16 letters or digits. */
    public static boolean PassWordRegExp(String s) {
        return matches("^[A-Za-z0-9]{6,16}$", s);
    }

    /** A phone number: 3 to 20 digits. */
    public static boolean MobileNoRegExp(String s) {
        return matches("^[0-9]{3,20}$", s);
    }

    /** A phone number that may start with "+" (country code). */
    public static boolean MobileNoRegExpEx(String s) {
        return matches("^\\+?[0-9]{3,20}$", s);
    }

    /** A person's name: 1 to 20 letters, digits or spaces. */
    public static boolean PersonNameRegExp(String s) {
        return matches("^[\\p{L}\\p{N} ]{1,20}$", s);
    }

    public static boolean EmailRegExp(String s) {
        return matches("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$", s);
    }

    /** A watch IMEI: 15 digits. */
    public static boolean IMEIRegExp(String s) {
        return matches("^[0-9]{15}$", s);
    }
}
