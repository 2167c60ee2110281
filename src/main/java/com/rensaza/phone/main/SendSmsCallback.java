package com.rensaza.phone.main;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.rensaza.callerid.R;
import com.rensaza.phone.request.SendSmsRequest;
import com.rensaza.phone.util.Logger;

/**
 * The server's answer to a code request: once sent, the country code is kept and the next step
 * runs on the main thread; otherwise the reason is shown.
 */
class SendSmsCallback implements SendSmsRequest.Callback {
    private final NumberVerifyActivity activity;
    private final Runnable runnable;

    SendSmsCallback(NumberVerifyActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(SendSmsRequest request) {
        Logger.debug(NumberVerifyActivity.TAG, " sms code sent to " + request.phoneNumber);
        // Without a region, the previous country code is kept.
        if (request.region != null) {
            // libphonenumber's region codes are upper case, and an unknown region gives 0. For
            // example, "us" gives "1".
            activity.countryCode = String.valueOf(
                    PhoneNumberUtil.getInstance().getCountryCodeForRegion(request.region.toUpperCase()));
        }
        activity.hideLoading();
        // The next step is posted, so it runs on the handler's thread after hideLoading.
        if (runnable != null) {
            activity.handler.post(runnable);
        }
    }

    @Override
    public void onFailure(SendSmsRequest request, int code, String message) {
        Logger.debug(NumberVerifyActivity.TAG, " sms code not sent: " + code + " " + message);
        activity.hideLoading();
        activity.showMessage(R.string.number_verify_send_fail);
    }
}
