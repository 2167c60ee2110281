package com.renrelix.callmonitor.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/**
 * Phone number forms: normalized (digits and a leading plus only, the form numbers are stored and
 * compared in) and formatted (for display).
 */
public class PhoneNumberFormatter {

    /**
     * Null or empty gives "" without calling the platform.
     */
    public static String normalize(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return PhoneNumberUtils.normalizeNumber(number);
    }

    /**
     * The number in the national form of the user's country, or the international form when it
     * belongs to another country; a number that does not parse comes back as given.
     */
    public static String format(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        if (parsed == null) {
            return number;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // A number of the user's own region is shown in national form, without its country code;
        // any other keeps the international form.
        if (getDefaultRegion().equals(util.getRegionCodeForNumber(parsed))) {
            return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }
        return util.format(parsed, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * The two-letter region the number belongs to, or "" when it is not known.
     */
    public static String getRegion(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        if (parsed == null) {
            return "";
        }
        String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
        // "ZZ" is the library's code for an unknown region; it and null both become "".
        return region == null || "ZZ".equals(region) ? "" : region;
    }

    /**
     * The name of the country the number belongs to, or "" when it is not known.
     */
    public static String getLocation(String number) {
        String region = getRegion(number);
        if (region.isEmpty()) {
            return "";
        }
        // The country's name in the device's language.
        return new Locale("", region).getDisplayCountry();
    }

    private static String getDefaultRegion() {
        String country = Locale.getDefault().getCountry();
        // When the default locale has no country, numbers are read as if they were from the US.
        return TextUtils.isEmpty(country) ? "US" : country;
    }

    private static Phonenumber.PhoneNumber parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            // A number without a leading plus is read as a number of the default region.
            Phonenumber.PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, getDefaultRegion());
            // A number that parses but is not valid is treated as unparsable: format returns it
            // unchanged and the region is "".
            return PhoneNumberUtil.getInstance().isValidNumber(parsed) ? parsed : null;
        } catch (NumberParseException e) {
            return null;
        }
    }
}
