/*
 * ImageView subclass with the three usual view constructors; its onDraw only defers to ImageView,
 * so it draws and behaves exactly like a plain ImageView.
 */
package com.rensaza.phone.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhoneNumberImageView extends ImageView {
	
	public PhoneNumberImageView(Context context) {
		super(context);
	}

	public PhoneNumberImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PhoneNumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
