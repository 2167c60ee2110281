/*
 * AppCompat base activity that reports lifecycle callbacks to CrabSDK and listens for update
 * broadcasts only while started: onStart registers the receiver and onStop unregisters it. A
 * matching broadcast becomes an intent that opens UpdateActivity with the url, length, content and
 * version extras copied across. Subclasses that override onStart or onStop must call super to keep
 * registration and unregistration paired.
 */
package com.rensaza.phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.rensaza.downloadlibrary.UpdateActivity;

public class BaseCompatActivity extends AppCompatActivity {

    /**
     * Created on the first registration and reused on every later onStart, since unregistering
     * leaves the field set.
     */
    private BaseCompatActivity.UpdateBroadCast updateReceiver;

    public void registerUpdateReceiver() {
        // Only broadcasts carrying this action string match the filter.
        IntentFilter pushReceiverFilter = new IntentFilter("com.rensaza.callerid");
        if (updateReceiver == null) {
            updateReceiver = new BaseCompatActivity.UpdateBroadCast(this);
        }
        Log.e("BROADCAST", "register Boradcast");
        // Only senders holding the app's own signature permission reach it.
        registerReceiver(updateReceiver, pushReceiverFilter, "com.rensaza.callerid.permission.UPDATE", null);
    }

    public void unregisterUpdateReceiver() {
        if(updateReceiver != null){
            unregisterReceiver(updateReceiver);
            Log.e("BROADCAST", "unregisterReceiver  Boradcast");
        }
    }

    /**
     * Opens the update screen with the details carried by the broadcast.
     */
    public static class UpdateBroadCast extends BroadcastReceiver {
        final BaseCompatActivity activity;

        public UpdateBroadCast(BaseCompatActivity activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Intent it = new Intent(context, UpdateActivity.class);
            it.putExtra("url", intent.getStringExtra("url"));
            // Missing numeric extras become 0 here, while missing string extras are passed on as
            // null.
            it.putExtra("length", intent.getLongExtra("length", 0));
            it.putExtra("content", intent.getStringExtra("content"));
            it.putExtra("version", intent.getIntExtra("version", 0));
            // Starting an activity from a context that is not an Activity needs a new task, and
            // the receiver's context is not guaranteed to be one.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);

        }
    }

    public void closeActivity() {
        finish();
    }

    public void exitActivity() {
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        CrabSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        CrabSDK.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        CrabSDK.doActivityStart(this);
        // Paired with unregisterUpdateReceiver in onStop, so the update screen can only be opened
        // between onStart and onStop.
        registerUpdateReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CrabSDK.doActivityStop(this);
        unregisterUpdateReceiver();
    }
}
