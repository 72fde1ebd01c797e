package com.evrotra.myyj.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotra.myyj.R;

/**
 * A vertical container around a scrolling view (made by the subclass) with a header above it and a
 * footer below it. Pulling down at the top (or up at the bottom, as the Mode allows) shows the
 * header (footer) with "pull" and then "release" text; letting go past PULL_DISTANCE_DP starts a
 * refresh (state REFRESHING, the OnRefreshListener or OnRefreshListener2 is called) until
 * onRefreshComplete. Views given to it in a layout go into the scrolling view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final int PULL_DISTANCE_DP = 60;

    public enum Mode {
        /** Pull down at the top only. */
        PULL_FROM_START,
        /** Pull down at the top and up at the bottom. */
        BOTH
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** Called on a refresh from either end. */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Told which end the refresh came from. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final float pullDistance;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean fromStart;
    private boolean pulling;
    private float initialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pullDistance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        header = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        footer = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, this, false);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, header.getLayoutParams());
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, footer.getLayoutParams());
        reset();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the scrolling view is at its top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the scrolling view is at its bottom. */
    protected abstract boolean isReadyForPullEnd();

    /** Children from a layout go into the scrolling view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
    }

    /** Ends a refresh: hides the header and footer. */
    public final void onRefreshComplete() {
        reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(ev.getY() - initialY);
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return state != State.REFRESHING;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - initialY;
                if (!pulling) {
                    startPull(dy);
                }
                if (pulling) {
                    float distance = fromStart ? dy : -dy;
                    setState(distance > pullDistance ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pulling) {
                    return false;
                }
                pulling = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    setState(State.REFRESHING);
                    callRefreshListener();
                } else {
                    reset();
                }
                return true;
            default:
                return false;
        }
    }

    /** Starts a pull when the move goes past the touch slop toward an end the Mode allows and the
     *  view is at that end. */
    private void startPull(float dy) {
        if (state == State.REFRESHING || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            fromStart = true;
            pulling = true;
        } else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
            fromStart = false;
            pulling = true;
        }
    }

    private void setState(State newState) {
        state = newState;
        TextView label = fromStart ? header : footer;
        if (newState == State.PULL_TO_REFRESH) {
            label.setText(fromStart ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label);
        } else if (newState == State.RELEASE_TO_REFRESH) {
            label.setText(fromStart ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            label.setText(fromStart ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
        }
        label.setVisibility(VISIBLE);
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void reset() {
        state = State.RESET;
        pulling = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }
}
