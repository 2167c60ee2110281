package com.renrelix.fakecall.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟接收器
 */
public class AlarmManagerHelper$AlarmBroadcastReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Every Throwable from a handler is caught so a failed alarm cannot crash the receiver
    // process.
    try
    {
      AlarmDispatcher.getHandler(intent).handle(context, intent);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
}
