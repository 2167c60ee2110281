package com.renrelix.callmonitor.helper;

import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.rensaza.phone.util.PhoneNumberUtil2;

/**
 * A number's forms for the call screens: normalized (E.164, the form numbers are stored and
 * compared in), formatted for display, and its country and carrier. The program's number helpers
 * do the work.
 */
public class CallFormatter {

    public static String normalizeNumber(String number) {
        return PhoneNumberUtil2.normalize(number);
    }

    /**
     * Same as normalizeNumber.
     */
    public static String normalize(String number) {
        return normalizeNumber(number);
    }

    /**
     * Returns the normalized form, not the display form; use formatForDisplay for text shown to
     * the user.
     */
    public static String formatNumber(String number) {
        return normalizeNumber(number);
    }

    public static String formatForDisplay(String number) {
        return PhoneNumberFormatter.format(number);
    }

    /**
     * format and formatDisplayNumber are the same as formatForDisplay.
     */
    public static String format(String number) {
        return formatForDisplay(number);
    }

    public static String formatDisplayNumber(String number) {
        return formatForDisplay(number);
    }

    public static String getLocation(String number) {
        return PhoneNumberUtil2.getLocation(number);
    }

    public static String getCarrier(String number) {
        return PhoneNumberUtil2.getCarrier(number);
    }
}
