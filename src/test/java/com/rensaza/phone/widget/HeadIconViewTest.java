/*
 * Draws HeadIconView into a 100 by 100 bitmap and reads pixels back: a set bitmap is clipped to a
 * circle, and a background color replaces the bitmap with the default head icon centered on that
 * color.
 */
package com.rensaza.phone.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing write real pixels that getPixel can read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadIconViewTest {

    @Test
    public void avatarIsShownInsideACircle() {
        HeadIconView view = new HeadIconView(RuntimeEnvironment.getApplication());
        Bitmap avatar = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.RED);
        view.setImageBitmap(avatar);
        view.layout(0, 0, 100, 100);

        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        assertEquals(Color.RED, shown.getPixel(50, 50));
        // (50, 10) lies inside the circle of radius 50 around (50, 50), outside where a 50 px
        // image drawn centered at its own size would be, so the avatar is drawn larger to fill the
        // circle.
        assertEquals(Color.RED, shown.getPixel(50, 10));
        // The corners lie outside the circle, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, shown.getPixel(3, 3));
    }

    @Test
    public void backgroundColorDropsTheAvatarForTheCenterIconOnThatColor() {
        HeadIconView view = new HeadIconView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        view.layout(0, 0, 100, 100);
        view.setBackgroundColor(Color.BLUE);

        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));

        assertEquals(Color.BLUE, shown.getPixel(50, 10));
        // The default head icon, 40 px, sits in the middle at its own size.
        assertEquals(0xFFB0BEC5, shown.getPixel(50, 50));
        // (50, 25) is 25 px above the center, outside the 40 px icon, which spans 30 to 70, so the
        // background shows there.
        assertEquals(Color.BLUE, shown.getPixel(50, 25));
    }
}
