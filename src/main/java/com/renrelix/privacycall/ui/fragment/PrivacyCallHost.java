package com.renrelix.privacycall.ui.fragment;

import android.widget.ImageView;

import com.renrelix.caller.NumberInfo;

/**
 * The private call page as its fragments see it: its toolbar, header image and progress, and the
 * pages it opens.
 */
public interface PrivacyCallHost {
    void setToolbarColor(int color);

    void setToolbarTitle(String title);

    void showDetails(String number, NumberInfo numberInfo);

    void showLog(String number, String detailTitle);

    void showProgress();

    void hideProgress();

    /**
     * Pages set or clear this image and its click listener themselves.
     */
    ImageView getHeaderImage();
}
