package com.renrelix.util;

/**
 * Text checks the number pages make.
 */
public class StringUtil {

    /**
     * Whether the text is null, empty or only white space.
     */
    public static boolean isBlank(String text) {
        // trim strips every character up to the space, so tabs and newlines alone count as blank.
        return text == null || text.trim().length() == 0;
    }
}
