/*
 * Checks what the application leaves behind after it starts in the main process under Robolectric:
 * the services it starts and binds, whether the bundled database is copied, and the order of the
 * country list it offers for dialing codes.
 */
package com.rensaza.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.util.Pair;

import com.rensaza.phone.service.CallLogService;
import com.rensaza.phone.service.LocalService;
import com.rensaza.phone.service.RemoteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's start in the main process.
 */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startStartsTheCallLogAndLocalServicesAndBindsTheRemoteOne() {
        MainApplication application = MainApplication.getInstance();
        ShadowApplication shadow = shadowOf(application);

        List<String> started = new ArrayList<>();
        Intent intent;
        // Drains the queue of started-service intents, so each start is collected exactly once.
        while ((intent = shadow.getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        assertTrue(started.contains(CallLogService.class.getName()));
        assertTrue(started.contains(LocalService.class.getName()));
        // RemoteService is bound through the application's one service connection.
        assertTrue(started.contains(RemoteService.class.getName()));
        // Exactly one service connection must be bound.
        assertEquals(1, shadow.getBoundServiceConnections().size());
    }

    @Test
    public void withoutTheBundledDatabaseTheAppStartsAndLeavesNoEmptyCopy() {
        MainApplication application = MainApplication.getInstance();
        boolean shipped;
        try {
            // Opening and closing the asset only tests whether default.db is packaged; its content
            // is not read.
            application.getAssets().open("default.db").close();
            shipped = true;
        } catch (java.io.IOException e) {
            shipped = false;
        }
        // With the asset the copy holds it; without it no empty file blocks a later copy.
        assertEquals(shipped, application.getDatabasePath("default_v3").exists());
    }

    @Test
    public void countryListPutsTheMainMarketsFirstThenSortsByName() {
        List<Pair<String, String>> countries = MainApplication.getInstance().getCountryList();

        List<String> first = new ArrayList<>();
        // The first five entries form the lead group; their order among themselves is not checked.
        for (int i = 0; i < 5; i++) {
            first.add(countries.get(i).first);
        }
        assertTrue(first.contains("United States"));
        assertTrue(first.contains("India"));
        // Each entry pairs a country name with its dialing code without a plus sign, as in
        // ("France", "33").
        assertTrue(countries.contains(new Pair<>("United States", "1")));
        assertTrue(countries.contains(new Pair<>("France", "33")));
        Collator collator = Collator.getInstance();
        // Starting at 6 compares entries 5 and 6 first, so from index 5 on the names must be in
        // non-decreasing Collator order, with no equal pairs next to each other.
        for (int i = 6; i < countries.size(); i++) {
            assertFalse(countries.get(i - 1).equals(countries.get(i)));
            assertFalse(collator.compare(countries.get(i - 1).first, countries.get(i).first) > 0);
        }
    }
}
