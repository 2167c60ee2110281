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
        assertEquals(Color.RED, shown.getPixel(50, 10));
        // The corners lie outside the circle, so nothing is drawn there.
        assertEquals(Color.TRANSPARENT, shown.getPixel(3, 3));
    }
}
