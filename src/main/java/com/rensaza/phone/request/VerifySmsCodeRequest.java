package com.rensaza.phone.request;

/**
 * Asks the app's server whether a code is the one it sent to a number of a region
 * (POST /api/sms/verify: number, code, region). The answer goes to the callback on the thread that
 * runs the request.
 */
public class VerifySmsCodeRequest implements Runnable {

    public static final String PATH = "/api/sms/verify";

    /** The server's code for a code that is not the one it sent. */
    public static final int WRONG_CODE = 1;

    public interface Callback {
        void onSuccess(VerifySmsCodeRequest request);

        /** code: the server's error code, -1 when it gave no answer. */
        void onFailure(VerifySmsCodeRequest request, int code, String message);
    }

    public Callback callback;

    public final String phoneNumber;
    public final String code;
    public final String region;

    public VerifySmsCodeRequest(String phoneNumber, String code, String region) {
        this.phoneNumber = phoneNumber;
        this.code = code;
        this.region = region;
    }

    @Override
    public void run() {
        // Posted even when callback is null.
        SmsServerCall answer = SmsServerCall.post(PATH, "number", phoneNumber, "code", code, "region", region);
        if (callback == null) {
            return;
        }
        // Only code 0 verifies. WRONG_CODE and -1 (no usable answer) both arrive at onFailure,
        // told apart by code.
        if (answer.code == 0) {
            callback.onSuccess(this);
        } else {
            callback.onFailure(this, answer.code, answer.message);
        }
    }
}
