/*
 * Screen for do-not-disturb settings: the immediate switch, the schedule switch with its repeat
 * days and from/to times, the repeated-calls switch, the block method popup and the contacts and
 * custom list allowances. initViews reads each value from DoNotDisturbSettings into its widget and
 * wires listeners that write changes straight back, so the settings store holds the state. Times
 * and selected days are also cached in fields; each time change recomputes the next-day flag and
 * saves the days again, because an end at or before the start also stores the following weekdays.
 * A static field exposes the live instance between onCreate and onDestroy.
 */
package com.renrelix.donotdisturb;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rensaza.phone.base.BaseCompatActivity;
import com.renrelix.callmonitor.notification.DoNotDisturbNotification;
import com.renrelix.log.AppLogger;
import com.rensaza.phone.util.ActivityHelper;
import com.rensaza.phone.util.DensityUtil;
import com.rensaza.phone.util.ScreenUtil;
import com.rensaza.phone.widget.CustomDialog;
import com.rensaza.callerid.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class DoNotDisturbActivity extends BaseCompatActivity implements OnClickListener {

	/**
	 * Set after initViews in onCreate and reset to null in onDestroy, so callers such as those
	 * using turnOffNow must check for null.
	 */
	public static DoNotDisturbActivity instance = null;
	private SwitchCompat turnOnNowSwitch;
	private SwitchCompat turnOnScheduleSwitch;
	private SwitchCompat ringRepeatedSwitch;
	private View scheduleLayout;
	/**
	 * Visible while the immediate switch is off and INVISIBLE while it is on.
	 */
	View maskView;
	/** 阻止方式 */
	TextView blockMethodText;

	/** 重复 */
	private TextView repeatText;
	TextView fromText;
	/**
	 * Cached 24-hour start time, read from settings in initViews and replaced by the time picker.
	 */
	int fromHour;
	int fromMinute;
	/** 到 */
	private TextView toText;
	/**
	 * Cached 24-hour end time, kept the same way as the start time.
	 */
	int toHour;
	int toMinute;

	/**
	 * Application context assigned in onCreate before initViews, which needs it for settings reads
	 * and formatTime.
	 */
	Context context;

	// 格式化时间
	private StringBuffer formatTime(int hourOfDay, int minute) {
		// In 12-hour mode 14:05 becomes "2:05 PM" and 9:30 becomes "09:30 AM"; the zero padding
		// tests the 24-hour value, before 12 is subtracted. In 24-hour mode 14:05 stays "14:05".
		StringBuffer hourMin = new StringBuffer();
		boolean twelveHourFormat = DoNotDisturbSettings.isTwelveHourFormat(context);
		if (hourOfDay < 10) {
			hourMin.append("0");
		}
		if (twelveHourFormat && hourOfDay > 12) {
			hourMin.append(hourOfDay - 12);
		} else {
			hourMin.append(hourOfDay);
		}
		hourMin.append(":");
		if (minute < 10) {
			hourMin.append("0").append(minute);
		} else {
			hourMin.append(minute);
		}
		if (twelveHourFormat) {
			if (hourOfDay < 12) {
				hourMin.append(" AM");
			} else {
				hourMin.append(" PM");
			}
		}
		return hourMin;
	}

	// 更新阻止方式的textview值
	private void updateBlockMethodText(int method) {
		// Codes 1, 2 and 3 are the same ones the block method popup saves; any other value leaves
		// the text as it is.
		switch (method) {
		case 1:
			blockMethodText.setText(R.string.setting_block_method_reject_auto);
			break;
		case 2:
			blockMethodText.setText(R.string.setting_block_method_ring_silent);
			break;
		case 3:
			blockMethodText.setText(R.string.setting_pick_up);
			break;
		default:
			break;
		}
	}

	/**
	 * True when the end time is at or before the start time. updateToTimeText sets it and
	 * saveSelectedWeeks reads it, so the text update must run first.
	 */
	boolean nextDay;

	/**
	 * From 22:00 to 06:30, 6 < 22 gives a next-day end. Equal hours compare minutes, and an equal
	 * time such as 08:00 to 08:00 also counts as next day.
	 */
	final void updateToTimeText(int toHour, int toMinute, int fromHour, int fromMinute) {
		StringBuffer hourMin = formatTime(toHour, toMinute);

		if (toHour < fromHour) {
			hourMin.append(" ").append(getString(R.string.next_day));
			nextDay = true;
		} else if (toHour == fromHour) {
			if (toMinute <= fromMinute) {
				hourMin.append(" ").append(getString(R.string.next_day));
				nextDay = true;
			} else {
				nextDay = false;
			}
		} else {
			nextDay = false;
		}

		toText.setText(hourMin.toString());
	}

	/**
	 * Finds the framework title divider and the hour and minute pickers by resource name. Any
	 * failure, including a view that is not a NumberPicker, is caught and printed, so the dialog
	 * still shows untinted.
	 */
	private void tintDialogDividers(Dialog dialog, int color) {
		try {
			View titleDivider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
			if (titleDivider != null)
				titleDivider.setBackgroundColor(color);
			Resources systemResources = Resources.getSystem();
			int hourNumberPickerId = systemResources.getIdentifier("hour", "id", "android");
			int minuteNumberPickerId = systemResources.getIdentifier("minute", "id", "android");
			NumberPicker hourNumberPicker = (NumberPicker) dialog.findViewById(hourNumberPickerId);
			NumberPicker minuteNumberPicker = (NumberPicker) dialog.findViewById(minuteNumberPickerId);
			tintPickerDivider(hourNumberPicker, color);
			tintPickerDivider(minuteNumberPicker, color);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as a service or notification start
	 * this screen.
	 */
	public static void start(Context from) {
		Intent intent = new Intent(from, DoNotDisturbActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		from.startActivity(intent);
	}

	/**
	 * Static flag that calcPopupPosition writes and showBlockMethodPopup reads right after, to
	 * choose the vertical offset.
	 */
	private static boolean showAbove = false;

	private void showBlockMethodPopup(Context context, View anchor) {
		// 一个自定义的布局，作为显示的内容
		final View contentView = LayoutInflater.from(context).inflate(R.layout.view_setting_block_method, null);
		// 300dp wide, wrap-content height, focusable.
		final PopupWindow window = new PopupWindow(contentView, DensityUtil.dpToPx(300f), LayoutParams.WRAP_CONTENT, true);
		window.setTouchable(true);
		// Returning false lets every touch reach the popup's own handling.
		window.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		TextView rejectAutoTextView = (TextView) contentView.findViewById(R.id.setting_block_method_reject_auto);
		TextView ringSilentTextView = (TextView) contentView.findViewById(R.id.setting_block_method_ring_silent);
		TextView pickUpTextView = (TextView) contentView.findViewById(R.id.setting_block_method_pick_up);

		// Marks the current option by comparing the displayed text with each option's label; when
		// neither of the first two matches, pick-up is marked.
		if (blockMethodText.getText().toString().equals(rejectAutoTextView.getText().toString())) {
			rejectAutoTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.C2_H1));
		} else if (blockMethodText.getText().toString().equals(ringSilentTextView.getText().toString())) {
			ringSilentTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.C2_H1));
		} else {
			pickUpTextView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.C2_H1));
		}

		OnClickListener clicker = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option saves its code (1 reject, 2 silent, 3 pick up), updates the text the
				// same way as updateBlockMethodText and closes the popup.
				switch (v.getId()) {
				case R.id.setting_block_method_reject_auto:
					DoNotDisturbSettings.setBlockMethod(1);
					blockMethodText.setText(R.string.setting_block_method_reject_auto);
					window.dismiss();
					break;
				case R.id.setting_block_method_ring_silent:
					DoNotDisturbSettings.setBlockMethod(2);
					blockMethodText.setText(R.string.setting_block_method_ring_silent);
					window.dismiss();
					break;
				case R.id.setting_block_method_pick_up:
					DoNotDisturbSettings.setBlockMethod(3);
					blockMethodText.setText(R.string.setting_pick_up);
					window.dismiss();
					break;
				default:
					break;
				}
			}
		};
		rejectAutoTextView.setOnClickListener(clicker);
		ringSilentTextView.setOnClickListener(clicker);
		pickUpTextView.setOnClickListener(clicker);

		window.setBackgroundDrawable(new BitmapDrawable());

		// When shown below the anchor the popup moves up by 80dp, when above it moves up by 10dp,
		// and in both cases 100dp along x before it is placed relative to the arrow view.
		int[] location = calcPopupPosition(anchor, contentView);
		if (!showAbove) {
			int popupYOffset = DensityUtil.dpToPx(80f);
			location[1] -= popupYOffset;
		} else {
			int arrowYOffset = DensityUtil.dpToPx(10f);
			location[1] -= arrowYOffset;
		}
		int offset = DensityUtil.dpToPx(100f);
		location[0] -= offset;
		window.showAtLocation((View) anchor.findViewById(R.id.block_method_arrow), Gravity.TOP | Gravity.END, location[0], location[1]);
	}

	/**
	 * Replaces the picker's private mSelectionDivider drawable through reflection. The same field
	 * is set once per child, and any failure such as a missing field is silently ignored.
	 */
	private void tintPickerDivider(NumberPicker numberPicker, int color) {
		if (numberPicker != null) {
			final int count = numberPicker.getChildCount();
			for (int i = 0; i < count; i++) {
				try {
					Field dividerField = numberPicker.getClass().getDeclaredField("mSelectionDivider");
					dividerField.setAccessible(true);
					ColorDrawable colorDrawable = new ColorDrawable(color);
					dividerField.set(numberPicker, colorDrawable);
					numberPicker.invalidate();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Content measured with UNSPECIFIED goes above the anchor when the space below is smaller than
	 * it. On a 1920px screen, an anchor at y=900 with height 120 leaves 900px below, so 400px of
	 * content goes below at y=1020.
	 */
	private static int[] calcPopupPosition(View anchorView, View contentView) {
		int[] location = new int[2];
		int[] anchorLoc = new int[2];
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		// 屏幕的宽高
		final int screenHeight = ScreenUtil.getScreenHeight();
		final int screenWidth = ScreenUtil.getScreenWidth();
		// measure the size of the contentView
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int contentHeight = contentView.getMeasuredHeight();
		final int contentWidth = contentView.getMeasuredWidth();
		showAbove = (screenHeight - anchorLoc[1] - anchorHeight) < contentHeight;
		if (showAbove) {
			location[0] = screenWidth - contentWidth;
			location[1] = anchorLoc[1] - contentHeight;
		} else {
			location[0] = screenWidth - contentWidth;
			location[1] = anchorLoc[1] + anchorHeight;
		}
		return location;
	}

	/** 已选的星期几，可以多选 */
	ArrayList<WeekItem> selectedWeekItems = new ArrayList<WeekItem>();

	/**
	 * Entry -1 stands for every day; the others use Calendar day constants, where SUNDAY is 1 and
	 * SATURDAY is 7.
	 */
	static final WeekItem[] weekItems = { new WeekItem(-1, R.string.global_all_select), new WeekItem(Calendar.MONDAY, R.string.monday),
			new WeekItem(Calendar.TUESDAY, R.string.Tuesday), new WeekItem(Calendar.WEDNESDAY, R.string.Wednesday),
			new WeekItem(Calendar.THURSDAY, R.string.Thursday), new WeekItem(Calendar.FRIDAY, R.string.Friday),
			new WeekItem(Calendar.SATURDAY, R.string.Saturday), new WeekItem(Calendar.SUNDAY, R.string.Sunday) };

	/**
	 * Builds the screen from stored settings. The mask height is set in a posted runnable, after
	 * layout, to 300/750 of its measured width, so 1080px wide gives 432px.
	 */
	private void initViews() {
		maskView = findViewById(R.id.mask_view);
		maskView.post(new Runnable() {

			@Override
			public void run() {
				LayoutParams layoutParams = maskView.getLayoutParams();
				layoutParams.height = (int) (maskView.getMeasuredWidth() * (300f / 750f));
				maskView.setLayoutParams(layoutParams);
			}
		});
		turnOnNowSwitch = (SwitchCompat) findViewById(R.id.turn_on_now_switch);
		turnOnNowSwitch.setOnClickListener(this);
		turnOnNowSwitch.setChecked(DoNotDisturbSettings.isTurnOnNow());

		// With the immediate mode already on, the notification is shown again each time the screen
		// opens.
		if (turnOnNowSwitch.isChecked()) {
			DoNotDisturbNotification.show(context);
			maskView.setVisibility(View.INVISIBLE);
		} else {
			maskView.setVisibility(View.VISIBLE);
		}

		turnOnScheduleSwitch = (SwitchCompat) findViewById(R.id.turn_on_schedule_switch);
		turnOnScheduleSwitch.setChecked(DoNotDisturbSettings.isScheduleEnabled());
		turnOnScheduleSwitch.setOnClickListener(this);

		ringRepeatedSwitch = (SwitchCompat) findViewById(R.id.ring_repeated_calls_switch);
		ringRepeatedSwitch.setChecked(DoNotDisturbSettings.isRingRepeatedCalls());
		ringRepeatedSwitch.setOnClickListener(this);
		blockMethodText = (TextView) findViewById(R.id.set_block_method_content);
		findViewById(R.id.block_method_vg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBlockMethodPopup(DoNotDisturbActivity.this, v);
			}
		});
		scheduleLayout = findViewById(R.id.schedule_linear);
		scheduleLayout.setVisibility(DoNotDisturbSettings.isScheduleEnabled() ? View.VISIBLE : View.GONE);

		findViewById(R.id.repeat_item_linear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWeekSelectDialog();
			}
		});
		repeatText = (TextView) findViewById(R.id.repeat_tv);
		// The days are loaded before updateWeekText, which only reads selectedWeekItems.
		loadSelectedWeeks();
		updateWeekText();

		findViewById(R.id.from_item_linear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(true);
			}
		});
		fromText = (TextView) findViewById(R.id.from_tv);
		// The start time is read before the end so that updateToTimeText can compare both and set
		// nextDay.
		fromHour = DoNotDisturbSettings.getFromHour(context);
		fromMinute = DoNotDisturbSettings.getFromMinute(context);
		fromText.setText(formatTime(fromHour, fromMinute));
		findViewById(R.id.to_item_linear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker(false);
			}
		});
		toText = (TextView) findViewById(R.id.to_tv);
		toHour = DoNotDisturbSettings.getToHour(context);
		toMinute = DoNotDisturbSettings.getToMinute(context);
		updateToTimeText(toHour, toMinute, fromHour, fromMinute);
		{
			// The checkbox has already toggled when its click listener runs, so isChecked is the
			// new value to store.
			final CheckBox checkBox = (CheckBox) findViewById(R.id.contacts_checkbox);
			checkBox.setChecked(DoNotDisturbSettings.isContactsAllowed());
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DoNotDisturbSettings.setContactsAllowed(checkBox.isChecked());
				}
			});
		}

		{
			final CheckBox checkBox = (CheckBox) findViewById(R.id.custom_list_checkbox);
			checkBox.setChecked(DoNotDisturbSettings.isCustomListAllowed());
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DoNotDisturbSettings.setCustomListAllowed(checkBox.isChecked());
				}
			});

		}

		findViewById(R.id.while_list_edit_iv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoNotDisturbCustomlistActivity.start(DoNotDisturbActivity.this);
			}
		});
	}

	/** Picks the start (from true) or the end of the schedule, then saves the days again for the new end. */
	final void showTimePicker(final boolean from) {
		// Either branch stores the new time, then updateToTimeText refreshes the end text and
		// nextDay, and the days are saved again so next-day weekdays follow the new range.
		TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (from) {
					fromHour = hourOfDay;
					fromMinute = minute;
					DoNotDisturbSettings.setFromTime(hourOfDay, minute);
					fromText.setText(formatTime(fromHour, fromMinute));
				} else {
					toHour = hourOfDay;
					toMinute = minute;
					DoNotDisturbSettings.setToTime(hourOfDay, minute);
				}
				updateToTimeText(toHour, toMinute, fromHour, fromMinute);
				saveSelectedWeeks();
			}
		}, from ? fromHour : toHour, from ? fromMinute : toMinute, !DoNotDisturbSettings.isTwelveHourFormat(context));
		dialog.show();
		// Tinting runs after show, when the dialog's views are in place.
		tintDialogDividers(dialog, ContextCompat.getColor(context, R.color.C2_H1));
	}

	/**
	 * Rebuilds the selection from stored strings by matching each weekItems entry against them, so
	 * a stored value that repeats still yields one item. The result is sorted with "all" (-1)
	 * first and then by ascending day, so stored ["2", "-1"] becomes [all, Monday].
	 */
	private void loadSelectedWeeks() {
		selectedWeekItems.clear();
		String[] data = DoNotDisturbSettings.getRepeatDays();
		for (WeekItem item : weekItems) {
			for (String string : data) {
				if (String.valueOf(item.day).equals(string)) {
					selectedWeekItems.add(item);
					break;
				}
			}
		}

		Collections.sort(selectedWeekItems, new Comparator<WeekItem>() {
			@Override
			public int compare(WeekItem u1, WeekItem u2) {
				int thisInt = u1.day;
				int anotherInt = u2.day;
				if (thisInt == anotherInt)
					return 0;
				if (thisInt == -1)
					return -1;
				if (anotherInt == -1)
					return 1;
				if (thisInt < anotherInt) {
					return -1;
				} else {
					return 1;
				}
			}
		});

		AppLogger.log("DoNotDisturbActivity", "initWeekSelectItems " + selectedWeekItems);
	}

	/**
	 * Any "all" item shows the all-select label; otherwise the day names are joined with commas in
	 * list order, and an empty list leaves the text empty.
	 */
	final void updateWeekText() {
		for (int i = 0; i < selectedWeekItems.size(); i++) {
			WeekItem item = selectedWeekItems.get(i);
			if (item.day == -1) {
				repeatText.setText(R.string.global_all_select);
				return;
			}
		}
		StringBuffer daysBuffer = new StringBuffer();
		for (int i = 0; i < selectedWeekItems.size(); i++) {
			WeekItem item = selectedWeekItems.get(i);
			if (i != selectedWeekItems.size() - 1) {
				daysBuffer.append(getString(item.nameRes)).append(",");
			} else {
				daysBuffer.append(getString(item.nameRes));
			}
		}
		repeatText.setText(daysBuffer.toString());
	}

	/**
	 * An empty selection saves nothing and keeps the stored days.
	 */
	final void saveSelectedWeeks() {
		if (selectedWeekItems.size() == 0) {
			return;
		}

		// Save order puts -1 last, so "all" is the last of selectedDays when chosen.
		Collections.sort(selectedWeekItems, new Comparator<WeekItem>() {
			@Override
			public int compare(WeekItem u1, WeekItem u2) {
				int thisInt = u1.day;
				int anotherInt = u2.day;
				if (thisInt == anotherInt)
					return 0;
				if (thisInt == -1)
					return 1;
				if (anotherInt == -1)
					return -1;
				if (thisInt < anotherInt) {
					return -1;
				} else {
					return 1;
				}
			}
		});

		Integer[] selectedDays = new Integer[selectedWeekItems.size()];
		for (int i = 0; i < selectedWeekItems.size(); i++) {
			WeekItem item = selectedWeekItems.get(i);
			selectedDays[i] = item.day;
		}
		// 结束时间在次日时，额外保存顺延一天后的星期
		if (nextDay && selectedDays[selectedDays.length - 1] != -1) {
			ArrayList<Integer> integerArrayList = new ArrayList<Integer>();
			for (int i = 0; i < selectedDays.length; i++) {
				if (selectedDays[i] == 7) {
					integerArrayList.add(1);
				} else {
					integerArrayList.add(selectedDays[i] + 1);
				}
			}
			DoNotDisturbSettings.setNextDayRepeatDays(integerArrayList.toArray(new Integer[integerArrayList.size()]));
		}
		DoNotDisturbSettings.setRepeatDays(selectedDays);
	}

	/**
	 * Reloads the selection from settings first, so changes made in a cancelled dialog are
	 * dropped.
	 */
	final void showWeekSelectDialog() {
		loadSelectedWeeks();

		int viewWidth = context.getResources().getDimensionPixelSize(R.dimen.W2);
		final CustomDialog dialog = new CustomDialog(this, R.style.language_select, R.layout.week_select_dailog, viewWidth);
		dialog.show();

		View okView = dialog.findViewById(R.id.ok_text);
		okView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The days are saved before updateWeekText, so the label matches what was stored.
				saveSelectedWeeks();

				updateWeekText();
			}
		});
		View cancelview = dialog.findViewById(R.id.cancel_text);
		cancelview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		ListView weekListView = (ListView) dialog.findViewById(R.id.week_listview);
		weekListView.setAdapter(new WeekSelectAdapter(this));
		// When the stored selection is "all" alone, the list is replaced by every item of the
		// adapter and the adapter is refreshed.
		if (selectedWeekItems.size() == 1) {
			if (selectedWeekItems.get(0).day == -1) {
				BaseAdapter adapter = (BaseAdapter) weekListView.getAdapter();
				selectedWeekItems.clear();
				for (int i = 0; i < adapter.getCount(); i++) {
					WeekItem item = (WeekItem) adapter.getItem(i);
					selectedWeekItems.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/** 关闭立即打开 */
	public void turnOffNow() {
		// Changes only the switch and the mask; settings and the notification are left as they
		// are.
		turnOnNowSwitch.setChecked(false);
		maskView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Switches toggle before their click listener runs, so isChecked already gives the new
		// state to store.
		switch (v.getId()) {
		case R.id.turn_on_now_switch:
			DoNotDisturbSettings.setTurnOnNow(turnOnNowSwitch.isChecked());
			if (turnOnNowSwitch.isChecked()) {
				DoNotDisturbNotification.show(context);
				maskView.setVisibility(View.INVISIBLE);
				com.rensaza.phone.util.Analytics.sendEvent("disturb", "main", "open");
			} else {
				DoNotDisturbNotification.cancel(context);
				maskView.setVisibility(View.VISIBLE);
				com.rensaza.phone.util.Analytics.sendEvent("disturb", "main", "close");
			}
			break;
		case R.id.turn_on_schedule_switch:
			DoNotDisturbSettings.setScheduleEnabled(turnOnScheduleSwitch.isChecked());
			if (turnOnScheduleSwitch.isChecked()) {
				scheduleLayout.setVisibility(View.VISIBLE);
			} else {
				scheduleLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.ring_repeated_calls_switch:
			DoNotDisturbSettings.setRingRepeatedCalls(ringRepeatedSwitch.isChecked());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before initViews, which reads settings and formats times with it.
		context = getApplicationContext();
		setContentView(R.layout.do_not_disturb_layout);
		ActivityHelper.setup(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.tb);
		toolbar.setTitle(R.string.find_fragment_donot_disturb);
		toolbar.setNavigationIcon(R.drawable.global_btn_back);
		toolbar.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initViews();
		// Set only after initViews, so turnOffNow never sees null views through this field.
		instance = this;

		com.rensaza.phone.util.Analytics.sendEvent("disturb", "display", "");
		Intent intent = getIntent();
		// A launch from the notification is counted on top of the display event.
		if (intent != null && intent.getBooleanExtra("fromNotification", false)) {
			com.rensaza.phone.util.Analytics.sendEvent("disturb", "notification", "click");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, so the notification check reads the
		// latest extras.
		setIntent(intent);
		Intent current = getIntent();
		if (current != null && current.getBooleanExtra("fromNotification", false)) {
			com.rensaza.phone.util.Analytics.sendEvent("disturb", "notification", "click");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The block method text is read from settings again on every resume.
		updateBlockMethodText(DoNotDisturbSettings.getBlockMethod());
	}
}
