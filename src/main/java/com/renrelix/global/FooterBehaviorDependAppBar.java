package com.renrelix.global;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

import com.rensaza.phone.util.LogUtil;

/**
 * 监听AppBarLayout滑动联立底部位移效果
 */
public class FooterBehaviorDependAppBar extends CoordinatorLayout.Behavior<View> {

    public FooterBehaviorDependAppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Only an AppBarLayout sibling triggers this behavior; other views in the
        // CoordinatorLayout are ignored.
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // AppBarLayout's behavior moves the bar by its top offset, not its translation; the absolute
        // value makes an app bar scrolling upward (negative top) push the footer downward.
        float translationY = Math.abs(dependency.getTop());
        LogUtil.log("fan12", "onDepentViewChangecd:" + translationY + ":" + dependency.getY());
        // Moves the footer down by exactly the distance the app bar has moved, so the two stay in
        // step; returning true tells CoordinatorLayout the child's position changed.
        child.setTranslationY(translationY);
        return true;
    }
}
