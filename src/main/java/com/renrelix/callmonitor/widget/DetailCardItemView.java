/*
 * Renders the detailed card for one call record from a CallCard and its CarrierInfo, and routes
 * taps on its action views to a CallCardClickListener. onFinishInflate looks up all child views
 * into fields, so bindData and setViewClickListener may only run after inflation. bindData then
 * sets text, visibility and backgrounds from the card and keeps the card for reportCardUsage.
 * setViewClickListener is separate from bindData and takes its own CallCard, which each wrapper
 * listener captures.
 */
package com.renrelix.callmonitor.widget;

import android.content.Context;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrelix.callmonitor.listener.CallCardClickListener;
import com.renrelix.callmonitor.helper.CallFormatter;
import com.renrelix.callmonitor.model.CallCard;
import com.renrelix.callmonitor.model.CarrierInfo;
import com.rensaza.phone.model.AvatarLoader;
import com.rensaza.phone.util.DensityUtil;
import com.renrelix.util.EventTracker;
import com.rensaza.phone.util.LogUtil;
import com.rensaza.phone.widget.HeadIconView;
import com.rensaza.callerid.R;

public class DetailCardItemView extends LinearLayout implements
		View.OnClickListener, CardItem {

	private HeadIconView headIconView;
	private TextView titleText;
	private TextView subtitleText;
	private TextView badgeText;
	private View tagLayout;
	private ImageView logoIcon;
	private ImageView tagIcon;
	private TextView tagText;
	private TextView nameText;
	private TextView placeholderText;
	private View backgroundView;
	private View locationLayout;
	private TextView numberText;
	private TextView carrierText;
	private TextView locationText;
	private TextView reportText;
	private TextView blockText;
	private TextView secondaryActionText;
	private TextView blockStateText;
	TextView spamActionText;

	/**
	 * Last card passed to bindData; it is null before the first bind, and then reportCardUsage
	 * sends nothing.
	 */
	private CallCard callCard;

	public DetailCardItemView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Sends at most one event. A blocked card reports as blocked even when it is also a missed
	 * call, and a card that is neither sends nothing.
	 */
	final void reportCardUsage() {
		if (callCard != null) {
			if (callCard.blocked) {
				EventTracker.track("card", "num_detail", "blocked_card");
			} else if (callCard.callType == CallLog.Calls.MISSED_TYPE) {
				EventTracker.track("card", "num_detail", "miss_card");
			}
		}
	}

	@Override
	public void bindData(CallCard card) {
		this.callCard = card;

		// card.carrierInfo is dereferenced right away, so every card bound here must carry one.
		CarrierInfo carrierInfo = card.carrierInfo;
		LogUtil.log("CallMonitor",
				"initData detailCard.carrierName " + carrierInfo.carrierName
						+ " location " + carrierInfo.location);
		// With neither a carrier name nor a location, the location row and logo are hidden and the
		// placeholder shows instead. The number text is updated only in the other branch.
		if (TextUtils.isEmpty(carrierInfo.carrierName)
				&& TextUtils.isEmpty(carrierInfo.location)) {
			locationLayout.setVisibility(View.GONE);
			placeholderText.setVisibility(View.VISIBLE);
			logoIcon.setVisibility(View.GONE);
		} else {
			logoIcon.setVisibility(View.VISIBLE);
			if (card.isSpam) {
				logoIcon.setImageResource(R.drawable.g6);
			} else {
				logoIcon.setImageResource(R.drawable.g5);
			}
			locationLayout.setVisibility(View.VISIBLE);
			placeholderText.setVisibility(View.GONE);
			carrierText.setVisibility(View.VISIBLE);
			// Region and carrier are joined when both exist, so region "North" and carrier "Net"
			// give "North - Net". With only one of them, that one is shown; with neither, the
			// carrier line is hidden.
			if (!TextUtils.isEmpty(carrierInfo.carrierName)
					&& !TextUtils.isEmpty(carrierInfo.regionName)) {
				StringBuilder sb = new StringBuilder();
				sb.append(carrierInfo.regionName).append(" - ")
						.append(carrierInfo.carrierName);
				carrierText.setText(sb.toString());
			} else if (!TextUtils.isEmpty(carrierInfo.carrierName)) {
				carrierText.setText(carrierInfo.carrierName);
			} else if (!TextUtils.isEmpty(carrierInfo.regionName)) {
				carrierText.setText(carrierInfo.regionName);
			} else {
				carrierText.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(carrierInfo.location)) {
				locationText.setText(carrierInfo.location);
				locationText.setVisibility(View.VISIBLE);
			} else {
				locationText.setVisibility(View.GONE);
			}
			numberText.setText(CallFormatter.formatDisplayNumber(card.number));
		}
		// A count above one is appended to the title, so title "Missed" with callCount 3 reads
		// "Missed (3)".
		if (card.callCount > 1) {
			titleText.setText(card.title + " (" + card.callCount + ")");
		} else {
			titleText.setText(card.title);
		}
		nameText.setText(card.name);

		subtitleText.setText(carrierInfo.subtitle);

		// The tag row needs both hasTag and a non-empty tagLabel. A zero tagIconRes only hides the
		// icon, while an empty label hides the whole row even when an icon exists.
		if (!carrierInfo.hasTag) {
			tagLayout.setVisibility(View.GONE);
		} else {
			tagLayout.setVisibility(View.VISIBLE);
			if (carrierInfo.tagIconRes == 0) {
				tagIcon.setVisibility(View.GONE);
			} else {
				tagIcon.setVisibility(View.VISIBLE);
				tagIcon.setImageResource(carrierInfo.tagIconRes);
			}
			if (!TextUtils.isEmpty(carrierInfo.tagLabel)) {
				LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) tagText
						.getLayoutParams();
				// The margin is written into the existing layout params object of tagText.
				params.leftMargin = DensityUtil.dpToPx(8f);
				tagText.setText(carrierInfo.tagLabel);
			} else {
				tagLayout.setVisibility(View.GONE);
			}
		}

		// The selected state mirrors card.blocked along with the text, so drawable selectors on
		// this view can follow it.
		if (card.blocked) {
			blockStateText.setText(R.string.j5);
			blockStateText.setSelected(true);
		} else {
			blockStateText.setText(R.string.c0);
			blockStateText.setSelected(false);
		}

		if (carrierInfo.isSpamAction) {
			spamActionText.setText(R.string.c3);
		} else {
			spamActionText.setText(R.string.c2);
		}

		if (card.isSpam) {
			backgroundView
					.setBackgroundResource(R.drawable.ag);
		} else {
			backgroundView
					.setBackgroundResource(R.drawable.af);
		}
		// A backgroundColorRes of 0 means none was given, so the default colour resource is used.
		if (card.backgroundColorRes != 0) {
			this.setBackgroundResource(card.backgroundColorRes);
		} else {
			this.setBackgroundResource(R.color.em);
		}

		// The badge formats badgeCount into the R.string.bh resource and is shown only for
		// positive counts.
		if (card.badgeCount > 0) {
			badgeText.setVisibility(VISIBLE);
			badgeText.setText(String.format(getResources().getString(R.string.bh), card.badgeCount));
		} else {
			badgeText.setVisibility(GONE);
		}
		
		AvatarLoader.load(headIconView, null, card.number,
				new AvatarLoadCallback(this));

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// These fields stay null until inflation finishes.
		headIconView = (HeadIconView) findViewById(R.id.hl);
		nameText = (TextView) findViewById(R.id.hm);
		titleText = (TextView) findViewById(R.id.ho);
		tagLayout = findViewById(R.id.hp);
		tagIcon = (ImageView) findViewById(R.id.hq);
		tagText = (TextView) findViewById(R.id.hr);
		placeholderText = (TextView) findViewById(R.id.ht);
		locationLayout = findViewById(R.id.hv);
		numberText = (TextView) findViewById(R.id.hx);
		carrierText = (TextView) findViewById(R.id.hy);
		locationText = (TextView) findViewById(R.id.hz);
		reportText = (TextView) findViewById(R.id.i0);
		blockText = (TextView) findViewById(R.id.i1);
		spamActionText = (TextView) findViewById(R.id.i2);
		secondaryActionText = (TextView) findViewById(R.id.i3);
		blockStateText = (TextView) findViewById(R.id.i4);
		backgroundView = findViewById(R.id.hk);
		badgeText = (TextView) findViewById(R.id.hs);
		subtitleText = (TextView) findViewById(R.id.hn);
		logoIcon = (ImageView) findViewById(R.id.hu);

	}

	@Override
	public void setViewClickListener(CallCard callCard,
			CallCardClickListener listener) {
		LogUtil.log("CallMonitor",
				"setViewClickListener iCallCardClickEvent "
						+ listener);
		// Each of the seven clickable views gets its own wrapper holding this view, the shared
		// listener and the callCard argument. That card need not be the one last bound.
		spamActionText.setOnClickListener(new PrimaryClickListener(this,
				listener, callCard));
		secondaryActionText.setOnClickListener(new SecondaryClickListener(this,
				listener, callCard));
		blockText.setOnClickListener(new BlockClickListener(this,
				listener, callCard));
		blockStateText.setOnClickListener(new BlockedToggleListener(this,
				listener, callCard));

		placeholderText.setOnClickListener(new PlaceholderClickListener(
				this, listener, callCard));
		reportText.setOnClickListener(new ReportClickListener(this,
				listener, callCard));

		locationLayout.setOnClickListener(new HeaderClickListener(this,
				listener, callCard));
	}
}
