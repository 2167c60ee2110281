/*
 * Shows a bottom sheet grid of tags for a number and saves the tag the user picks. The grid first
 * shows nine empty slots from a static list; with a network it runs TagQueryTask with a
 * TagQueryCallback in the background, otherwise it loads the default tag ids through
 * TagListLoader. appendSuggestedTags fills slots 7 and 8 from the chosen ids, appends the rest and
 * a save-contact item. A click either slides the sheet up, adds the contact, or saves the tag,
 * sets a result, shows thanks and closes. The activity holds the application's slot 2 while alive.
 */
package com.rensaza.phone.main;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.view.ViewHelper;
import com.rensaza.callerid.R;
import com.rensaza.phone.adapter.TagAdapter;
import com.rensaza.phone.base.BaseActivity;
import com.rensaza.phone.data.BlockListManager;
import com.rensaza.phone.model.TagItem;
import com.rensaza.phone.request.NumberTag;
import com.rensaza.phone.request.TagQueryTask;
import com.rensaza.phone.executor.BackgroundExecutor;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.Analytics;
import com.rensaza.phone.util.CallActions;
import com.rensaza.phone.util.NetworkUtil;
import com.rensaza.phone.util.PhoneNumberUtil2;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.util.TagResourceManager;

import java.util.ArrayList;
import java.util.List;

