/*
 * Provides the contact, block and hide actions for one or more phone numbers on the number detail
 * and search detail screens. setInfo or setSearchInfo supplies the numbers, a call list paired
 * with them by index, a contact id, a block tag and a mode. bindViews must run before the update
 * helpers touch the text views. Block state lives in blockTag, one character per number, and any
 * "1" counts as blocked. Blocking or unblocking loops over every number, rewrites the tag and
 * reports it to the host activity, and updateBlockStateAt can later change single positions.
 */
package com.renrelix.numdetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.callmonitor.helper.PhoneActions;
import com.renrelix.util.AdShowHelper;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.AudioPlayer;
import com.rensaza.callerid.R;

import java.util.ArrayList;

public class NumDetailActionBar extends LinearLayout implements View.OnClickListener {

	private Activity activity;
	TextView blockTv, contactsTv;
	/**
	 * Paired with callList by index: onBlock reads callList.get(i) as the event for tels[i].
	 */
	private String[] tels;
	private String contactId;
	/**
	 * A tag such as "01" counts as blocked; "00", empty or null count as not blocked.
	 */
	private String blockTag;
	private ArrayList<CallHistoryEvent> callList;

    /**
     * 0: default mode,
     * 1: normal mode,
     * 2: private mode
     * 3: search mode
     */
	private int mode;
    private TextView hideTv;
    private View hideDivider;
    /**
     * Guards bindViews so that views are looked up and listeners attached once, whether attach or
     * setInfo comes first.
     */
    private boolean initialize = false;

	public NumDetailActionBar(Context context) {
        super(context);
    }

