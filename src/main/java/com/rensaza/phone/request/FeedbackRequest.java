package com.rensaza.phone.request;

import com.rensaza.phone.util.ServerConfig;

/**
 * Sends the user's feedback to the app's server (POST /api/feedback, form fields "number", the
 * number it is about, which may be empty, and "content", the message). Nothing is reported back.
 */
public class FeedbackRequest implements Runnable {

    private final String number;
    private final String content;

    public FeedbackRequest(String number, String content) {
        this.number = number;
        this.content = content;
    }

    @Override
    public void run() {
        // Runs on the caller's thread and goes to the network. The server's answer is not read.
        ServerConfig.post("/api/feedback", "number", number, "content", content);
    }
}
