/*
 * A RecyclerView that pins a menu view over its items while scrolling. setControlView must be
 * called before the first scroll, since onScrollChanged uses both views. The menu sits at the
 * control view's top while the first fully visible item is before position 5, and follows item 5's
 * top when that item is first. Once the first fully visible item is past position 5, the menu sits
 * at 0. setMenuVisible(false) hides both views instead.
 */
package com.renrelix.numdetail;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

public class StickScroll extends RecyclerView{
    View menuView;
    View controlView;
    private boolean menuVisible = true;

    public StickScroll(Context context) {
        super(context);
    }

    public StickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener removes itself on the first layout pass, choosing the removal call by
        // platform version.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT <Build.VERSION_CODES.JELLY_BEAN) {
                    StickScroll.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }else{
                    StickScroll.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (menuVisible) {
            controlView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int firstCompletePosition =layoutManager.findFirstCompletelyVisibleItemPosition();
            int menuTop;
            // Example: a control top of 200 with item 5 at top 40 gives 240. A return of -1,
            // meaning no item is fully visible, falls into the last branch, and any negative
            // result is clamped to 0 below.
            if (firstCompletePosition > 5) {
                menuTop = 0;
            }else if(firstCompletePosition == 5){
                menuTop= controlView.getTop()+layoutManager.findViewByPosition(firstCompletePosition).getTop();
            } else{
                menuTop = controlView.getTop();
            }

            if (menuTop < 0) {
                menuTop = 0;
            }
            menuView.layout(0, menuTop, menuView.getWidth(), menuTop + menuView.getHeight());
        }else{
            controlView.setVisibility(GONE);
            menuView.setVisibility(GONE);
        }
    }

    public void setControlView(View controlView, View menuView) {
        this.controlView =controlView;
        this.menuView = menuView;

    }

    /**
     * 在有menu的子条目的view才设为true
     */
    public void setMenuVisible(boolean visible) {
        menuVisible = visible;
    }
}
