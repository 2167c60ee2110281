package com.rensaza.phone.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp and sp to pixel conversion from the display metrics, rounded to the nearest pixel. The
 * overloads without a Context use the system display metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        return toPx(dp, Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(dp, context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int sp2px(float sp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // scaledDensity includes the user's font size setting.
        return toPx(sp, metrics.scaledDensity);
    }

    private static int toPx(float value, float scale) {
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 10 dp at
        // density 2.625 is 26.25, plus 0.5 is 26.75, giving 26.
        return (int) (value * scale + 0.5f);
    }
}
