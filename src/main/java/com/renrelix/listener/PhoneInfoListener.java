package com.renrelix.listener;

import com.renrelix.bean.phone.PhoneInfo;

/**
 * Told when a number gets a new tag in ContactDatabase.
 */
public interface PhoneInfoListener {
    /**
     * Receives the number's info after the change; the old value is not passed.
     */
    void onPhoneInfoChanged(PhoneInfo phoneInfo);
}
