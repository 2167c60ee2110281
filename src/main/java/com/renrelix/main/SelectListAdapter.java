/*
 * Backs the select-number list. setItems swaps in a list of ContactInfoBean and redraws, getView
 * binds each row from a bean, and getSelectedContacts gathers the beans whose checked flag is set.
 * This adapter only reads the checked flag and never sets it, so whatever toggles a row must
 * change the bean itself for the check box and the selection to agree.
 */
package com.renrelix.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renrelix.bean.vo.ContactInfoBean;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of PhoneNumberInfoSelectListActivity: name, number, a mark on private numbers and a
 * check box where numbers can be checked.
 */
public class SelectListAdapter extends BaseAdapter {

    private final PhoneNumberInfoSelectListActivity activity;
    private List<ContactInfoBean> items = new ArrayList<>();

    SelectListAdapter(PhoneNumberInfoSelectListActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list appear on
     * the next redraw.
     */
    void setItems(List<ContactInfoBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The checked numbers that the list shows.
     */
    public List<ContactInfoBean> getSelectedContacts() {
        List<ContactInfoBean> selected = new ArrayList<>();
        for (ContactInfoBean bean : items) {
            if (bean.checked) {
                selected.add(bean);
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactInfoBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field is set on each call, including visibility, and a
        // reused row carries nothing over from the number it showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.phone_number_select_item, parent, false);
        }
        ContactInfoBean bean = items.get(position);
        // The activity is asked per row. A private number both shows its mark and makes the check
        // box visible even when multi-select is off.
        boolean privacy = activity.isPrivacyNumber(bean.number);
        String number = CallFormatter.formatForDisplay(bean.number);
        ((TextView) convertView.findViewById(R.id.select_item_name)).setText(bean.displayName == null ? number : bean.displayName);
        ((TextView) convertView.findViewById(R.id.select_item_number)).setText(number);
        convertView.findViewById(R.id.select_item_private).setVisibility(privacy ? View.VISIBLE : View.GONE);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.select_item_check);
        check.setVisibility(activity.isMultiSelect() || privacy ? View.VISIBLE : View.GONE);
        check.setChecked(bean.checked);
        return convertView;
    }
}
