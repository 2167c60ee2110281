/*
 * Keeps the call log repository in step with the device. Each start request runs a sync, whatever
 * the intent holds. While the service exists, two content observers watch the call log and the
 * contacts providers; they are registered in onCreate and unregistered in onDestroy.
 */
package com.rensaza.phone.service;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.rensaza.phone.base.BaseService;
import com.rensaza.phone.model.CallLogManager;
import com.rensaza.phone.model.CallLogRepository;

public class CallLogService extends BaseService {
    /**
     * onDestroy clears only this handler's pending work; the two observers were each given a
     * separate Handler instance.
     */
    Handler handler = new Handler();
    private ContentObserver contactsObserver = new ContactsObserver(this, new Handler());
    private ContentObserver callLogObserver = new CallLogObserver(this, new Handler());

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getContentResolver().registerContentObserver(CallLogManager.CALL_LOG_URI, true, callLogObserver);
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(callLogObserver);
        getContentResolver().unregisterContentObserver(contactsObserver);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service is enough to trigger a sync, even with an empty intent.
        syncCallLog();
        return super.onStartCommand(intent, flags, startId);
    }

    final void syncCallLog() {
        CallLogRepository.getInstance().sync();
    }
}
