package com.renrelix.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * 允许设置多个滚动监听，滚动事件会分发给所有已添加的监听
 */
public class ListViewCompat extends ListView {

	/**
	 * Listeners are called in the order they were added.
	 */
	ArrayList<android.widget.AbsListView.OnScrollListener> scrollListeners = new ArrayList<android.widget.AbsListView.OnScrollListener>();

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The internal listener is the only one ever set on ListView itself. It passes each event
		// on to every listener in scrollListeners.
		super.setOnScrollListener(internalScrollListener);
	}

	OnScrollListener internalScrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScrollStateChanged(view, scrollState);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			for (OnScrollListener listener : scrollListeners) {
				listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	};

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Adds the listener rather than replacing the previous one. A listener added twice is
		// called twice, and this class offers no way to remove one; null adds nothing.
		if (l != null) {
			scrollListeners.add(l);
		}
	}
}
