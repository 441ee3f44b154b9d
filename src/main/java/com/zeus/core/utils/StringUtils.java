package com.zeus.core.utils;

public class StringUtils {

    /**
     * An id made only of letters, digits, '_', '-' and '.'.
     */
    public static boolean isNormalStr(String str) {
        // null and "" are both rejected, because the + needs at least one character.
        return str != null && str.matches("[A-Za-z0-9_.\\-]+");
    }
}
