package com.renvalor.util;

public class StringUtil {

    /**
     * Returns false for null, empty or blank text.
     */
    public static boolean isValid(final String str) {
        return str != null && !str.isBlank();
    }
}
