package com.renrelix.commonlib.widget;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.view.View;

/**
 * 共享元素兼容处理， <br>
 * 4.4及以下采用自定义的方式。 <br>
 * 5.0及以上直接采用原系统api <br>
 */
public class SharedElementCompat {

	/**
	 * Fixed when the class loads. On API 21 and above the platform transition APIs are used and
	 * compatStore stays null.
	 */
	static boolean isLollipop = false;
	static SharedElementStore compatStore;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			isLollipop = true;
		} else {
			// 5.0以下才需要
			compatStore = new SharedElementStore();
		}
	}

	public static String TRANSITION_TYPE_KEY = "transit_type";

	/**
	 * 5.0及以上设置ChangeBounds，以下在 fragment 参数中记录过渡类型
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setupEnterTransition(Fragment fragment) {
		if (isLollipop) {
			fragment.setSharedElementEnterTransition(new ChangeBounds());
		} else {
			// Below API 21, only SharedElementFragment reads the transition type from its
			// arguments.
			if (!(fragment instanceof SharedElementCompat$SharedElementFragment)) {
				throw new IllegalArgumentException("Please use on API Level 21 or SharedElementCompat.SharedElementFragment");
			}
			Bundle args = fragment.getArguments();
			if (args == null) {
				args = new Bundle();
			}
			args.putInt(TRANSITION_TYPE_KEY, SharedElementCompat$SharedElementFragment.TRANSITION_TYPE_CHANGE_BOUNDS);
			// Any existing arguments are kept; only the transition type key is added or
			// overwritten.
			fragment.setArguments(args);
		}
	}

	/**
	 * 添加共享元素
	 */
	public static void addSharedElement(FragmentTransaction transition, View sharedElement, String sharedElementName) {
		if (isLollipop) {
			transition.addSharedElement(sharedElement, sharedElementName);
		} else {
			// Bounds come from the current screen position and measured size, so the view must
			// already be measured and laid out.
			int[] location = new int[2];
			sharedElement.getLocationOnScreen(location);
			Rect r = new Rect(location[0], location[1], location[0] + sharedElement.getMeasuredWidth(), location[1] + sharedElement.getMeasuredHeight());
			compatStore.sharedBounds.put(sharedElementName, r);
			String outerTransitionName = compatStore.getTransitionName(sharedElement);
			// The two lists grow in pairs at the same index. The pair is added only when the view
			// already has a non-empty name in the store.
			if (!TextUtils.isEmpty(outerTransitionName)) {
				compatStore.outerTransitionNames.add(outerTransitionName);
				compatStore.sharedElementNames.add(sharedElementName);
			}
		}
	}

	/** 设置控件被共享元素时的name */
	public static void setTransitionName(View view, String sharedElementName) {
		if (isLollipop) {
			ViewCompat.setTransitionName(view, sharedElementName);
		} else {
			// Below API 21, names are kept in the store, so each name maps to the last view
			// registered under it.
			compatStore.sharedViews.put(sharedElementName, view);
		}
	}
}
