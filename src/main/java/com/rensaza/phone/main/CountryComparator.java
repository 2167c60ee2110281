package com.rensaza.phone.main;

import android.support.v4.util.Pair;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders (country name, calling code) pairs by country name, the way the device's language sorts
 * words.
 */
class CountryComparator implements Comparator<Pair<String, String>> {
    private final MainApplication application;
    private final Collator collator = Collator.getInstance(Locale.getDefault());

    CountryComparator(MainApplication application) {
        this.application = application;
    }

    @Override
    public int compare(Pair<String, String> first, Pair<String, String> second) {
        // Only the names are compared, so two entries with the same name compare equal whatever
        // their calling codes.
        return collator.compare(first.first, second.first);
    }
}
