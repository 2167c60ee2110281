/*
 * Loads, off the main thread, the number's location and carrier and its count of private log rows,
 * then fills the details page. doInBackground packs the results into a three-string array:
 * location, carrier, count. onPostExecute unpacks that array and does nothing if the fragment was
 * detached meanwhile.
 */
package com.renrelix.privacycall.ui.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.privacycall.db.PrivacyCallLogContract;
import com.rensaza.callerid.R;

import android.database.Cursor;

/**
 * Fills the details page's subtitle with where the number is from and its carrier, and the
 * history entry with how many private calls it has.
 */
class NumberDetailsTask extends AsyncTask<Void, Void, String[]> {
    private final PrivacyCallDetailsFragment fragment;

    NumberDetailsTask(PrivacyCallDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected String[] doInBackground(Void... params) {
        String number = fragment.phoneNumber;
        int calls = 0;
        // Matches rows on the normalized number, the form the private log stores.
        Cursor cursor = fragment.context.getContentResolver().query(PrivacyCallLogContract.CONTENT_URI,
                new String[]{PrivacyCallLogContract.CALL_ID}, PrivacyCallLogContract.NUMBER + "=?",
                new String[]{CallFormatter.normalizeNumber(number)}, null);
        // A null cursor leaves the count at 0.
        if (cursor != null) {
            calls = cursor.getCount();
            cursor.close();
        }
        // The count travels as a string so it fits in the String array, and it is parsed back in
        // onPostExecute.
        return new String[]{CallFormatter.getLocation(number), CallFormatter.getCarrier(number), String.valueOf(calls)};
    }

    @Override
    protected void onPostExecute(String[] result) {
        if (!fragment.isAdded()) {
            return;
        }
        String location = result[0];
        String carrier = result[1];
        // An empty carrier gives the location alone, and an empty location gives the carrier
        // alone. For example, a location and a carrier together give "location carrier" with one
        // space.
        String subtitle = TextUtils.isEmpty(carrier) ? location : TextUtils.isEmpty(location) ? carrier : location + " " + carrier;
        // An empty subtitle leaves the subtitle view unchanged.
        if (!TextUtils.isEmpty(subtitle)) {
            fragment.subtitleText.setText(subtitle);
            fragment.subtitleText.setVisibility(View.VISIBLE);
        }
        // The carrier is set even when empty.
        fragment.carrierText.setText(carrier);
        fragment.callCountText.setText(fragment.getString(R.string.privacy_call_count, Integer.parseInt(result[2])));
    }
}
