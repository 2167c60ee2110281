package com.rensaza.phone.animator;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages moving left slide normally, while the page on the right stays in place, fades and shrinks,
 * so it seems to sink behind the incoming page.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.setAlpha(1);
            // Reset is needed because the same view keeps the offset, scale and alpha set while it
            // sat in the (0,1] range.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);

        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setTranslationX(pageWidth * -position);

            // Scale the page down (between minScale and 1)
            float scaleFactor = minScale
                    + (1 - minScale) * (1 - Math.abs(position));
            // At position 0.5: 0.75 + 0.25 * 0.5 = 0.875.
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
