package com.rensaza.phone.request;

/**
 * Asks the app's server to send a verification code by SMS to a number of a region
 * (POST /api/sms/send: number, region). The answer goes to the callback on the thread that runs
 * the request.
 */
public class SendSmsRequest implements Runnable {

    public static final String PATH = "/api/sms/send";

    public interface Callback {
        void onSuccess(SendSmsRequest request);

        /** code: the server's error code, -1 when it gave no answer. */
        void onFailure(SendSmsRequest request, int code, String message);
    }

    public Callback callback;

    public final String phoneNumber;
    public final String region;

    public SendSmsRequest(String phoneNumber, String region) {
        this.phoneNumber = phoneNumber;
        this.region = region;
    }

    @Override
    public void run() {
        // Posted even when callback is null; only the report is skipped.
        SmsServerCall answer = SmsServerCall.post(PATH, "number", phoneNumber, "region", region);
        if (callback == null) {
            return;
        }
        // Only code 0 counts as sent. -1 (no answer, no JSON, or no code) and every server code go
        // to onFailure.
        if (answer.code == 0) {
            callback.onSuccess(this);
        } else {
            callback.onFailure(this, answer.code, answer.message);
        }
    }
}
