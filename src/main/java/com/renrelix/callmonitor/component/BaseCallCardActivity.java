package com.renrelix.callmonitor.component;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.rensaza.phone.base.BaseActivity;

/**
 * A card-like screen shown over whatever is below it (the manifest gives it a dialog theme): the
 * window spans the screen's width and sits where getWindowGravity says.
 */
public class BaseCallCardActivity extends BaseActivity {

    /**
     * Subclasses return another gravity to place the card elsewhere; the default is the bottom
     * edge.
     */
    public int getWindowGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(getWindowGravity());
        // Width fills the screen and height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
