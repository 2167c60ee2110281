package com.rensaza.phone.fragment;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Pair;

import com.rensaza.phone.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the application's country list off the main thread, then gives it to the adapter on the
 * main thread.
 */
class CountryCodeLoadTask implements Runnable {
  private final CountryCodeDialog dialog;
  private final CountryCodeAdapter adapter;

  CountryCodeLoadTask(CountryCodeDialog dialog, CountryCodeAdapter adapter) {
    this.dialog = dialog;
    this.adapter = adapter;
  }

  @Override
  public void run() {
    List<Pair<String, String>> loaded = MainApplication.getInstance().getCountryList();
    // Copied, so the adapter never holds the application's own list. Null gives an empty list.
    final List<Pair<String, String>> countries = loaded == null
        ? new ArrayList<Pair<String, String>>() : new ArrayList<>(loaded);
    // This task runs off the main thread, but the adapter may only change on it.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        adapter.setData(countries);
      }
    });
  }
}
