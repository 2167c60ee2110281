package com.rensaza.phone.main;

import android.os.IInterface;

/**
 * What RemoteService tells the processes bound to it: each change of the call state.
 */
public interface RemoteCallback extends IInterface {
    /**
     * state is compared with TelephonyManager's CALL_STATE values.
     */
    void onCallStateChanged(int state, String number);
}
