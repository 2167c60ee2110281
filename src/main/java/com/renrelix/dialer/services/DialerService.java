/*
 * Started service that wraps a DialerController: onCreate builds and initializes it, each
 * onStartCommand starts it again and onDestroy releases it. Binding is not supported.
 */
package com.renrelix.dialer.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DialerService extends Service {
  private DialerController dialerController;

  @Override public void onCreate() {
    super.onCreate();
    dialerController = new DialerController();
    dialerController.init(DialerService.this);
  }

  @Override public IBinder onBind(Intent intent) {
    return null;
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    dialerController.start(DialerService.this);
    // Returns the start mode that Service uses by default.
    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    dialerController.release(DialerService.this);
  }


}
