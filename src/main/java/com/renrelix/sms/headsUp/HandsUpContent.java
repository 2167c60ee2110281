package com.renrelix.sms.headsUp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rensaza.callerid.R;

/**
 * The heads-up card for a verification code found in an incoming message: who sent it, the code,
 * and a button that copies the code. It stays displaySeconds on screen.
 */
public class HandsUpContent {
    public int displaySeconds = 5;
    private final View view;

    public HandsUpContent(final Context context, String sender, final String code) {
        view = LayoutInflater.from(context).inflate(R.layout.heads_up_code, null);
        ((TextView) view.findViewById(R.id.heads_up_sender)).setText(sender);
        ((TextView) view.findViewById(R.id.heads_up_code)).setText(code);
        view.findViewById(R.id.heads_up_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                if (view.getParent() instanceof HandsUpFloatView) {
                    new DismissRunnable((HandsUpFloatView) view.getParent()).run();
                }
            }
        });
    }

    public View getView() {
        return view;
    }

    /**
     * Shows the card at the top of the screen over other apps and schedules its dismissal.
     * Without the overlay permission nothing is shown.
     */
    public static HandsUpFloatView show(Context context, String sender, String code) {
        Context appContext = context.getApplicationContext();
        HandsUpFloatView floatView = new HandsUpFloatView(appContext, new HandsUpContent(appContext, sender, code));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        try {
            ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        floatView.scheduleDismiss();
        return floatView;
    }
}
