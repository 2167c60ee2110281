/*
 * Gives fragment shared-element transitions one API across Android versions. On API 21 and above
 * each call forwards to the platform (ChangeBounds, addSharedElement, ViewCompat transition
 * names). Below it, names, views and on-screen bounds are recorded in a static SharedElementStore.
 * The caller names views with setTransitionName, adds them with addSharedElement and marks the
 * entering fragment with setupEnterTransition. A SharedElementFragment then collects its visible
 * named views when its view is created, registers a pre-draw listener for them and removes its
 * entries from the store again in onDetach.
 */
package com.renrelix.commonlib.widget;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.Set;

/**
 * 共享元素兼容处理， <br>
 * 4.4及以下采用自定义的方式。 <br>
 * 5.0及以上直接采用原系统api <br>
 */
public class SharedElementCompat {

	static boolean isLollipop = false;
	/**
	 * Stays null on API 21 and above, so every path that touches it first checks isLollipop.
	 */
	static SharedElementStore compatStore;

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			isLollipop = true;
		} else {
			// 5.0以下才需要
			compatStore = new SharedElementStore();
		}
	}

	/**
	 * Key under which the pre-21 path stores the transition type in the fragment's arguments.
	 */
	public static String TRANSITION_TYPE_KEY = "transit_type";

	/**
	 * 5.0及以上设置ChangeBounds，以下在 fragment 参数中记录过渡类型
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void setupEnterTransition(Fragment fragment) {
		if (isLollipop) {
			fragment.setSharedElementEnterTransition(new ChangeBounds());
		} else {
			if (!(fragment instanceof SharedElementFragment)) {
				throw new IllegalArgumentException("Please use on API Level 21 or SharedElementCompat.SharedElementFragment");
			}
			// Existing arguments are reused so other keys survive; a fragment without arguments
			// gets a new Bundle. The support Fragment.setArguments throws once the fragment is
			// active, so this must run before the fragment is added.
			Bundle args = fragment.getArguments();
			if (args == null) {
				args = new Bundle();
			}
			args.putInt(TRANSITION_TYPE_KEY, SharedElementFragment.TRANSITION_TYPE_CHANGE_BOUNDS);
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
			// Bounds come from the on-screen position plus the measured size, so the view must
			// already be measured: a view at (40, 300) measuring 200x80 gives Rect(40, 300, 240,
			// 380).
			int[] location = new int[2];
			sharedElement.getLocationOnScreen(location);
			Rect r = new Rect(location[0], location[1], location[0] + sharedElement.getMeasuredWidth(), location[1] + sharedElement.getMeasuredHeight());
			compatStore.sharedBounds.put(sharedElementName, r);
			// The two name lists are appended only when the view already has a name in the store,
			// and always together, so the same index pairs an outer name with its shared name;
			// onDetach relies on that.
			String outerTransitionName = compatStore.getTransitionName(sharedElement);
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
			// Below API 21 the name is kept in the store under the shared element name rather than
			// on the view, and lookups go through compatStore.getTransitionName.
			compatStore.sharedViews.put(sharedElementName, view);
		}
	}

	/** Fragment SharedElement 过度动画处理，描述控件过度时的动画 */
	public static class SharedElementFragment extends Fragment {

		/**
		 * The only transition type dispatchEvent acts on; setupEnterTransition writes it into the
		 * fragment's arguments.
		 */
		public final static int TRANSITION_TYPE_CHANGE_BOUNDS = 100;

		ArrayMap<String, View> sharedElementViews;

		int transitionType;

		/**
		 * Any type other than TRANSITION_TYPE_CHANGE_BOUNDS is ignored; for that type param must
		 * be a Rect.
		 */
		final void dispatchEvent(int transitionType, Object param, final View nextView) {
			switch (transitionType) {
			case TRANSITION_TYPE_CHANGE_BOUNDS:
				animateHeight((Rect) param, nextView);
				break;
			default:
				break;
			}
		}

		/**
		 * The original height is read before the layout height is overwritten, then the view is
		 * animated from the recorded height back to it over 500 ms: a recorded height of 80 and a
		 * view of 400 starts at 80 and ends at 400.
		 */
		private void animateHeight(Rect rect, final View nextView) {
			int originHeight = nextView.getHeight();
			nextView.getLayoutParams().height = rect.height();
			ValueAnimator animator = ValueAnimator.ofObject(new HeightEvaluator(nextView), rect.height(), originHeight);
			animator.setDuration(500);
			animator.addListener(new HeightAnimatorListener(this));
			animator.start();
		}

		/**
		 * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
		 * children, and when two views share a name the later one in the walk replaces the earlier
		 * in the map.
		 */
		private static void collectVisibleSharedViews(Map<String, View> sharedElementViews, View v) {
			if (v.getVisibility() == View.VISIBLE) {
				String tn = SharedElementCompat.compatStore.getTransitionName(v);
				if (tn != null) {
					sharedElementViews.put(tn, v);
				}
				if (v instanceof ViewGroup) {
					ViewGroup vg = (ViewGroup) v;
					for (int i = 0, N = vg.getChildCount(); i < N; i++) {
						collectVisibleSharedViews(sharedElementViews, vg.getChildAt(i));
					}
				}
			}
		}

		/** 5.0过度动画回调 */
		private SharedElementTransitionHelper transitionHelper;

		private Transition enterTransition;

		@SuppressWarnings("deprecation")
		public void initTransitionHelper(SharedElementCallback sharedElementCallback) {
			if (SharedElementCompat.isLollipop) {
				enterTransition = (Transition) getSharedElementEnterTransition();
				if (transitionHelper == null) {
					transitionHelper = new SharedElementTransitionHelper(sharedElementCallback, enterTransition);
				}
				transitionHelper.attach();
			}
		}

		@Override
		public void onDestroyView() {
			// Below API 21 every collected shared view is set to GONE when the fragment's view is
			// destroyed.
			super.onDestroyView();
			if (SharedElementCompat.isLollipop) {
				if (transitionHelper != null) {
					transitionHelper.detach();
				}
			} else {
				for (View v : sharedElementViews.values()) {
					v.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onDetach() {
			super.onDetach();
			if (!SharedElementCompat.isLollipop) {
				// For each name the last matching outer name is removed, and the same index is
				// removed from sharedElementNames, so the paired lists stay aligned: outer names
				// [a, b, a] with name a lose index 2. Stored bounds are removed by name.
				Set<String> sharedElementNames = sharedElementViews.keySet();
				SharedElementCompat.compatStore.sharedViews.removeAll(sharedElementNames);
				for (String name : sharedElementNames) {
					int lastIndex = SharedElementCompat.compatStore.outerTransitionNames.lastIndexOf(name);
					if (lastIndex >= 0) {
						SharedElementCompat.compatStore.outerTransitionNames.remove(lastIndex);
						SharedElementCompat.compatStore.sharedElementNames.remove(lastIndex);
					}
					SharedElementCompat.compatStore.sharedBounds.remove(name);
				}
			}
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// The map is rebuilt on every view creation, and the pre-draw listener is registered
			// only when at least one visible named view was found.
			if (!SharedElementCompat.isLollipop) {
				sharedElementViews = new ArrayMap<String, View>();
				SharedElementFragment.collectVisibleSharedViews(sharedElementViews, getView());
				if (sharedElementViews.size() != 0) {
					final View enterView = view;
					enterView.getViewTreeObserver().addOnPreDrawListener(new SharedElementPreDrawListener(this, enterView));
				}
			}
		}

		/**
		 * Below API 21 the enter callback is only kept in this field instead of being passed to
		 * the platform.
		 */
		SharedElementCallback sharedElementCallback = null;

		@Override
		public void setEnterSharedElementCallback(SharedElementCallback sharedElementCallback) {
			if (SharedElementCompat.isLollipop) {
				super.setEnterSharedElementCallback(sharedElementCallback);
			} else {
				this.sharedElementCallback = sharedElementCallback;
			}
		}
	}
}
