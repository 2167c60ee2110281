/*
 * Edit text that shows a right-hand clear icon and empties itself when that icon is tapped.
 * initView loads the icon and registers a text watcher and a focus listener, both constructed with
 * this view; updateClearIcon shows the icon only while the field holds text and focusState is
 * true.
 */
package com.rensaza.phone.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.rensaza.callerid.R;
import com.rensaza.phone.util.Analytics;

public class CleanableEditText extends EditText{
	private Context context;
	private Drawable clearDrawable;
	ClearListener callback;
	public CleanableEditText(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		Resources res = context.getResources();
		clearDrawable = res.getDrawable(R.drawable.close_white);
		callback = null;
		this.addTextChangedListener(new ClearButtonTextWatcher(this));
		this.setOnFocusChangeListener(new ClearButtonFocusListener(
				this));
	}

	public void updateClearIcon(int length, boolean focusState) {
		final boolean showClear = length() > 0 && focusState;
		if (showClear) {
			setCompoundDrawablesWithIntrinsicBounds(null, null,
					clearDrawable, null);
		} else {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		clearDrawable = null;
		super.finalize();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 of the compound drawables is the right-hand one, so touches are checked only
		// while the clear icon is set.
		if (getCompoundDrawables()[2] != null) {
			// The touch X and the icon's left edge are both in this view's own coordinates.
			float x = event.getX();
			int startX = getWidth() - getPaddingRight()
					- getCompoundDrawables()[2].getBounds().width();

			// A touch counts if it lands on the icon or within 40 px of its left edge: with width
			// 600, right padding 20 and a 48 px icon, startX is 532, so a touch at x = 500 is
			// taken.
			if (x >= startX || Math.abs((x - startX)) < 40) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					Analytics.sendEvent("Mainpage", "clearall", "");
				}
				// Consuming the gesture from its down event keeps the up event coming here and
				// keeps EditText's own touch handling out of that zone.
				return true;
			}
		}

		return super.onTouchEvent(event);
	}

	public void setCallBack(ClearListener callback) {
		this.callback = callback;
	}

}
