/*
 * One class serves as either the header or the footer; the constructor flag picks the layout and
 * its view ids. setState records the state, shows the spinner only while refreshing or loading,
 * and sets the matching hint. onPull turns the pull amount into the pull or release state unless a
 * refresh is running. getContentSize reports the content's height, measuring it if the content has
 * not been laid out yet.
 */
package com.valrenia.jumpboxlibrary.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valrenia.jumpboxlibrary.R;

/**
 * The header or footer of a pull-to-refresh view: a hint, a spinner and, in the header, the time
 * of the last update. It shows the ILoadingLayout states.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * true picks the header layout and ids; false picks the footer's.
     */
    private final boolean header;
    private final View content;
    private final View progressBar;
    private final TextView hint;
    /**
     * Looked up by the same id in both layouts, so it is null when the inflated layout lacks that
     * view; setLastUpdatedLabel checks for this.
     */
    private final TextView lastUpdate;
    /**
     * Starts as NONE, but the constructor moves it to RESET before the view is used.
     */
    private State state = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        LayoutInflater.from(context).inflate(header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this);
        content = findViewById(header ? R.id.pull_to_refresh_header_content : R.id.pull_to_load_footer_content);
        progressBar = findViewById(header ? R.id.pull_to_refresh_header_progressbar : R.id.pull_to_load_footer_progressbar);
        hint = (TextView) findViewById(header ? R.id.pull_to_refresh_header_hint_textview : R.id.pull_to_load_footer_hint_textview);
        lastUpdate = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
        // Shows the normal hint with the spinner hidden right after inflation.
        setState(State.RESET);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        if (lastUpdate != null) {
            lastUpdate.setText(label);
        }
    }

    @Override
    public void setState(State state) {
        this.state = state;
        // The spinner shows only for REFRESHING and LOADING and is hidden in every other state.
        progressBar.setVisibility(state == State.REFRESHING || state == State.LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                hint.setText(header ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready);
                break;
            case REFRESHING:
            // Both states use the same loading text, in the header and in the footer.
            case LOADING:
                hint.setText(R.string.pull_to_refresh_header_hint_loading);
                break;
            case NO_MORE_DATA:
                hint.setText(R.string.pull_to_refresh_no_more_data);
                break;
            default:
                // Covers RESET, NONE, PULL_TO_REFRESH and any other state not listed above.
                hint.setText(header ? R.string.pull_to_refresh_header_hint_normal : R.string.pushmsg_center_pull_up_text);
        }
    }

    @Override
    public void onPull(float scaleOfLayout) {
        // A pull during REFRESHING leaves the state and the spinner untouched.
        if (state != State.REFRESHING) {
            // A scale of 1 or more, such as 1.2, gives RELEASE_TO_REFRESH; below 1, such as 0.6,
            // gives PULL_TO_REFRESH.
            setState(scaleOfLayout >= 1 ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public int getContentSize() {
        // Before the first layout the height is 0, so the content is measured unconstrained to get
        // its natural height.
        if (content.getHeight() > 0) {
            return content.getHeight();
        }
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return content.getMeasuredHeight();
    }
}
