/*
 * Shows and dismisses the caller float view and schedules follow-up screens in response to intent
 * actions. onStartCommand reads the action and the incoming_number extra. It then acts at once
 * through overlayController, or posts coded messages to uiHandler with short delays, so each
 * dismissal is requested before the after-call or blocking message fires. lastIncomingNumber keeps
 * the last finished call's number, so scheduleRefresh can show its after-call view again. Add-tag
 * and add-contact work runs on a background executor.
 */
package com.rensaza.phone.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.rensaza.phone.base.BaseService;
import com.rensaza.phone.listener.FloatViewListener;
import com.rensaza.phone.main.AddTagForNumberActivity;
import com.rensaza.phone.main.MainApplication;
import com.rensaza.phone.main.BottomSheetActivity;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.Logger;

/**
 * Shows, hides and follows up the caller overlay. Work is posted to uiHandler with message codes:
 * 1 shows the after-call view, 2 dismisses the float view, 3 opens the add-to-contacts window,
 * 4 handles blocking.
 */
public class CallMonitorService extends BaseService implements FloatViewListener {

    /**
     * Created in onCreate; dismissFloatView checks for null, so a dismissal before then does
     * nothing.
     */
    ServiceController overlayController;

    /**
     * Set only by a hide request that carries a number and a call type other than 3. It stays null
     * until then, so an earlier refresh posts code 1 with a null number.
     */
    private String lastIncomingNumber = null;

    /**
     * onDestroy removes every pending message, so queued views and block requests do not fire once
     * the service is destroyed.
     */
    Handler uiHandler = new MonitorHandler(this);

