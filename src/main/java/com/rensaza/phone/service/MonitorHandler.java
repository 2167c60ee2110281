package com.rensaza.phone.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensaza.phone.main.BottomSheetActivity;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.util.AppSettings;

/**
 * CallMonitorService's work on the main thread: 1 opens the post-call card for the number in obj
 * (when the card is on for contacts or for unknown numbers, as the number is), 2 dismisses the
 * caller overlay, 4 opens the card for a blocked call.
 */
class MonitorHandler extends Handler {

    private final CallMonitorService service;

    MonitorHandler(CallMonitorService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String number = (String) msg.obj;
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                boolean contact = CallLogManager.isContact(number);
                if (contact ? AppSettings.isContactsDialogEnabled() : AppSettings.isUnknownCallDialogEnabled()) {
                    openCard(number);
                }
                break;
            }
            case 2:
                service.dismissFloatView(true);
                break;
            case 4:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    openCard((String) msg.obj);
                }
                break;
        }
    }

    private void openCard(String number) {
        Context context = service.getApplicationContext();
        Intent intent = new Intent(context, BottomSheetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        context.startActivity(intent);
    }
}
