package com.evrotra.myyj.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Interface which defines what Loading layouts look like
 */
public interface ILoadingLayout {

    /**
     * This allows you to set label which is displayed in all States.
     * <p/>
     * If you set any other labels using the other methods in this interface,
     * the label set here will be overridden.
     *
     * @param label - Label to set
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * This allows you to set Drawable to use in the content.
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * This allows you to set label displayed when the View is 'pulled'. If {@link com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase.Mode Mode}
     * has not been set yourself, this label will also be used for the
     * {@link com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase.Mode#PULL_FROM_START Mode.PULL_FROM_START} Mode.
     *
     * @param pullLabel - Label to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * This allows you to set label displayed when refreshing
     *
     * @param refreshingLabel - Label to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * This allows you to set label displayed when the View is released. If {@link com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase.Mode Mode}
     * has not been set yourself, this label will also be used for the
     * {@link com.evrotra.myyj.pulltorefresh.library.PullToRefreshBase.Mode#PULL_FROM_START Mode.PULL_FROM_START} Mode.
     *
     * @param releaseLabel - Label to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

    /**
     * Set's the Typeface that should be used for the Loading Layout's Text Views.
     *
     * @param tf - Typeface to use
     */
    public void setTextTypeface(Typeface tf);

}
