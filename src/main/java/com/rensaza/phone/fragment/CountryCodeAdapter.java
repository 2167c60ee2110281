/*
 * Backs the dialog's list. setData replaces the whole list and tells the view to redraw, and
 * getView fills each row from the pair at its position.
 */
package com.rensaza.phone.fragment;

import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of CountryCodeDialog: a country's name and its calling code, from the application's
 * country list (name, code) pairs.
 */
class CountryCodeAdapter extends BaseAdapter {
  private final CountryCodeDialog dialog;
  private List<Pair<String, String>> countries = new ArrayList<>();

  CountryCodeAdapter(CountryCodeDialog dialog) {
    this.dialog = dialog;
  }

  void setData(List<Pair<String, String>> countries) {
    // A null list becomes an empty one, so getCount and getItem never see null. A non-null list is
    // held as given, not copied.
    this.countries = countries == null ? new ArrayList<Pair<String, String>>() : countries;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return countries.size();
  }

  @Override
  public Pair<String, String> getItem(int position) {
    return countries.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids change when setData brings a new list.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A row scrolled out of sight comes back as convertView and is refilled instead of inflated
    // again.
    if (convertView == null) {
      convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_code_item, parent, false);
    }
    // For example, the pair ("France", "33") shows the name and "+33".
    Pair<String, String> country = getItem(position);
    ((TextView) convertView.findViewById(R.id.country_name_tv)).setText(country.first);
    ((TextView) convertView.findViewById(R.id.country_code_item_tv)).setText("+" + country.second);
    return convertView;
  }
}
