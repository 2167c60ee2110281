package com.rensaza.phone.animator;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Every page within one page of the centre shrinks and fades. Scale never drops below minScale,
 * and alpha never drops below minAlpha.
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.85f;
    private static float minAlpha = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        float horizontalOffset = 0f;
        float verticalOffset = 0f;
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            // Scale bottoms out quickly: 1 - |position| falls below 0.85 once |position| passes
            // 0.15. So at position 0.1 the scale is 0.9, and from 0.15 on it is 0.85.
            verticalOffset = pageHeight * (1 - scaleFactor) / 2;
            horizontalOffset = pageWidth * (1 - scaleFactor) / 2;

            // Shrinking leaves a gap on each side, so pages on either side are pushed back toward
            // the centre. The sign flips with the side.
            if (position < 0) {
                view.setTranslationX(horizontalOffset - verticalOffset / 2);
            } else {
                view.setTranslationX(-horizontalOffset + verticalOffset / 2);
            }

            // Scale the page down (between minScale and 1)
            view.setScaleX(scaleFactor);
            // Alpha rises linearly from 0.5 at minScale to 1 at full size. At scale 0.9: 0.5 +
            // (0.05 / 0.15) * 0.5 ≈ 0.667.
            view.setScaleY(scaleFactor);

            // Fade the page relative to its size.
            view.setAlpha(minAlpha +
                    (scaleFactor - minScale) /
                            (1 - minScale) * (1 - minAlpha));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
