package com.rensaza.phone.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.rensaza.phone.main.MainApplication;

import java.util.Locale;

/**
 * Number helpers on top of libphonenumber. Numbers are compared in their normalized (E.164) form,
 * read in the country of the SIM card, else of the device's locale.
 */
public class PhoneNumberUtil2 {

    /**
     * The number in E.164 form ("+14155550123"); a number libphonenumber cannot read keeps only
     * its dial characters. Null stays null.
     */
    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        Phonenumber.PhoneNumber parsed = parse(number);
        if (parsed == null) {
            return PhoneNumberUtils.normalizeNumber(number);
        }
        // "(415) 555-0123" read in region "US" becomes "+14155550123".
        return PhoneNumberUtil.getInstance().format(parsed, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    public static String normalizeNumber(String number) {
        return normalize(number);
    }

    /**
     * Calling code of the device's country, 1 for the United States.
     */
    public static int getCountryCallingCode() {
        // libphonenumber gives 0 for a region it does not know.
        return PhoneNumberUtil.getInstance().getCountryCodeForRegion(getDefaultRegion());
    }

    /**
     * Name of the country the number belongs to, in the device's language; empty when unknown.
     */
    public static String getLocation(String number) {
        Phonenumber.PhoneNumber parsed = parse(number);
        if (parsed == null) {
            return "";
        }
        String region = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
        // "ZZ" is libphonenumber's unknown region.
        if (TextUtils.isEmpty(region) || "ZZ".equals(region)) {
            return "";
        }
        // Country name in the default locale, e.g. "France" for a +33 number in an English locale.
        return new Locale("", region).getDisplayCountry();
    }

    public static String getGeocoderInfo(String number) {
        return getLocation(number);
    }

    /**
     * The app ships no carrier data, so only the device's own carrier is known: it is given for
     * the device's own number and empty for any other.
     */
    public static String getCarrier(String number) {
        Context context = MainApplication.getInstance();
        if (context == null || TextUtils.isEmpty(number)) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String own = AppSettings.getUserNumber();
        // Both sides are normalized, so "+14155550123" and "(415) 555-0123" match on a US SIM.
        if (telephonyManager != null && !TextUtils.isEmpty(own) && TextUtils.equals(normalize(own), normalize(number))) {
            String name = telephonyManager.getNetworkOperatorName();
            return name == null ? "" : name;
        }
        return "";
    }

    public static String getCarrierName(String number) {
        return getCarrier(number);
    }

    /**
     * The block rules of the settings that go by the number alone: a hidden number when hidden
     * numbers are blocked, a number of another country when international numbers are blocked.
     */
    public static boolean matchesBlockPattern(String number) {
        // Checked first, so a hidden number never reaches the international rule.
        if (isHiddenNumber(number)) {
            return AppSettings.isHiddenNumberBlockEnabled();
        }
        if (AppSettings.isInternationalNumberBlockEnabled()) {
            Phonenumber.PhoneNumber parsed = parse(number);
            // A number that cannot be read is not counted as international; a +44 number on a US
            // SIM gives 44 against 1 and is blocked.
            return parsed != null && parsed.getCountryCode() != getCountryCallingCode();
        }
        return false;
    }

    private static boolean isHiddenNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            // Null or empty counts as hidden.
            return true;
        }
        // Networks report withheld numbers as negative numbers or as words such as "Private".
        return number.startsWith("-") || !number.matches(".*[0-9].*");
    }

    private static Phonenumber.PhoneNumber parse(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        try {
            // A number starting with "+" carries its own country; the default region applies only
            // to the others.
            return PhoneNumberUtil.getInstance().parse(number, getDefaultRegion());
        } catch (NumberParseException e) {
            return null;
        }
    }

    static String getDefaultRegion() {
        Context context = MainApplication.getInstance();
        if (context != null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iso = telephonyManager == null ? null : telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(iso)) {
                // SIM ISO codes come in lower case; "us" becomes "US", the form libphonenumber
                // takes.
                return iso.toUpperCase(Locale.US);
            }
        }
        String country = Locale.getDefault().getCountry();
        // "US" when the locale has no country either.
        return TextUtils.isEmpty(country) ? "US" : country;
    }
}
