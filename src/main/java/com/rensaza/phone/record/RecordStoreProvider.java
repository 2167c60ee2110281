package com.rensaza.phone.record;

/**
 * Gives the one RecordStore of the process.
 */
public class RecordStoreProvider {

    private static RecordStore instance;

    /**
     * Synchronized so two threads asking first still share one store, and with it the tracked
     * call.
     */
    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }
}