public class AddTagDetailActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Fourteen tag ids in display order, used as the tag list when there is no network; each id is
	 * mapped to a name and icon by TagResourceManager.
	 */
	private static final int[] DEFAULT_TAG_IDS = {1, 9, 4, 14, 5, 2, 13, 8, 6, 10, 11, 7, 3, 12};
	static final List<Integer> TAG_ID_LIST;
	static
	{
		TAG_ID_LIST = new ArrayList<Integer>(15);
		for(int x:DEFAULT_TAG_IDS)
		{
			TAG_ID_LIST.add(x);
		}
	}
	
	
	private String phoneNumber;
	GridView tagGrid;
	View rootView;
	TagAdapter tagAdapter;
	List<Integer> selectedTagIds;
	private String categoryName;
	private int gridWidth;
	/**
	 * Static, so one list is shared by every instance of this activity; it is both the adapter's
	 * items and what click positions are looked up in.
	 */
	private static List<TagItem> tagItems= new ArrayList<TagItem>();
	// Nine empty slots shown until the tags are loaded
	static{
		for (int i = 0; i < 9; i++) {
			tagItems.add(null);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 0 is forwarded unchanged to this activity's caller, which then
		// closes with the slide-out animation.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
			overridePendingTransition(R.anim.slide_from_bottom_out, R.anim.slide_from_bottom_out);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_area:
			finish();
			overridePendingTransition(R.anim.slide_from_bottom_out, R.anim.slide_from_bottom_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().setActivitySlot2(this);
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = ScreenUtil.getScreenWidth();
		// Keeps the window width, which here equals the screen width.
		gridWidth = wl.width;
		getWindow().setAttributes(wl);
		ActivityHelper.initActivity();
		ActivityHelper.setupWindow();
		setContentView(R.layout.add_detail_tag);
		tagGrid =  (GridView) findViewById(R.id.tag_grid);
		rootView = findViewById(R.id.root);
		findViewById(R.id.finish_area).setOnClickListener(this);
		tagAdapter = new TagAdapter();
		tagAdapter.setItems(tagItems);
		tagGrid.setAdapter(tagAdapter);
		tagGrid.setOnItemClickListener(new TagItemClickListener());
		readIntentExtras(getIntent());
	}

	private void readIntentExtras(Intent intent) {
		phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		categoryName = intent.getStringExtra("category_name");
		TextView phoneNumberText = (TextView) findViewById(R.id.phone_number);
		if (!TextUtils.isEmpty(phoneNumber)) phoneNumberText.setText(phoneNumber);
		// With a network, the tag ids come from the query task's callback; without one, the fixed
		// default list is used and loaded off the main thread.
		if (NetworkUtil.hasNetwork()) {
			TagQueryTask tagQueryTask = new TagQueryTask(phoneNumber);
			tagQueryTask.callback = new TagQueryCallback(this);
			BackgroundExecutor.getInstance().execute(tagQueryTask);
		} else {
			selectedTagIds = TAG_ID_LIST;
			BackgroundExecutor.getInstance().execute(new TagListLoader(this, selectedTagIds));
		}
	}

	/**
	 * Does nothing unless the adapter, more than 10 ids and the item list exist; items 7 and 8
	 * must already be non-null. With the default ids, slot 7 gets id 8, slot 8 gets id 6, ids 10,
	 * 11, 7, 3 and 12 are appended, then the save-contact item, so nine items become fifteen.
	 */
	final void appendSuggestedTags() {
		if (tagAdapter == null || selectedTagIds == null || selectedTagIds.size() <= 10) return;
		List<TagItem> tagItems = tagAdapter.getItems();
		if (tagItems == null) return;
		TagResourceManager tagResources = TagResourceManager.getInstance();
		Resources resources = getResources();
		TagItem tagItem = tagItems.get(7);
		tagItem.nameRes = tagResources.getTagNameRes(selectedTagIds.get(7));
		tagItem.icon = resources.getDrawable(tagResources.getTagIconRes(selectedTagIds.get(7)));
		tagItem.tagType = selectedTagIds.get(7);
		// Bounds are set to the drawable's own size so it draws when used as a compound icon.
		tagItem.icon.setBounds(0, 0, tagItem.icon.getIntrinsicWidth(), tagItem.icon.getIntrinsicHeight());
		
		tagItem = tagItems.get(8);
		tagItem.nameRes = tagResources.getTagNameRes(selectedTagIds.get(8));
		tagItem.icon = resources.getDrawable(tagResources.getTagIconRes(selectedTagIds.get(8)));
		tagItem.icon.setBounds(0, 0, tagItem.icon.getIntrinsicWidth(), tagItem.icon.getIntrinsicHeight());
		tagItem.tagType = selectedTagIds.get(8);
		int selectedTagCount = selectedTagIds.size();
		// Every id from index 9 onward becomes a new item appended after the existing slots.
		for (int i = 9; i < selectedTagCount; i++) {
			int tagType = selectedTagIds.get(i);
			int iconRes, nameRes;
			nameRes = tagResources.getTagNameRes(tagType);
			iconRes = tagResources.getTagIconRes(tagType);
			tagItem = new TagItem();
			tagItem.nameRes = nameRes;
			tagItem.tagType = tagType;
			tagItem.icon = resources.getDrawable(iconRes);
			tagItem.icon.setBounds(0, 0, tagItem.icon.getIntrinsicWidth(), tagItem.icon.getIntrinsicHeight());
			tagItems.add(tagItem);
		}
		// The save-contact item keeps the default tagType; handleTagClick picks its action by
		// nameRes, not type.
		tagItem = new TagItem();
		tagItem.icon = resources.getDrawable(R.drawable.tag_add_contacts);
		tagItem.icon.setBounds(0, 0, tagItem.icon.getIntrinsicWidth(), tagItem.icon.getIntrinsicHeight());
		tagItem.nameRes = R.string.detail_save_contact;
		tagItems.add(tagItem);
		tagAdapter.notifyDataSetChanged();
	}
	
	private void showTagMoreAnimation() {
		// Animates the root view from its current vertical offset back to zero over 300 ms; the
		// listeners apply each value and handle the end.
		ValueAnimator va = ValueAnimator.ofFloat(ViewHelper.getTranslationY(rootView), 0);
        va.setDuration(300);
        va.addUpdateListener(new TagMoreUpdateListener(this));
        va.addListener(new TagMoreAnimatorListener(this));
        va.start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide-out animation and still passes the key on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_from_bottom_out, R.anim.slide_from_bottom_out);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * With a number present, sends a NumberTag task in the background, stores the tag locally
	 * under the normalized number, and sets a RESULT_OK intent with the tag name and type; with an
	 * empty number nothing happens.
	 */
	private void saveTag(int tagNameRes, int tagType) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			String tagName = getResources().getString(tagNameRes);
			NumberTag numberTag = new NumberTag(tagName, tagType, phoneNumber);
			BackgroundExecutor.getInstance().execute(numberTag);
			BlockListManager.getInstance().saveNumberTag(PhoneNumberUtil2.normalizeNumber(phoneNumber), phoneNumber, tagName, tagType, true);
			Intent intent = new Intent();
			intent.putExtra("extra_number_tag", tagName);
			intent.putExtra("extra_number_type", tagType);
			setResult(RESULT_OK, intent);
		}
	}
			
	class TagItemClickListener implements GridView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Looks up the static tagItems list by grid position.
			handleTagClick(tagItems.get(position));
		}
		
	}
	private void handleTagClick(TagItem tagItem) {
		// An empty slot, shown until the tags are loaded, does nothing.
		if (tagItem == null) return;
		// The event label is the tag type, an underscore and the tag's localized name.
		Analytics.trackEvent(categoryName, "addtag", tagItem.tagType + "_" + getResources().getString(tagItem.nameRes));
		// The action depends on the item's name resource; a name not listed here does nothing.
		switch(tagItem.nameRes) {
			case R.string.bottom_tag_more:
				showTagMoreAnimation();
				break;
			
			case R.string.detail_save_contact:
				CallActions.addContact(phoneNumber);
				break;
				
			case R.string.phonenumber_tag_education:
			case R.string.phonenumber_tag_entertainment:
			case R.string.phonenumber_tag_express:
			case R.string.phonenumber_tag_finance_insurance:
			case R.string.phonenumber_tag_health:
			case R.string.phonenumber_tag_hotel:
			case R.string.phonenumber_tag_public_service:
			case R.string.phonenumber_tag_restaurant:
			case R.string.phonenumber_tag_scam:
			case R.string.phonenumber_tag_services:
			case R.string.phonenumber_tag_shopping:
			case R.string.phonenumber_tag_spam:
			case R.string.phonenumber_tag_transportation:
			case R.string.phonenumber_tag_travel:
				// Any listed tag is saved, the user is thanked with a short toast, and the sheet
				// closes with the slide-out animation.
				saveTag(tagItem.nameRes, tagItem.tagType);
				Toast.makeText(AddTagDetailActivity.this, R.string.thanks_for_add_tag, Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(R.anim.slide_from_bottom_out, R.anim.slide_from_bottom_out);
				break;
			}
	}
  
	@Override
	protected void onDestroy() {
		MainApplication.getInstance().setActivitySlot2(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	float yLoc = event.getY();
            float rootViewTransY = ViewHelper.getTranslationY(rootView);
            // Only while the sheet is shifted down: a touch above its top edge, where y is less
            // than the shift, closes the activity and consumes the event.
            if (rootViewTransY > 0 && yLoc < rootViewTransY) {
            	finish();
            	return true;
            }
        }
		return super.onTouchEvent(event);
	}

}
