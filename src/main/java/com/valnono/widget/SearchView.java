/*
 * A LinearLayout that builds its own single-line EditText with the hint 搜索楼盘. Every edit passes
 * the whole current text to the listener, if one is set. It is meant to be inflated from XML
 * through the (Context, AttributeSet) constructor, and only afterTextChanged does any work.
 */
package com.valnono.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A search box that reports its text on every change.
 */
public class SearchView extends LinearLayout {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /**
     * May be null. Edits made while it is null are not replayed once it is set.
     */
    private OnTextChangeListener onTextChangeListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EditText editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("搜索楼盘");
        // The field takes the full width and only the height its single line needs.
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangeListener != null) {
                    // Passes the full text rather than the changed span, so clearing the box
                    // reports an empty string.
                    onTextChangeListener.onTextChange(s.toString());
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }
}
