/*
 * The text gets its own HintClickListener, built from the same fragment, image and text, and each
 * click on it is forwarded there.
 */
package com.rensaza.phone.fragment;

import android.view.View;
import android.widget.TextView;

/**
 * The hint's text does what the whole hint does.
 */
class HintTextClickListener implements View.OnClickListener {
    private final HintClickListener hintClickListener;

    HintTextClickListener(MainPagerFragment fragment, View image, TextView text) {
        hintClickListener = new HintClickListener(fragment, image, text);
    }

    @Override
    public void onClick(View v) {
        hintClickListener.onClick(v);
    }
}
