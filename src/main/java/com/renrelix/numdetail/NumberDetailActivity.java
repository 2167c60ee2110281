/*
 * Shows the detail screen for one or more phone numbers. The app bar, action bar, digest, number
 * list, ad and filter views are inflated once, handed to the call-log list, and then filled as the
 * presenter reports results. Numbers arrive in the intent as one "&"-joined string. loadIntent
 * splits them, picks primaryNumber, may widen a single number to all numbers of its contact, and
 * asks the presenter for call history. onCallHistoryLoaded fills the headers and then requests the
 * call log, which onCalllogLoaded hands to the list. The batchDeleteShown flag decides what the
 * back button does, and the listeners registered in onCreate are removed in onDestroy.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.rensaza.phone.base.BaseCompatActivity;
import com.renrelix.bean.event.ContactInfoEvent;
import com.renrelix.bean.vo.CallLogItem;
import com.renrelix.callmonitor.model.CallHistoryEvent;
import com.renrelix.component.ListDialog;
import com.renrelix.component.ListDialogBuilder;
import com.renrelix.db.CallDatabase;
import com.rensaza.phone.dao.FantasticFourContentProvider;
import com.renrelix.log.AppLogger;
import com.renrelix.util.ContactChangeListener;
import com.renrelix.permission.PermissionManager;
import com.renrelix.record.dao.RecordDao;
import com.rensaza.phone.util.ActivityHelper;
import com.renrelix.util.AdTaskExecutor;
import com.rensaza.phone.util.Analytics;
import com.renrelix.util.ContactUtil;
import com.renrelix.util.ConversationUtils;
import com.rensaza.phone.util.DensityUtil;
import com.renrelix.util.PhoneActionUtil;
import com.rensaza.phone.util.PrefsUtil;
import com.renrelix.util.AudioPlayerUtil;
import com.renrelix.util.StringUtil;
import com.rensaza.callerid.R;

import java.util.ArrayList;
import java.util.List;

public class NumberDetailActivity extends BaseCompatActivity implements
		OnClickListener, ContactChangeListener, NumDetailView {

	protected NumDetailAppBar appBar;
	protected NumCalllogList calllogList;
	protected NumDetailPresenter presenter;
	ActionBarHolder actionBarHolder;
	DigestHolder digestHolder;
	PhoneListHolder phoneListHolder;
	AdHolder adHolder;
	FilterHolder filterHolder;
	private View moreView;
	private AppBarLayout toolbarLayout;
	private NumDetailCalllogFilter nestTitle;

	NumBatchDeleteFragment batchDeleteFragment;
	String primaryNumber; //活用号码

	private boolean batchDeleteShown; // 是否显示批量删除框

	private ContentObserver contactObserver;

	/**
	 * Starts as one empty entry so that, without a phone_numbers extra, loadIntent finds a blank
	 * first entry and shows the empty state.
	 */
	public String[] phoneNumbers = { "" };

	private boolean noNumbers = false; //是否没有号码

	private boolean showTagPage = false;

	private boolean fromRecorder = false; //是否从录音入


	/**
	 * 详情界面的统计数据方面是否加`_privacy` 主要用于隐私录音和正常录音的统计区分
	 */
	private String addPrivacySuffix(String str) {
		// A subclass whose getEntryType returns 2 gets "_privacy" appended, so "display" becomes
		// "display_privacy". The default entry type 1 leaves the event name unchanged.
		return getEntryType() == 2 ? (str + "_privacy")
				: str;
	}

	private void showMorePopup(Context context, View anchor) {
		if (context == null || anchor == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.pop_number_detail, null);
		final PopupWindow popupWindow = new PopupWindow(view,
				DensityUtil.dpToPx(180f),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		SwitchCompat autoRecordSw = (SwitchCompat) view
				.findViewById(R.id.record_switch);

		// The auto-record switch appears only when all three preferences match: state 1,
		// auto-record on, and a record mode other than 1. Otherwise it is hidden.
		if (PrefsUtil.getAutoRecordState() == 1
				&& PrefsUtil.isAutoRecordOn()
				&& PrefsUtil.getRecordMode() != 1
				) {
			Analytics.logEvent("Numpage",
					addPrivacySuffix("autorecord"), "view");
			autoRecordSw.setVisibility(View.VISIBLE);
			RecordDao recordDao = RecordDao
					.getInstance();
			
			boolean autoRecordNum = false;  //其中一个设置过 该功能
			
			// The switch starts checked if any one number is set to auto-record; two numbers with
			// only the second set still gives true. Toggling writes the same value for the whole
			// array at once.
			for(int i=0,length=phoneNumbers.length;i<length;++i){
				if(recordDao!=null&&recordDao.isAutoRecord(phoneNumbers[i])){
					autoRecordNum = true;
				}
			}
						
			autoRecordSw.setChecked(autoRecordNum);
			autoRecordSw.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					RecordDao recordDao = RecordDao
							.getInstance();
					if (recordDao != null) {
						recordDao.setAutoRecord(phoneNumbers, isChecked);
					}
				}
			});
		} else {
			autoRecordSw.setVisibility(View.GONE);
		}
		
		// With no numbers, copy, search and share are hidden, since handleAction needs a number to
		// act on.
		if (noNumbers) {
			view.findViewById(R.id.copy_tv).setVisibility(View.GONE);
			view.findViewById(R.id.search_tv).setVisibility(View.GONE);
			view.findViewById(R.id.share_tv).setVisibility(View.GONE);
		} else {
			final String typeCopy = "COPY";
			final String typeShare = "SHARE";
			final String typeSearch = "SEARCH";
			// The name is read once, when the popup opens, and becomes the chooser dialog title in
			// handleAction.
			final String title = appBar.getName();
			view.findViewById(R.id.copy_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicks that arrive while the activity is finishing are dropped
							// before any dialog or toast appears.
							if (isFinishing()) {
								return;
							}
							handleAction(typeCopy, title);
							popupWindow.dismiss();
						}
					});
			view.findViewById(R.id.search_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isFinishing()) {
								return;
							}
							handleAction(typeSearch, title);
							popupWindow.dismiss();
						}
					});
			view.findViewById(R.id.share_tv).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (isFinishing()) {
								return;
							}
							handleAction(typeShare, title);
							popupWindow.dismiss();
						}
					});
		}

		View batchDeleteTv = view.findViewById(R.id.batch_delete_tv);
		// Batch delete is offered only when the list holds at least one call-log entry.
		if (calllogList != null && calllogList.getCalllogList() != null && calllogList.getCalllogList().size()>0 ) {
			batchDeleteTv.setVisibility(View.VISIBLE);
			batchDeleteTv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showBatchDelete();
					popupWindow.dismiss();
				}
			});
		} else {
			batchDeleteTv.setVisibility(View.GONE);
		}

		// A background drawable lets outside touches dismiss the popup on older platform versions.
		// The offsets place it 120dp left of and 30dp above the anchor's lower-left corner.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(anchor, -DensityUtil.dpToPx(120f),
				-DensityUtil.dpToPx(30f));
	}

	/**
	 * Runs copy, search or share on one number. With several numbers, a list dialog lets the user
	 * pick one; otherwise phoneNumbers[0] is used directly. The type strings must match those set
	 * in showMorePopup, and an unknown type does nothing.
	 */
	private void handleAction(final String type, String title) {
		if (isFinishing()) {
			return;
		}
		if (phoneNumbers.length > 1) {
			ListDialogBuilder builder = new ListDialogBuilder(
					NumberDetailActivity.this);
			builder.setTitle(title).setItems(phoneNumbers);
			builder.setOnItemClickListener(new ListDialogBuilder.OnItemClickListener() {

				@Override
				public void onItemClick(String number, int which) {
					if (type.equals("COPY")) {
						PhoneActionUtil.copyToClipboard(number);
						Toast.makeText(NumberDetailActivity.this,
								R.string.number_detail_copy_toast,
								Toast.LENGTH_SHORT).show();
					} else if (type.equals("SEARCH")) {
						PhoneActionUtil.searchNumber(number);
					} else if (type.equals("SHARE")) {
						PhoneActionUtil.showShareDialog(NumberDetailActivity.this.getFragmentManager(),
								PhoneActionUtil.buildShareContent(appBar.getName(), number));
					}
				}
			});
			ListDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			String number = phoneNumbers[0];
			if (type.equals("COPY")) {
				PhoneActionUtil.copyToClipboard(number);
				Toast.makeText(NumberDetailActivity.this,
						R.string.number_detail_copy_toast, Toast.LENGTH_SHORT)
						.show();
			} else if (type.equals("SEARCH")) {
				PhoneActionUtil.searchNumber(number);
			} else if (type.equals("SHARE")) {
				PhoneActionUtil.showShareDialog(NumberDetailActivity.this.getFragmentManager(),
						PhoneActionUtil.buildShareContent(appBar.getName(), number));
			}
		}
	}

	/**
	 * Called from both onCreate and onNewIntent. phoneNumbers is replaced only when the extra is
	 * non-empty, so "123&456" yields two entries. The two boolean flags are overwritten on every
	 * call.
	 */
	private void loadIntent(Intent intent) {
		String numbers = intent.getStringExtra("phone_numbers");
		if (!TextUtils.isEmpty(numbers)) { //获取号码
			phoneNumbers = numbers.split("&");
		}
		showTagPage = intent.getBooleanExtra("show_tag_page", false);
		fromRecorder = intent.getBooleanExtra("from_recorder", false);

		// A blank first entry means there is no usable number, so the empty state is shown instead
		// of a history query.
		if (phoneNumbers != null
				&& !StringUtil.isBlank(phoneNumbers[0])) {
			// primaryNumber becomes the first entry whose formatted form is non-empty. If none
			// formats, it keeps its previous value, which is null on first load.
			for (int i = 0, len=phoneNumbers.length; i <len; i++) { //判断是否是正常运营商号码
				String number = ConversationUtils
						.formatNumber(phoneNumbers[i]);
				if (!TextUtils.isEmpty(number)) {
					primaryNumber = number;
					break;
				}
			}

			boolean queryTable = intent.getBooleanExtra("load_all_contacts",
					true);
			// Only a single number is widened to all numbers of its contact, and only when both
			// the subclass hook and the load_all_contacts extra (default true) allow it. The array
			// is replaced only when the contact has more than one number.
			if (phoneNumbers.length == 1 && isLoadAllContacts()
					&& !TextUtils.isEmpty(primaryNumber) && queryTable) { //规则的号码
				List<String> list = ConversationUtils
						.getContactNumbers(primaryNumber);
				if (list != null && list.size() > 1) { //多余一个
					phoneNumbers = list.toArray(new String[list.size()]);
				}
			}
			// History is queried with the possibly widened array, and onCallHistoryLoaded chains
			// the call-log query once it answers.
			presenter.queryCallHistory(phoneNumbers);
		} else {
			noNumbers = true;
			showEmptyState(); //无号码状态
		}
	}

	/**
	 * 判断广告显示
	 */
	private void showAdIfNeeded() {
		// The ad is requested only when the stored number_page count exceeds the number_page_size
		// preference; both default to 0.
		if (CallDatabase.getInstance().getCount(
				"number_page", 0) > PrefsUtil.getInt(
				"number_page_size", 0)) {
			Analytics.logEventNow("AD_fail", "extimes_number",
					"N_extimes");
			AdTaskExecutor.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					// The executor's task hops back to the UI thread because showAd touches views.
					// It does nothing if the activity is already finishing.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							adHolder.showAd();
						}
					});
				}
			});
		}
	}

	/**
	 * Must run before loadIntent, because showEmptyState and the result callbacks use these views.
	 * The holder layouts are inflated without a parent and passed to the call-log list.
	 */
	private void initViews() {
		moreView = findViewById(R.id.more_img);
		appBar = (NumDetailAppBar) findViewById(R.id.number_appbar);
		toolbarLayout = (AppBarLayout) findViewById(R.id.toolbar_layout);
		calllogList = (NumCalllogList) findViewById(R.id.num_detail_calllog_list);
		
		View actionBar = LayoutInflater.from(this).inflate(R.layout.view_number_detail_actionbar, null, false);
		actionBarHolder = new ActionBarHolder(actionBar);
		View digestLayout = LayoutInflater.from(this).inflate(R.layout.view_num_detail_digest, null, false);
		digestHolder =new DigestHolder(digestLayout);
		View phoneListLayout = LayoutInflater.from(this).inflate(R.layout.view_num_detail_phonelist, null, false);
		phoneListHolder = new PhoneListHolder(phoneListLayout);
		View adLayout = LayoutInflater.from(this).inflate(R.layout.view_num_detail_ad, null, false);
		adHolder = new AdHolder(adLayout,this);
		View filterLayout = LayoutInflater.from(this).inflate(R.layout.view_num_detail_calllog_filter, null, false);
		filterHolder = new FilterHolder(filterLayout);
		
		nestTitle =  (NumDetailCalllogFilter) findViewById(R.id.number_detail_nest_title);
		
		//绑定数据
		calllogList.setInfo(this, nestTitle,getEntryType(), actionBarHolder,digestHolder,phoneListHolder,adHolder,filterHolder);
		moreView.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		toolbarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this));
		appBar.setTagDigestView(digestHolder.view);
		appBar.setStatusBar(toolbarLayout);
		nestTitle.setInfo(this);
	}

	/**
	 * @describe:无电话号码的现实样式
	 */
	private void showEmptyState() {
		// The call log is still queried for the blank numbers after the header is switched to its
		// private, hidden-number look.
		moreView.setVisibility(View.GONE);
		appBar.setPrivateMode(this);
		actionBarHolder.view.hide();
		adHolder.view.setVisibility(View.GONE);
		phoneListHolder.view.showHiddenNumber();
		presenter.queryCalllog(phoneNumbers);
	}

	/**
	 * @describe:显示数字详情顶部弹出按钮
	 */
	final void showBatchDelete() {
		// The app bar collapses on every call, but batchDeleteShown stops a second add or show of
		// the fragment.
		toolbarLayout.setExpanded(false);

		if (!batchDeleteShown) {

			if (batchDeleteFragment == null) {
				batchDeleteFragment = new NumBatchDeleteFragment();
			}

			final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left, R.anim.slide_in_left,
					R.anim.slide_out_right);
			// hideBatchDelete only hides the fragment, so the same instance is shown again instead
			// of being added twice to one container.
			if (batchDeleteFragment.isAdded()) {
				fragmentTransaction.show(batchDeleteFragment);
			} else {
				fragmentTransaction.add(R.id.batch_delete_fragment,
						batchDeleteFragment, "batch_delete_fragment_tag");
			}

			// commitAllowingStateLoss lets this commit even after the activity state is saved, at
			// the cost of losing the change if that state is restored.
			fragmentTransaction.commitAllowingStateLoss();
			batchDeleteShown = true;
			moreView.setVisibility(View.GONE);

			Analytics.logEvent("Numpage",
					this.addPrivacySuffix("batchdelete"), "view");

		}

	}

	/**
	 * 定位列表位置
	 */
	public void setTagPosition(int tagPosition) {
		calllogList.filterByType(tagPosition);
	}

	/**
	 * @describe:联系人监听回调函数，刷新tag
	 */
	@Override
	public synchronized void onContactChanged(final ContactInfoEvent event) {
		if (isFinishing()) {
			return;
		}
		AppLogger.d("muqi", "onchange tag");
		// runOnUiThread runs the refresh at once when already on the UI thread and queues it
		// otherwise.
		runOnUiThread(new TagChangeRunnable(this, event));
	}

	/**
	 * 通话历史加载完成，每条记录按是否骚扰拼成"1"/"0"串
	 */
	@Override
	public void onCallHistoryLoaded(ArrayList<CallHistoryEvent> list) {
		// Builds one character per event, in list order: three events where only the first and
		// last are spam give "101", and an empty list gives "".
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			CallHistoryEvent event = list.get(i);
			if (AudioPlayerUtil.isSpam(event.phoneNumber, event.number, event.type)) {
				builder.append("1");
			} else {
				builder.append("0");
			}
		}
		String spams = builder.toString();
		// The contact id is looked up from primaryNumber alone, not from each entry of the array.
		String contactId = ContactUtil.getContactId(primaryNumber);
		appBar.setInfo(this, this.phoneNumbers, list, contactId, spams, getEntryType(), !fromRecorder);
		actionBarHolder.view.setInfo(this, this.phoneNumbers, list, contactId, spams, getEntryType());
		phoneListHolder.view.setInfo(this, this.phoneNumbers, spams, getEntryType());
		if (showTagPage) {
			appBar.openAddTag();
		}
		// The call-log query is issued only after the headers are filled, so the list arrives
		// after them.
		presenter.queryCalllog(this.phoneNumbers);
	}


	public void setMoreVisible(boolean visible) {
		if (noNumbers) {
			moreView.setVisibility(visible ? View.GONE : View.VISIBLE);
		}
	}

	public void onNumberTagUpdated(boolean has, String spams) {
		if (isFinishing()) {
			return;
		}

		// The same flag string drives the spam marks in the app bar and the block marks in the
		// number list.
		appBar.setSpamFlags(spams);
		phoneListHolder.view.setBlockFlags(spams);
	}

	@Override
	public void onCalllogLoaded(ArrayList<CallLogItem> list) {
		if (isFinishing()) {
			return;
		}
		calllogList.setInfo(this, list);
		// fromRecorder is cleared after the first load, so later reloads leave the app bar as the
		// user set it.
		if (fromRecorder) {
			toolbarLayout.setExpanded(false);
			nestTitle.setFromRecorder();
			fromRecorder = false;
		}
	}


	public void onCalllogRefresh(boolean needRefresh) {
		if (!needRefresh) {
			if (presenter instanceof NumDetailPresenter) {
				presenter.reload(phoneNumbers);
			}
			calllogList.getAdapter().resetData();
			calllogList.refresh();
			// After a reload, the app bar copies the action bar's current display mode so the two
			// show the same mode.
			appBar.setDisplayMode(actionBarHolder.view.getMode());
		}
	}

	public void onCalllogSync(boolean changed, boolean withRecording) {
		if (calllogList != null) {
			// Sends the list's current entries to the presenter; it does nothing before initViews
			// has found the list.
			presenter.syncCalllog(calllogList.getCalllogList(), changed, withRecording);
		}
	}

	/**
	 * @describe:隐藏详情顶部删除框
	 */
	public void hideBatchDelete() {
		// The fragment is hidden rather than removed, so showBatchDelete can show the same
		// instance again.
		if (batchDeleteShown) {
			
			if (batchDeleteFragment == null) {
				batchDeleteFragment = new NumBatchDeleteFragment();
			}

			final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_right);
			if (batchDeleteFragment.isVisible()) {
				fragmentTransaction.hide(batchDeleteFragment);
			}

			fragmentTransaction.commitAllowingStateLoss();
			batchDeleteShown = false;
			moreView.setVisibility(View.VISIBLE);
		}
	}

	public void collapseAppBar() {
			// The second false collapses the toolbar without animation.
			toolbarLayout.setExpanded(false,false);
			appBar.setExpanded(false);
	}


	public List<CallLogItem> getCalllogList() {
		// Returns null until initViews has found the list.
		return calllogList == null ? null : calllogList.getCalllogList();
	}

	// 返回2时统计事件加_privacy后缀
	protected int getEntryType() {
		// Subclass hook; the default value 1 adds no analytics suffix and is also passed to the
		// list and header views.
		return 1;
	}

	protected NumDetailPresenter createPresenter() {
		return new NumDetailPresenter(this);
	}

	protected boolean isLoadAllContacts() {
		// A subclass returning false stops loadIntent from widening a single number to its
		// contact's numbers.
		return true;
	}

	/**
	 * db数据改变后在ui线程中刷新界面
	 */
	@Override
	public void onDbChanged() {
		// Database callbacks are posted to the UI thread before the screen is refreshed.
		runOnUiThread(new DbChangeRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		calllogList.onActivityResult(requestCode, resultCode);
	}

	/**
	 * 按返回键
	 */
	@Override
	public void onBackPressed() {
		// The first back press closes the batch delete panel; only the next one leaves the screen.
		if (batchDeleteShown) {
			hideBatchDelete();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.more_img:
			showMorePopup(this, v);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views must exist before the presenter and loadIntent use them.
		super.onCreate(savedInstanceState);
		
		//统计数据
		Analytics.logEvent("Numpage",
				this.addPrivacySuffix("display"), "");
		//初始化布局
		setContentView(R.layout.activity_number_detail);
		
		
		//初始化界面样式
		ActivityHelper.initStyle(this);
		initViews();
		//创建Presenter
		presenter = createPresenter();
		// The observer is created only with phone permission, so onDestroy checks it for null. It
		// watches the provider URI itself, not its descendants.
		if (PermissionManager.getInstance().hasPhonePermission(this)) {
			//注册号码数据库变化监听
			contactObserver = new NumberContentObserver(this, new Handler());
			getContentResolver().registerContentObserver(FantasticFourContentProvider.FANTASTICFOUR_CONTENT_URI, false, contactObserver);
		}
	
		CallDatabase.registerListener(this);
		showAdIfNeeded();
		loadIntent(getIntent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes each registration made in onCreate.
		CallDatabase.unregisterListener(this);
		if (contactObserver!=null) {
			getContentResolver().unregisterContentObserver(contactObserver);
		}
		if (adHolder.adLoader!=null) {
			// Releases the ad loader only if one was created.
			adHolder.adLoader.release(1);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused activity reloads its numbers from the new intent, following the same path as
		// onCreate.
		loadIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the list's lock check each time the screen stops being visible.
		calllogList.resetLockCheck();
	}

}
