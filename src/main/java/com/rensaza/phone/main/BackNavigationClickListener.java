package com.rensaza.phone.main;

import android.view.View;

/**
 * The toolbar's back arrow steps back like the Back key.
 */
class BackNavigationClickListener implements View.OnClickListener {
    private final NumberVerifyActivity activity;

    BackNavigationClickListener(NumberVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shares the Back key's path, including any fragment step back.
        activity.onBackPressed();
    }
}
