/*
 * Binds a compact card from a CallCard: the name, a summary from its CardExtra, an icon background
 * chosen by spam status, and a title with the call count. Views are looked up in onFinishInflate,
 * so binding must follow inflation. A card without a CardExtra leaves every view as it was.
 */
package com.renrelix.callmonitor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.callmonitor.listener.CallCardClickListener;
import com.renrelix.callmonitor.model.CallCard;
import com.renrelix.callmonitor.model.CardExtra;
import com.rensaza.callerid.R;

public class SimpleCardItemView extends LinearLayout implements CardItem {

	private TextView titleText;
	private TextView countText;
	private TextView carrierText;
	private LinearLayout iconLayout;

	public SimpleCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public void bindData(CallCard callCard) {
		CardExtra extra = callCard.cardExtra;
		if (extra != null) {
			titleText.setText(callCard.name);
			carrierText.setText(extra.summary);
			if (callCard.isSpam) {
				iconLayout.setBackgroundResource(R.drawable.c_);
			} else {
				iconLayout.setBackgroundResource(R.drawable.ca);
			}
			// A value of 0 means no colour was supplied, so the default colour resource is used.
			if (callCard.backgroundColorRes != 0) {
				this.setBackgroundResource(callCard.backgroundColorRes);
			} else {
				this.setBackgroundResource(R.color.em);
			}
			// Title "Missed" with callCount 2 shows "Missed (2)"; a count of 0 or 1 shows the bare
			// title.
			if (callCard.callCount > 1) {
				countText.setText(callCard.title + " (" + callCard.callCount
						+ ")");
			} else {
				countText.setText(callCard.title);
			}
		}

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		titleText = (TextView) this.findViewById(R.id.pr);
		countText = (TextView) this.findViewById(R.id.ps);
		carrierText = (TextView) this.findViewById(R.id.pt);
		iconLayout = (LinearLayout) this.findViewById(R.id.pq);
	}

	@Override
	public void setViewClickListener(CallCard callCard,
			CallCardClickListener listener) {
	}
}
