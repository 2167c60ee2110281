package com.renrelix.dualsim;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;

/**
 * Tells whether the phone has two SIM cards in use.
 */
public class DualSimManager {
    private static final DualSimManager INSTANCE = new DualSimManager();

    public static DualSimManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when two or more subscriptions are active. Reading them needs the phone-state
     * permission; without it the phone counts as single SIM.
     */
    public boolean isDualSim(Context context) {
        // getActiveSubscriptionInfoCount came with API 22; older releases always count as single
        // SIM.
        if (Build.VERSION.SDK_INT < 22) {
            return false;
        }
        try {
            SubscriptionManager manager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // Two or more active subscriptions count as dual SIM.
            return manager != null && manager.getActiveSubscriptionInfoCount() >= 2;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isDualSimEnabled(Context context) {
        // Gives the same answer as isDualSim; no separate setting is read.
        return isDualSim(context);
    }
}
