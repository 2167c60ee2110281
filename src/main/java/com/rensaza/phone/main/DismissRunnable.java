package com.rensaza.phone.main;

import com.rensaza.phone.model.CallLogManager;

/** When a blocked call's card closes, has the call log read again so the blocked call shows there. */
class DismissRunnable implements Runnable {

    /**
     * No reference to the activity is kept, so this may run after the card has gone.
     */
    DismissRunnable(BottomSheetActivity activity) {
    }

    @Override
    public void run() {
        CallLogManager.getInstance().refresh(true);
    }
}
