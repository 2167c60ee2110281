/*
 * Base service that returns null from onBind, so clients cannot bind to it.
 */
package com.rensaza.phone.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @Description 基础service
 */
public class BaseService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