    private ContentObserver callStateObserver = new NumberObserver(this, new Handler());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        overlayController = new ServiceController();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a START_STICKY restart delivers, skips all branches.
        if (intent != null) {
            if ("action_show_floatview".equals(intent.getAction())) {
                String incomingNumber = intent.getStringExtra("incoming_number");
                if (!TextUtils.isEmpty(incomingNumber)) {
                    // The two settings are checked separately. For example, a known contact with
                    // showing for contacts off is suppressed, while a stranger in the same run
                    // shows only if showing for strangers is on.
                    boolean show = true;

                    boolean shouldShowIfKnowContact = !AppSettings.isShowForContactsEnabled()
                            && CallLogManager.isContact(incomingNumber);
                    if (shouldShowIfKnowContact) {
                        show = false;
                    }

                    boolean shouldShowIfUnknowContact = !AppSettings.isShowForStrangersEnabled()
                            && !CallLogManager.isContact(incomingNumber);
                    if (shouldShowIfUnknowContact) {
                        show = false;
                    }

                    boolean outgoingType = intent.getBooleanExtra("outgoing_type", false);
                    if (show) {
                        showFloatView(incomingNumber, outgoingType);

                        // Without auto_dismiss, the view stays until a later request dismisses it.
                        if(intent.getBooleanExtra("auto_dismiss", false))
                            uiHandler.sendEmptyMessageDelayed(2, 3500); // dismiss float view
                    }
                }
            } else if ("action_hide_floatview".equals(intent.getAction())) {
                boolean supportAnimation = intent.getBooleanExtra("support_animation", false);
                dismissFloatView(supportAnimation);

                String incomingNumber = intent.getStringExtra("incoming_number");
                if (!TextUtils.isEmpty(incomingNumber)) {
                    int callType = intent.getIntExtra("call_type", 0);
                    // Type 3 stores no number and shows nothing. Any other type, including the
                    // default 0 when the extra is absent, stores the number and shows the
                    // after-call view, unless show_afer_view is false.
                    if (callType != 3) {
                        lastIncomingNumber = incomingNumber;
                        boolean showAfterView = intent.getBooleanExtra("show_afer_view", true);
                        if (showAfterView) {
                            Message message = uiHandler.obtainMessage(1, incomingNumber);
                            uiHandler.sendMessageDelayed(message, 500);
                        }
                    }
                }
            } else if ("action_block_after_view".equals(intent.getAction())) {
                String blockNumber = intent.getStringExtra("incoming_number");
                dismissFloatView(false);
                if (!TextUtils.isEmpty(blockNumber)) {
                    // Code 4 fires 600 ms after the dismissal above. An empty number only
                    // dismisses.
                    Message message = uiHandler.obtainMessage(4, blockNumber);
                    uiHandler.sendMessageDelayed(message, 600);
                }
            } else if ("action_show_after_view".equals(intent.getAction())) {
                String showAfterNumber = intent.getStringExtra("incoming_number");

                // The extra key is spelled "fake_bottom_eumlator"; senders must use this spelling,
                // and the bottom sheet intent below passes it on with the same spelling.
                boolean fakeBottomEmulator = intent.getBooleanExtra("fake_bottom_eumlator", false);
                // With this flag, a non-contact gets the bottom sheet started right away instead
                // of a handler message, and a contact gets nothing.
                if (fakeBottomEmulator) {
                    Context context = MainApplication.getInstance().getApplicationContext();
                    if (!CallLogManager.isContact(showAfterNumber)) {
                        Logger.info("BottomSheetPresenter", " number : " + showAfterNumber);
                        Intent bottomSheetIntent = new Intent(context, BottomSheetActivity.class);
                        bottomSheetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        bottomSheetIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, showAfterNumber);
                        bottomSheetIntent.putExtra("fake_bottom_eumlator", true);
                        Activity slot1 = MainApplication.getInstance().getActivitySlot1();
                        if (slot1 != null) {
                            slot1.finish();
                        }
                        context.startActivity(bottomSheetIntent);
                    }
                } else {
                    boolean careTrueCaller = intent.getBooleanExtra("care_truecaller", false);
                    // The care flag travels as arg1 of code 1: 1 when set, 0 otherwise.
                    int wait = careTrueCaller ? 1 : 0;
                    Message message = uiHandler.obtainMessage(1, wait, 0, showAfterNumber);
                    uiHandler.sendMessageDelayed(message, 100);
                }
            } else if ("action_show_add_tag".equals(intent.getAction())) {
                handleAddNumber(true, intent.getStringExtra("incoming_number"));
            } else if ("action_show_add_contacts".equals(intent.getAction())) {
                handleAddNumber(false, intent.getStringExtra("incoming_number"));
            } else if ("action_show_add_tag_for_number".equals(intent.getAction())) {
                openAddTagForNumber(intent.getStringExtra("incoming_number"));
            }
        }

        // START_STICKY makes the system recreate the service after it is killed and call this with
        // a null intent.
        return START_STICKY;
    }

    private void openAddTagForNumber(String number) {
        // The activity held in slot 4 is finished before a new tag screen opens. NEW_TASK is
        // required because an application context starts it. One analytics view event is logged
        // per call.
        if (MainApplication.getInstance().getActivitySlot4() != null) {
            MainApplication.getInstance().getActivitySlot4().finish();
        }

        Context context = MainApplication.getInstance().getApplicationContext();
        Intent addTagIntent = new Intent(context, AddTagForNumberActivity.class);
        addTagIntent.putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        addTagIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(addTagIntent);

        Analytics.logEvent("suspect_spam", "addspamtag", "view");
    }

    private void showFloatView(String incomingNumber, boolean outgoingType) {
        // Posted rather than run inline, so the view is built after the current command returns.
        uiHandler.post(new ShowFloatViewTask(this, outgoingType, incomingNumber));
    }

    void dismissFloatView(boolean supportAnimation) {
        if (overlayController != null) {
            overlayController.dismiss(supportAnimation);
        }
    }

    /**
     * Called through FloatViewListener. It refreshes the call log, then shows the after-call view
     * for lastIncomingNumber again 500 ms later.
     */
    @Override
    public void scheduleRefresh() {
        CallLogManager.refresh(this);
        Message message = uiHandler.obtainMessage(1, lastIncomingNumber);
        uiHandler.sendMessageDelayed(message, 500);
    }

    private void handleAddNumber(boolean addTag, String number) {
        // addTag selects which of the two actions AddNumberTask performs, off the calling thread.
        BackgroundExecutor.getInstance().execute(new AddNumberTask(this, number, addTag));
    }
}
