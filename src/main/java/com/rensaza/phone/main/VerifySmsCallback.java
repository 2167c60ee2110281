package com.rensaza.phone.main;

import com.rensaza.callerid.R;
import com.rensaza.phone.request.VerifySmsCodeRequest;
import com.rensaza.phone.util.AppSettings;
import com.rensaza.phone.util.Logger;

/**
 * The server's answer to a typed or read code: an accepted code is kept with the user's names and
 * the success step runs on the main thread; a wrong code, or no answer, is shown as such.
 */
class VerifySmsCallback implements VerifySmsCodeRequest.Callback {
    private final NumberVerifyActivity activity;
    private final Runnable runnable;

    VerifySmsCallback(NumberVerifyActivity activity, Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onSuccess(VerifySmsCodeRequest request) {
        // The accepted code is kept on the activity for the steps after verification.
        activity.verifyCode = request.code;
        AppSettings.setUserName(activity.firstName, activity.lastName);
        // Both answers hide the loading view before anything else is shown.
        activity.hideLoading();
        if (runnable != null) {
            // Posted, not run, so the success step runs on the handler's thread after this
            // callback returns.
            activity.handler.post(runnable);
        }
    }

    @Override
    public void onFailure(VerifySmsCodeRequest request, int code, String message) {
        Logger.debug(NumberVerifyActivity.TAG, " code refused: " + code + " " + message);
        activity.hideLoading();
        // Only WRONG_CODE gets the wrong-code text. Any other failure code shows the general
        // failure.
        activity.showMessage(code == VerifySmsCodeRequest.WRONG_CODE
                ? R.string.number_verify_code_error : R.string.number_verify_fail);
    }
}
