package com.rensaza.phone.request;

import com.rensaza.phone.util.Logger;
import com.rensaza.phone.util.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the form of an SMS verification request to the app's server and reads its answer,
 * {"code":0} on success, else {"code":n,"message":"..."}; code -1 when no answer came.
 */
class SmsServerCall {

    final int code;
    final String message;

    private SmsServerCall(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static SmsServerCall post(String path, String... namesAndValues) {
        String answer = ServerConfig.post(path, namesAndValues);
        if (answer != null) {
            try {
                JSONObject json = new JSONObject(answer);
                // A JSON answer without "code" also yields -1, so onFailure cannot tell it from no
                // answer.
                return new SmsServerCall(json.optInt("code", -1), json.optString("message", null));
            } catch (JSONException e) {
                Logger.debug("SmsServerCall", path + " answered no JSON: " + e);
            }
        }
        // No answer and a non-JSON answer both end here, with code -1 and no message.
        return new SmsServerCall(-1, null);
    }
}
