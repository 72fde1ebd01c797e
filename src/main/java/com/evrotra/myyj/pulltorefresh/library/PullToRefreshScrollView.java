/*
 * Wraps a MyScrollView that fills its viewport in the pull-to-refresh container, and tells the
 * container when the scroll view is at its top or its bottom.
 */
package com.evrotra.myyj.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evrotra.myyj.common.MyScrollView;

/**
 * Pull to refresh around a {@link MyScrollView}.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull-down can start only when not scrolled at all.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        MyScrollView scrollView = getRefreshableView();
        View content = scrollView.getChildAt(0);
        // At the bottom when scrollY reaches content height minus view height; with 1500 px of
        // content in an 800 px view, that is scrollY >= 700. An empty scroll view counts as at its
        // bottom.
        return content == null || scrollView.getScrollY() >= content.getHeight() - scrollView.getHeight();
    }
}
