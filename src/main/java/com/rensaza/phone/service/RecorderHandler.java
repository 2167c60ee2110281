package com.rensaza.phone.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rensaza.phone.record.RecordStore;
import com.rensaza.phone.record.RecordStoreProvider;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.CallStatusHolder;
import com.rensaza.phone.util.Logger;

/**
 * Runs RecorderService's commands in order on its recorder thread:
 * <ul>
 * <li>"call_start" ("status": ringing, offhook or outgoing): notes the call's way and number; once
 * the call is up the recorder is prepared (tested on first use, the record button shown when call
 * recording is on);</li>
 * <li>"record_start" (the record button): records the call;</li>
 * <li>"call_end" ("cancel": the call was rejected or blocked): stops, keeps the recording unless
 * cancelled, and stops the service.</li>
 * </ul>
 */
class RecorderHandler extends Handler {
    private final RecorderService service;

    RecorderHandler(RecorderService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every command must be an Intent carried in msg.obj, with one of the three actions; any
        // other action is ignored.
        Intent intent = (Intent) msg.obj;
        String action = intent.getAction();
        Logger.debug("muqi", "recorder command " + action);
        RecordStore recordStore = RecordStoreProvider.getInstance();
        if ("call_start".equals(action)) {
            String status = intent.getStringExtra("status");
            // Noted for every call state change, ringing included.
            service.lastEventTime = System.currentTimeMillis();
            // An outgoing status always wins; any other status sets incoming only when no way was
            // noted yet. So ringing then offhook stays incoming, and an outgoing call's later
            // offhook stays outgoing.
            if ("outgoing".equals(status)) {
                service.callDirection = "outgoing";
            } else if (service.callDirection == null) {
                service.callDirection = "incoming";
            }
            // The number comes from the intent, else from what CallStatusHolder last saw; if both
            // are empty, the store's number is left as it was.
            String number = intent.getStringExtra("incoming_number");
            if (TextUtils.isEmpty(number)) {
                number = CallStatusHolder.INSTANCE.getNumber();
            }
            if (!TextUtils.isEmpty(number)) {
                recordStore.setCallNumber(number);
            }
            // Ringing only notes the call. The recorder is prepared once the call is answered or
            // dialled.
            if (!"ringing".equals(status)) {
                // Read before preparing so that the second prepare happens only on the change from
                // 0 (untested) to 1 (works), not on every call.
                int before = AppSettings.getRecordStatus();
                service.prepareRecording();
                // A first test that found recording working goes on at once to this call's button.
                if (before == 0 && AppSettings.getRecordStatus() == 1) {
                    service.prepareRecording();
                }
            }
        } else if ("record_start".equals(action)) {
            // A record command with no call_start seen counts the call as incoming.
            if (service.callDirection == null) {
                service.callDirection = "incoming";
            }
            service.startRecording(false);
        } else if ("call_end".equals(action)) {
            // A call rejected or blocked passes cancel, so the store's finish gets false.
            boolean cancel = intent.getBooleanExtra("cancel", false);
            if (service.callDirection == null) {
                service.callDirection = "incoming";
            }
            service.finishRecording(cancel);
            recordStore.finish(!cancel);
        }
    }
}
