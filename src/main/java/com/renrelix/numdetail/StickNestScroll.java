/*
 * Keeps a filter title pinned inside a nested scroll. On each scroll, the title is laid out at the
 * larger of the scroll offset and the menu's top. It therefore moves with the content until it
 * reaches the top edge, then stays there. Both views are found by id on attach, and
 * setMenuVisible(false) hides them instead of pinning.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.rensaza.callerid.R;

public class StickNestScroll extends NestedScrollView {
    View titleView;
    View menuView;
    private boolean menuVisible = true;

    public StickNestScroll(Context context) {
        super(context);
    }

    public StickNestScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickNestScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        titleView = findViewById(R.id.number_detail_nest_title);
        menuView = findViewById(R.id.menu_layout);
        // The listener removes itself on the first layout pass, using the older removal call below
        // Jelly Bean, where the newer one is absent.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    StickNestScroll.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    StickNestScroll.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: with the menu top at 300 px, a scroll to 100 keeps the title at 300, and a
        // scroll to 450 lays it out at 450, the visible top.
        if (menuVisible) {
            menuView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            int scrollY = t; // This is the current vertical scroll position

            // Make sure we're not scrolling past the point where the title should stick
            int titleTop = Math.max(scrollY, menuView.getTop());

            // Now do the actual positioning
            titleView.layout(0, titleTop, titleView.getWidth(), titleTop + titleView.getHeight());
        }else{
            menuView.setVisibility(GONE);
            titleView.setVisibility(GONE);
        }
    }

    /**
     * 在有menu的子条目的view才设为true
     */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }
}
