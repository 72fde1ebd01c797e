/*
 * Adds pull-down refresh and a tap-to-load footer to a ListView. onTouchEvent tracks raw finger
 * movement while the list is at its top, shows the header with a hint, and on release past
 * pullDistance marks refreshing and calls the listener's onRefresh. The header stays visible until
 * the caller calls stopRefresh. A footer tap calls onLoadMore once, and setPullLoadEnable must be
 * called to allow the next one.
 */
package com.evrotra.myyj.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotra.myyj.R;

/**
 * A ListView with pull-down refresh and a "加载更多" footer. Pulling down past the header's height
 * at the top of the list and letting go calls onRefresh (until stopRefresh); a tap on the footer
 * calls onLoadMore (until setPullLoadEnable is called again), while loading more is enabled.
 */
public class XListView extends ListView {
    /**
     * At density 2 this threshold becomes 120 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private final View headerContent;
    private final TextView headerHint;
    private final TextView headerTime;
    private final TextView footerHint;
    private final float pullDistance;
    private boolean pullLoadEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 marks that no ACTION_DOWN has been seen, so the first move after it produces no jump in
     * the pull.
     */
    private float lastY = -1;
    /**
     * Pixels the header has been pulled in the current gesture; it is zeroed on every release or
     * cancel.
     */
    private float pulled;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        LayoutInflater inflater = LayoutInflater.from(context);
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerContent = header.findViewById(R.id.xlistview_header_content);
        headerHint = header.findViewById(R.id.xlistview_header_hint);
        headerTime = header.findViewById(R.id.xlistview_header_time);
        // Added as a non-selectable item, so the header takes adapter position 0 and list clicks
        // cannot land on it.
        addHeaderView(header, null, false);
        View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
        footerHint = footer.findViewById(R.id.xlistview_footer_hint);
        footerHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the footer; either way a finished load-more lets the footer load again. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        // Clearing the busy flag here lets the caller end one load-more and allow the next with a
        // single call.
        loadingMore = false;
        footerHint.setText(R.string.xlistview_footer_hint_normal);
        footerHint.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setRefreshTime(String time) {
        headerTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
    }

    public void stopRefresh() {
        refreshing = false;
        headerContent.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is used instead of view-relative Y, so the delta stays correct while the
                // list itself scrolls under the finger.
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // A pull only begins with a downward move at the top; once pulled is above zero,
                // upward moves shrink it instead of scrolling past it.
                if (!refreshing && atTop() && (pulled > 0 || dy > 0)) {
                    // Clamped at zero: with 30 px pulled and a move of -50, pulled becomes 0 and
                    // the header is hidden.
                    pulled = Math.max(0, pulled + dy);
                    headerContent.setVisibility(pulled > 0 ? VISIBLE : GONE);
                    headerHint.setText(pulled > pullDistance ? R.string.xlistview_header_hint_ready
                            : R.string.xlistview_header_hint_normal);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Refresh starts only without a refresh already running, past the threshold and
                // with a listener set; the header stays visible until stopRefresh.
                if (!refreshing && pulled > pullDistance && listener != null) {
                    refreshing = true;
                    headerHint.setText(R.string.xlistview_header_hint_loading);
                    listener.onRefresh();
                } else if (!refreshing) {
                    headerContent.setVisibility(GONE);
                }
                lastY = -1;
                pulled = 0;
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks go on alongside the
        // pull tracking.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // Position 0 is the header, so the list is at its top when the header row is first and its
        // top edge is not scrolled above the view.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private void startLoadMore() {
        // The loadingMore guard makes repeated taps call onLoadMore only once until
        // setPullLoadEnable resets it.
        if (pullLoadEnabled && !loadingMore && listener != null) {
            loadingMore = true;
            footerHint.setText(R.string.xlistview_footer_hint_loading);
            listener.onLoadMore();
        }
    }
}
