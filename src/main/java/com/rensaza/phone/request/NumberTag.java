package com.rensaza.phone.request;

import com.rensaza.phone.util.ServerConfig;

/**
 * Reports the tag a user gave a number to the app's server (POST /api/number/tag with the form
 * fields number, tag and type), so that other users' lookups and tag lists count it.
 */
public class NumberTag implements Runnable {
    private final String tagName;
    private final int tagType;
    private final String number;

    public NumberTag(String tagName, int tagType, String number) {
        this.tagName = tagName;
        this.tagType = tagType;
        this.number = number;
    }

    @Override
    public void run() {
        // type goes as decimal text: tagType 3 posts "3". The server's answer is not read.
        ServerConfig.post("/api/number/tag", "number", number, "tag", tagName, "type", String.valueOf(tagType));
    }
}
