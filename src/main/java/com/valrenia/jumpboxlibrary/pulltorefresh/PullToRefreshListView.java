/*
 * Supplies a plain ListView as the refreshable view and decides from its scroll position whether a
 * pull down or a pull up may start.
 */
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * A ListView with pull-down refresh and pull-up loading.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    /** @param colorRes the colour resource of the lines between rows */
    public void setDividercolor(int colorRes) {
        // The colour is looked up from the resource id on each call and wrapped in a new drawable.
        getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(colorRes)));
    }

    public void setMyDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        // With no adapter, no rows, or nothing laid out yet, both ready checks return true, so an
        // empty list can be pulled either way.
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        // Ready only when row 0 is the first one shown and its top has not moved above the top
        // padding: with padding 8, a top of 8 is ready and a top of 2 is not.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView list = getRefreshableView();
        Adapter adapter = list.getAdapter();
        if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // Ready only when the adapter's last row is shown and its bottom sits inside the bottom
        // padding: with height 800 and padding 10, a bottom of 790 is ready and 805 is not.
        return list.getLastVisiblePosition() == adapter.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
