/*
 * Starts a local AppServer, points ServerConfig.baseUrl at it, and stops it even when showing
 * fails. show resolves the launcher activity and hops through up to five activities, each built
 * from the intent the previous one started inside this package. It then measures, prints and draws
 * the last one at 720 by 1280.
 */
package com.rensaza.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rensaza.phone.util.ServerConfig;
import com.rensaza.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (mvn -B test -Dtest=AppStart): runs the application and the manifest's
 * launcher activity under Robolectric the way Android does, follows the screens it opens, prints the
 * one that shows with its visible text and saves its picture to target/start.png. Not a test: no
 * surefire pattern picks it up unless named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(); // the app's server stand-in, on 127.0.0.1
        ServerConfig.baseUrl = server.baseUrl();
        try {
            show();
        } finally {
            server.stop();
        }
    }

    private void show() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // The first matching activity is taken; with no launcher activity in the manifest, get(0)
        // throws.
        String name = found.get(0).activityInfo.name;
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), name));
        Activity activity = null;
        // At most five hops, so screens that keep opening each other still end; the loop also
        // stops when a screen starts nothing in this package.
        for (int hop = 0; hop < 5 && launch != null; hop++) {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // Like Android, an activity that finishes in onCreate is destroyed without being started.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).create();
            if (!controller.get().isFinishing()) {
                // visible() attaches the window, so the decor view can be measured and drawn
                // below.
                controller.start().postCreate(null).resume().visible();
            }
            activity = controller.get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only explicit intents into this package are followed; an intent to another app or
            // one without a component ends the loop.
            launch = next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(activity.getPackageName()) ? next : null;
            // Hops from screens already finishing are not printed; only a screen that stays open
            // and starts another is reported.
            if (launch != null && !activity.isFinishing()) {
                System.out.println("START: " + type.getName() + " opened " + launch.getComponent().getClassName());
            }
        }
        // The last activity reached is rendered, whether or not it is finishing.
        View root = activity.getWindow().getDecorView();
        int w = 720, h = 1280;
        // The decor view gets a fixed, exact 720×1280 size so the layout, the isShown checks and
        // the drawing all have real bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("SCREEN: " + activity.getClass().getName());
        System.out.println("TEXT:" + text);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Under native graphics mode, this canvas draws real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PICTURE: " + png.getAbsolutePath());
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when the view or any ancestor isn't visible, so hidden subtrees add no
        // text.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are skipped; each non-empty text goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
