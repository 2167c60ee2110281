/*
 * A vertical list with one row per phone number; each row has call and message actions, the number
 * and a carrier or blocked-number line, and an optional location row follows the rows. setBaseInfo
 * stores the activity, an optional search result, the numbers, per-number block flags and the
 * display mode, then rebuilds every row; setInfo does the same without search info. The carrier
 * views are kept in row order, so setBlockFlags can rebind them in place against the same numbers
 * index.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.callmonitor.util.PhoneNumberFormatter;
import com.renrelix.search.parser.SearchInfo;
import com.renrelix.util.AdShowHelper;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

public class NumDetailPhoneList extends LinearLayout {
    String[] numbers;
    Activity activity;
    // one character per number, "1" marks a blocked number
    private String blockFlags;
    /**
     * Carrier text views in the same order as numbers. setBlockFlags looks up numbers by these
     * positions.
     */
    private List<TextView> carrierViews = new ArrayList<TextView>();
    private int displayMode;
    /**
     * Search result data. When it is set, its number, carrier and location take the place of the
     * values computed from each number.
     */
    SearchInfo searchInfo;
    public NumDetailPhoneList(Context context) {
        super(context);
    }

    public NumDetailPhoneList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindCarrier(TextView carrierView, String number, int position) {
        // A 1 at the row's index in blockFlags shows the blocked tip in red. Otherwise the line
        // shows the search carrier, or "region - carrier", and only when that text is not empty.
        if (!TextUtils.isEmpty(blockFlags) && position < blockFlags.length() && "1".equals(blockFlags.substring(position, position + 1))) {
            carrierView.setVisibility(VISIBLE);
            carrierView.setTextColor(ContextCompat.getColor(getContext(), R.color.C3_H1));
            carrierView.setText(R.string.detail_block_number_tips);
        } else {
            carrierView.setTextColor(ContextCompat.getColor(getContext(), R.color.C1_H5));
            StringBuilder carrierStr = new StringBuilder();
            if (searchInfo != null) {
                carrierStr.append(searchInfo.carrier);
            } else {
                // For example, region A and carrier B give "A - B". An empty region leaves just
                // "B", and an empty carrier leaves "A - ".
                String area = PhoneNumberFormatter.getRegion(number);
                if (!TextUtils.isEmpty(area)) {
                    carrierStr.append(area).append(" - ");
                }

                String carrier = CallFormatter.getCarrier(number).toString();
                if (!TextUtils.isEmpty(carrier)) {
                    carrierStr.append(carrier);
                }
            }
            if (!TextUtils.isEmpty(carrierStr.toString())) {
                carrierView.setVisibility(VISIBLE);
                carrierView.setText(carrierStr.toString());
            } else {
                carrierView.setVisibility(GONE);
            }
        }
    }

    /**
     * In display mode 2 the name gets a _privacy suffix; any other mode returns it unchanged.
     */
    final String appendPrivacySuffix(String ori) {
        if (displayMode == 2) {
            return ori + "_privacy";
        } else {
            return ori;
        }
    }

    private void buildPhoneItems() {
        // With null numbers nothing changes, and any existing rows stay.
        if (numbers != null) {
            // Rows and carrier views are cleared together so their indices keep matching numbers.
            removeAllViews();
            carrierViews.clear();
            int size = numbers.length;
            for (int i = 0; i < size; i++) {
                final String number = numbers[i];
                View phoneItemView = LayoutInflater.from(getContext()).inflate(R.layout.view_num_detail_phone_item, this, false);
                FrameLayout callLayout = (FrameLayout) phoneItemView.findViewById(R.id.call_layout);
                FrameLayout tvLayout = (FrameLayout) phoneItemView.findViewById(R.id.tv_layout);
                ImageView messageIcon = (ImageView) phoneItemView.findViewById(R.id.message_img);
                TextView numberView = (TextView) phoneItemView.findViewById(R.id.number_tv);
                TextView carrierView = (TextView) phoneItemView.findViewById(R.id.carrier_tv);
                View divider = phoneItemView.findViewById(R.id.divider_view);
                // The first row has no divider above it.
                if (i == 0) {
                    divider.setVisibility(GONE);
                }
                // The row's text area and call area share one listener for the row's number; the
                // message icon gets its own listener.
                PhoneItemClickListener itemClickListener = new PhoneItemClickListener(this, number);
                tvLayout.setOnClickListener(itemClickListener);
                callLayout.setOnClickListener(itemClickListener);
                messageIcon.setOnClickListener(new MessageClickListener(this, number));
                // With a search number, every row shows that one number; otherwise each row shows
                // its own formatted number.
                if (searchInfo != null && !TextUtils.isEmpty(searchInfo.number)) {
                    numberView.setText(searchInfo.number);
                } else {
                    numberView.setText(PhoneNumberFormatter.format(number));
                }
                carrierViews.add(carrierView);
                bindCarrier(carrierView, number, i);
                addView(phoneItemView);
            }
            // Without a search location, the first number that has a location supplies it. If no
            // number has one, no location row is added.
            if (searchInfo == null || TextUtils.isEmpty(searchInfo.location)) {
                String location = null;
                for (int i = 0; i < numbers.length; i++) {
                    location = PhoneNumberFormatter.getLocation(numbers[i]);
                    if (!TextUtils.isEmpty(location)) {
                        break;
                    }
                }

                if (!TextUtils.isEmpty(location)) {
                    View locationItem = LayoutInflater.from(getContext()).inflate(R.layout.view_number_detail_location_item, this, false);
                    TextView locationView = (TextView) locationItem.findViewById(R.id.location);
                    locationView.setText(location);
                    addView(locationItem);
                }
            } else {
                View locationItem = LayoutInflater.from(getContext()).inflate(R.layout.view_number_detail_location_item, this, false);
                TextView locationView = (TextView) locationItem.findViewById(R.id.location);
                locationView.setText(searchInfo.location);
                addView(locationItem);
            }
        }
    }

    /**
     * Replaces every row with the hidden-number item; carrierViews is not cleared here.
     */
    public void showHiddenNumber() {
        setVisibility(VISIBLE);
        removeAllViews();
        View hiddenNumberItem = LayoutInflater.from(getContext()).inflate(R.layout.detail_hidden_number, this, false);
        addView(hiddenNumberItem);
    }

    /**
     * Rebinds each existing carrier line with the new flags; for example, "01" marks the second
     * number as blocked. The rows themselves are not rebuilt.
     */
    public void setBlockFlags(String blockFlags) {
        this.blockFlags = blockFlags;
        int size = carrierViews.size();
        for (int i = 0; i < size; i++) {
            TextView carrierView = carrierViews.get(i);
            bindCarrier(carrierView, numbers[i], i);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdShowHelper.onViewAttached(this);
    }

    /**
     * Makes the list visible and rebuilds every row from the given data.
     */
    public void setBaseInfo(Activity activity,SearchInfo searchInfo,String[] numbers,
                            String blockFlags,int displayMode) {
        setVisibility(VISIBLE);
        this.searchInfo = searchInfo;
        this.activity = activity;
        this.numbers = numbers;
        this.blockFlags = blockFlags;
        this.displayMode = displayMode;
        buildPhoneItems();
    }

    public void setInfo(Activity activity, String[] numbers, String blockFlags, int displayMode) {
        setBaseInfo(activity,null,numbers,blockFlags,displayMode);
    }
}
