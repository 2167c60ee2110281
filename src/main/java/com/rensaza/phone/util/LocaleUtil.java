package com.rensaza.phone.util;

import android.os.Build;

import java.util.Locale;

/**
 * The device's region and name as the locale and build report them.
 */
public class LocaleUtil {

    /**
     * Upper-case ISO 3166 region of the default locale, e.g. "US", which libphonenumber takes as
     * the region of numbers written without a country code.
     */
    public static String getRegionCode() {
        // Empty when the locale has no country, as with a bare "en" locale.
        return Locale.getDefault().getCountry();
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
