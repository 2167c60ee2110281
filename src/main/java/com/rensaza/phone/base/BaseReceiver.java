/*
 * Receiver that ignores every broadcast; its public no-argument constructor lets the system
 * instantiate it.
 */
package com.rensaza.phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BaseReceiver extends BroadcastReceiver {
    public BaseReceiver() { }
    @Override
    public void onReceive(Context context, Intent intent) {}
}
