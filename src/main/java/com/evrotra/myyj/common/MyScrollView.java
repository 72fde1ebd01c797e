/*
 * Adds a scroll callback to ScrollView: each scroll change runs the framework's own handling
 * first, then passes the new and old offsets to the single listener set, if any.
 */
package com.evrotra.myyj.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll change to its OnScrollListener.
 */
public class MyScrollView extends ScrollView {
	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		void onScrollChanged(MyScrollView scrollView, int x, int y, int oldX, int oldY);
	}

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener; passing null stops the reports.
	 */
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(this, x, y, oldX, oldY);
		}
	}
}
