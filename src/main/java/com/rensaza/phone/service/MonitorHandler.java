package com.rensaza.phone.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensaza.phone.main.Add2ContactsActivity;
import com.rensaza.phone.main.BottomSheetActivity;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.util.AppSettings;

/**
 * CallMonitorService's work on the main thread: 1 opens the post-call card for the number in obj
 * (when the card is on for contacts or for unknown numbers, as the number is), 2 dismisses the
 * caller overlay, 3 opens the add-to-contacts window for the number, 4 opens the card for a
 * blocked call.
 */
class MonitorHandler extends Handler {

    private final CallMonitorService service;

    MonitorHandler(CallMonitorService service) {
        // Main looper: cards, windows and the caller overlay are handled on the main thread
        // whatever thread sends.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                String number = (String) msg.obj;
                // No number, no card; the settings are not read.
                if (TextUtils.isEmpty(number)) {
                    return;
                }
                boolean contact = CallLogManager.isContact(number);
                // Contacts and unknown numbers each have their own switch.
                if (contact ? AppSettings.isContactsDialogEnabled() : AppSettings.isUnknownCallDialogEnabled()) {
                    openCard(number);
                }
                break;
            }
            case 2:
                service.dismissFloatView(true);
                break;
            // No empty-number check here, unlike 1 and 4.
            case 3:
                openAddContacts((String) msg.obj);
                break;
            // A blocked call's card ignores both switches; only an empty number is skipped.
            case 4:
                if (!TextUtils.isEmpty((String) msg.obj)) {
                    openCard((String) msg.obj);
                }
                break;
        }
    }

    /** As the service opens slot 4's add-tag screen: the window held in slot 3 closes first. */
    private void openAddContacts(String number) {
        if (MainApplication.getInstance().getActivitySlot3() != null) {
            MainApplication.getInstance().getActivitySlot3().finish();
        }
        Context context = service.getApplicationContext();
        Intent intent = new Intent(context, Add2ContactsActivity.class);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // NEW_TASK is needed to start an activity from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void openCard(String number) {
        Context context = service.getApplicationContext();
        Intent intent = new Intent(context, BottomSheetActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        context.startActivity(intent);
    }
}
