/*
 * Text switcher that serves as its own view factory, so it builds its two TextView children
 * itself: centred, white, 30 sp, at most two lines. New text slides in from the bottom while the
 * old text slides out upward. Both constructors store the context before initView, because
 * setFactory calls makeView straight away and makeView needs it.
 */
package com.rensaza.phone.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rensaza.callerid.R;

public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private Context context;
	private float textSize = 30;

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		setFactory(this);
		Animation aa = AnimationUtils.loadAnimation(getContext(),R.anim.slide_in_bottom);
		Animation bb = AnimationUtils.loadAnimation(getContext(),R.anim.slide_out_up);
		setInAnimation(aa);
		setOutAnimation(bb);
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(textSize);
		tv.setMaxLines(2);
		tv.setTextColor(Color.WHITE);
		return tv;
	}

	public AutoTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

}