	public NumDetailActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		AdShowHelper.attach(this);
        bindViews();
	}

	/**
	 * Onclick events
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_contacts_tv) {
            // An existing contact is edited; otherwise the first number is offered as a new
            // contact.
            if (!TextUtils.isEmpty(contactId)) {
                PhoneActions.editContact(contactId);
                Analytics.logEvent("Numpage", modeSuffixed("editcontacts"), "");
            } else if (tels != null) {
                // With no contact, only the first number is offered for adding.
                PhoneActions.addContact(tels[0]);
                Analytics.logEvent("Numpage", modeSuffixed("addcontacts"), "");
            }
		} else if (v.getId() == R.id.action_block_tv) {
			onBlock();
		} else if (v.getId() == R.id.action_hide_tv) {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// Leaving private mode hides the hide button through updateHideBtn and drops the
			// "_privacy" suffix from later analytics keys.
			mode = 1;
			if (activity instanceof NumberDetailActivity) {
				((NumberDetailActivity) activity).onCalllogRefresh(false);
			}
			Analytics.logEvent("Numpage", "remove_privacy", "");
            updateHideBtn();
		}
	}

    /**
     * Build the suffixed key string based on the input.
     * If mode is private mode, then add string "_privacy" after input string.
     * @return the original key string, or a new key string with "_privacy" suffix.
     */
    private String modeSuffixed(String key) {
        // For example, in mode 2 "block_card" becomes "block_card_privacy".
        return mode == 2 ? key + "_privacy" : key;
    }

	private void onBlock() {
		// The action toggles on the current tag: blocked means unblock every number, otherwise
		// block every number.
		if (isBlocked()) {
			if (tels == null || callList == null) {
				return;
			}

            for (int i = 0, size = tels.length; i < size; i++) {
                String number = tels[i];
                CallHistoryEvent call = callList.get(i);
                // Stops at the first null event, so earlier numbers are already changed while
                // blockTag keeps its old value.
                if (call == null) {
                    return;
                }
                AudioPlayer.unblock(number, call.name, call.type, null);
                Analytics.logEvent("Numpage", modeSuffixed("unblock_card"), number);
            }
			// Clearing the tag makes isBlocked false, and the host receives null as the new tag.
			blockTag = null;

			if(activity == null || activity.isFinishing()){
				return;
			}

			if (activity instanceof NumberDetailActivity) {
				((NumberDetailActivity) activity).onNumberTagUpdated(false, blockTag);
			} else if (activity instanceof NumSearchDetailActivity) {
				((NumSearchDetailActivity) activity).setNumberText(false, blockTag);
			}
			updateBlockBtnText();
			Toast.makeText(activity, R.string.remove_block,
					Toast.LENGTH_SHORT).show();
		} else {
            if (tels == null || callList == null) {
                return;
            }

            for (int i = 0, size = tels.length; i < size; i++) {
                String number = tels[i];
                CallHistoryEvent call = callList.get(i);
                if (call == null) {
                    return;
                }
                AudioPlayer.block(number, call.name, call.type, null);
                Analytics.logEvent("Numpage", modeSuffixed("block_card"), number);
            }

			if(activity.isFinishing()){
				return;
			}

			// One "1" for each number, so two numbers give "11".
			StringBuilder sb = new StringBuilder();
			for (String tel : tels) {
				sb.append("1");
			}
			blockTag = sb.toString();
			Toast.makeText(activity, R.string.add_block, Toast.LENGTH_SHORT).show();

			if (activity instanceof NumberDetailActivity) {
				((NumberDetailActivity) activity).onNumberTagUpdated(true, blockTag);
			} else if (activity instanceof NumSearchDetailActivity) {
				((NumSearchDetailActivity) activity).setNumberText(true, blockTag);
			}
			updateBlockBtnText();
		}
	}

	private void updateBlockBtnText() {
        if (blockTv == null) {
            return;
        }

        if (isBlocked()) {
            Drawable icon = getResources().getDrawable(R.drawable.icon_detail_unblock);
            // setCompoundDrawablesRelative draws with the bounds already set on the drawable, so
            // they are set to its minimum size first.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            blockTv.setCompoundDrawablesRelative(null, icon, null, null);
            blockTv.setText(R.string.whost_after_call_unblock);
        } else {
            Drawable icon = getResources().getDrawable(R.drawable.icon_detail_block);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            blockTv.setText(R.string.global_block);
            blockTv.setCompoundDrawablesRelative(null, icon, null, null);
        }
	}

    private void updateHideBtn() {
        if (hideTv == null || hideDivider == null) {
            return;
        }

        // The hide button and its divider show only in private mode.
        if (mode == 2) {
            hideTv.setVisibility(VISIBLE);
            hideDivider.setVisibility(VISIBLE);
        } else {
            hideTv.setVisibility(GONE);
            hideDivider.setVisibility(GONE);
        }
    }

	/**
	 * Update the block state on given index position.
	 * 
	 * @param index
	 * 			  position of character in the block tag String.
	 * @param state
	 * 			  block state located on index position, could be "0" or "1".
	 */
	public void updateBlockStateAt(int index, String state) {
		try {
			// Out-of-range positions return silently: with tag "10", index 2 changes nothing.
			if (callList == null || blockTag == null || index >= callList.size() || index >= blockTag.length()) {
				return;
			}
			StringBuilder sb = new StringBuilder(blockTag);
			// Replaces one character: "10" with index 0 and "0" becomes "00", which is no longer
			// blocked.
			sb.replace(index, index + 1, state);
			blockTag = sb.toString();
			updateBlockBtnText();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setContactId(String contactId) {
		this.contactId = contactId;
		updateContactsBtnText();
	}

	public boolean isBlocked() {
		return !TextUtils.isEmpty(blockTag) && blockTag.indexOf("1") != -1;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

    private void updateContactsBtnText() {
        int iconId;
		// A contact id switches the button to edit wording and icon; otherwise it offers to save.
		if (!TextUtils.isEmpty(contactId)) {
            contactsTv.setText(R.string.detail_card_edit);
            iconId = R.drawable.ic_global_head_blue;
		} else {
            contactsTv.setText(R.string.detail_card_save);
            iconId = R.drawable.ic_global_add_contact;
		}

        Drawable icon = getResources().getDrawable(iconId);
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        contactsTv.setCompoundDrawablesRelative(null, icon, null, null);
    }

    public void bindViews() {
        if (initialize) {
            return;
        }

        contactsTv = (TextView) findViewById(R.id.action_contacts_tv);
        blockTv = (TextView) findViewById(R.id.action_block_tv);
        hideTv = (TextView) findViewById(R.id.action_hide_tv);
        hideDivider = findViewById(R.id.unhide_divider);
        contactsTv.setOnClickListener(this);
        blockTv.setOnClickListener(this);
        hideTv.setOnClickListener(this);
        initialize = true;
    }

	/**
	 * Returns the mode value, 0 to 3; the view's layer type stays the framework's own.
	 */
	public int getMode() {
		return mode;
	}

	public void setInfo(NumberDetailActivity activity, String[] tels, ArrayList<CallHistoryEvent> filterList,
			String contactId, String blockTag, int mode) {
        // Views must be bound before the update helpers below use contactsTv, blockTv and hideTv.
        bindViews();
		this.mode = mode;
		setVisibility(View.VISIBLE);
		this.activity = activity;
		this.tels = tels;
		this.contactId = contactId;
		this.callList = filterList;
		this.blockTag = blockTag;
		updateBlockBtnText();
		updateContactsBtnText();
        updateHideBtn();
	}

	public void setSearchInfo(NumSearchDetailActivity activity, String[] tels, ArrayList<CallHistoryEvent> filterList,
			String contactId, String blockTag) {
        bindViews();
		// Search mode fixes mode to 3 and gives the buttons white backgrounds; the hide button's
		// visibility is left unchanged here.
		contactsTv.setBackgroundResource(R.color.white);
		blockTv.setBackgroundResource(R.color.white);

		mode = 3;
		this.activity = activity;
		this.tels = tels;
		this.contactId = contactId;
		this.callList = filterList;
		this.blockTag = blockTag;
		setVisibility(View.VISIBLE);
		updateBlockBtnText();
		updateContactsBtnText();
	}
}
