/*
 * Wraps a view made by a subclass between a header and a footer that start at zero height, and
 * turns vertical drags into pulls that open one of them. onInterceptTouchEvent uses the enabled
 * flags and the subclass's ready checks to decide whether a drag past the touch slop belongs to
 * this layout. onTouchEvent then passes the finger's travel, divided by FRICTION, to pull, and
 * release either starts a refresh or collapses the opened layout. startRefresh posts the listener
 * call, and the layout stays refreshing until the matching complete method runs finish; while it
 * does, isRefreshing refuses new drags.
 */
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header, the refreshable view and a footer. Pulling down at the top of
 * the view refreshes it, pulling up at its bottom loads more; the listener does the work and calls
 * onPullDownRefreshComplete or onPullUpRefreshComplete when it is done. With auto refresh (the
 * default) one refresh runs when the view first shows.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Both callbacks run from a Runnable posted to the view's message queue, not inside the touch
     * handler. Each must end with the matching complete call, or the header or footer stays open
     * and every later drag is refused.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How much a finger's move opens the header or footer. */
    private static final float FRICTION = 2f;

    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final T refreshableView;
    private OnRefreshListener<T> refreshListener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled = false;
    private boolean autoRefresh = true;
    /**
     * Set before the first auto refresh runs, so detaching the view and attaching it again does
     * not start another one.
     */
    private boolean autoRefreshDone;
    private final int touchSlop;
    /**
     * Y of the last down event, or of the point where a drag was taken over; pull distances are
     * measured from it.
     */
    private float lastY = -1;
    /**
     * True from the move that passes the slop until up or cancel. onInterceptTouchEvent returns
     * it, so once it is true the events of the gesture come to onTouchEvent.
     */
    private boolean beingDragged;

    /**
     * createRefreshableView is called here, before any subclass field initialisers have run, so
     * implementations must not rely on their own fields. The header and footer get height 0 and
     * the refreshable view weight 1, so the view fills all the room until a pull or a refresh
     * gives the others height.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /**
     * Called once, from the constructor; the returned view becomes the middle child.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullDown();

    /** True when the view shows its last row at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        pullLoadEnabled = enabled;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        headerLayout.setLastUpdatedLabel(label);
    }

    /** Shows the header refreshing and runs a refresh once the current work of the screen is done. */
    public void firstRefresh() {
        startRefresh(true);
    }

    public void onPullDownRefreshComplete() {
        finish(headerLayout);
    }

    public void onPullUpRefreshComplete() {
        finish(footerLayout);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // setAutoRefresh only has an effect if it is called before the view is first attached.
        if (autoRefresh && !autoRefreshDone) {
            autoRefreshDone = true;
            firstRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture: remember where it starts and clear any drag state left from the
                // last one.
                lastY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is positive for a downward move. A drag is taken over only when the move
                // exceeds the slop, no refresh is running, and the direction matches an enabled
                // mode whose ready check passes. For example, with a slop of 8, a finger 12 px
                // lower while the list is at its top starts a pull down.
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop && !isRefreshing()
                        && (dy > 0 ? pullRefreshEnabled && isReadyForPullDown() : pullLoadEnabled && isReadyForPullUp())) {
                    beingDragged = true;
                    // Resetting lastY makes the pull start from zero at the point where the drag
                    // was taken over, not from the down point.
                    lastY = ev.getY();
                }
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                // Claiming the down event keeps the later moves coming here when no child consumed
                // it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    // A move that arrives before any drag was taken over gets the same slop and
                    // direction test, and its result decides whether this layout keeps the
                    // gesture.
                    return onInterceptTouchEvent(ev);
                }
                // After the takeover, a finger 120 px below lastY gives a distance of 60, so the
                // opened layout is 60 px tall.
                pull((ev.getY() - lastY) / FRICTION);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that became a drag ends in release; any other falls through and
                // returns false.
                if (beingDragged) {
                    beingDragged = false;
                    release();
                    return true;
                }
        }
        return false;
    }

    /**
     * The layout the current drag has opened. It is chosen again on each move and is null outside
     * a drag.
     */
    private LoadingLayout pulled;

    private void pull(float distance) {
        // The sign of the distance picks the side on each move, so moving back past the start
        // point swaps to the other layout, and the one left behind is set back to height 0.
        pulled = distance > 0 ? headerLayout : footerLayout;
        (pulled == headerLayout ? footerLayout : headerLayout).getLayoutParams().height = 0;
        pulled.getLayoutParams().height = (int) Math.abs(distance);
        pulled.requestLayout();
        // The fraction passed on is the opened height over the content size, for example 60 of 120
        // gives 0.5; Math.max keeps the division finite when the content size is 0.
        pulled.onPull(Math.abs(distance) / Math.max(1, pulled.getContentSize()));
    }

    private void release() {
        // Only a layout in RELEASE_TO_REFRESH starts a refresh. Any other opened layout collapses
        // without a listener call, and nothing happens if no move came after the takeover.
        if (pulled != null && pulled.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            startRefresh(pulled == headerLayout);
        } else if (pulled != null) {
            finish(pulled);
        }
        pulled = null;
    }

    /**
     * A refresh on either side counts, so a pull down is refused while more is loading, and the
     * other way round.
     */
    private boolean isRefreshing() {
        return headerLayout.getState() == ILoadingLayout.State.REFRESHING
                || footerLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    private void startRefresh(final boolean down) {
        LoadingLayout layout = down ? headerLayout : footerLayout;
        layout.setState(ILoadingLayout.State.REFRESHING);
        // WRAP_CONTENT opens the layout to its natural height for the whole refresh, whatever
        // height the drag had reached.
        layout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        layout.requestLayout();
        // Posting runs the listener after the current event and the layout request. With no
        // listener set, the layout stays refreshing.
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshListener != null) {
                    if (down) {
                        refreshListener.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        refreshListener.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    /**
     * Collapses the layout. Setting it to RESET lets new drags through again once neither side is
     * refreshing.
     */
    private void finish(LoadingLayout layout) {
        layout.setState(ILoadingLayout.State.RESET);
        layout.getLayoutParams().height = 0;
        layout.requestLayout();
    }
}
