package com.rensaza.phone.util;

/**
 * Times the answered call: started when it goes off-hook, ended when it goes idle. Once committed,
 * its call type says what to offer after it: 1 for a short call (under a minute: tag the number),
 * 2 for a longer one (add it to contacts), 0 when no answered call was tracked.
 */
public class CallRecordTracker {

    private static final long SHORT_CALL_MILLIS = 60 * 1000L;

    private static CallRecordTracker instance;

    private String number;
    private long startTime;
    private long endTime;
    private int callType;

    public static synchronized CallRecordTracker getInstance() {
        if (instance == null) {
            instance = new CallRecordTracker();
        }
        return instance;
    }

    public void startCall(String number) {
        this.number = number;
        startTime = System.currentTimeMillis();
        // Clears an end left from the call before, so commit cannot pair it with this start.
        endTime = 0;
    }

    public void endCall(String number) {
        if (number != null) {
            this.number = number;
        }
        endTime = System.currentTimeMillis();
    }

    public void commit() {
        if (startTime > 0 && endTime >= startTime) {
            // 45 s gives 1 and exactly 60 s gives 2; no start since clear, or no end since the
            // start, gives 0.
            callType = endTime - startTime < SHORT_CALL_MILLIS ? 1 : 2;
        } else {
            callType = 0;
        }
    }

    public int getCallType() {
        return callType;
    }

    public void clear() {
        number = null;
        startTime = 0;
        endTime = 0;
        callType = 0;
    }
}
