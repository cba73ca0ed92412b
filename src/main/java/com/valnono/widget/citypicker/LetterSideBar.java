/*
 * A narrow View that draws the 26 letters in equal rows and maps the height of a touch to one of
 * them. While a finger is down or moving, the letter under it is shown in the overlay TextView and
 * sent to the listener, each only if set. Lifting or cancelling hides the overlay and reports
 * nothing.
 */
package com.valnono.widget.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letters A-Z down the side of a city list. Touching one shows it large in the overlay view
 * and reports it, so the list can jump to the cities of that letter.
 */
public class LetterSideBar extends View {

    public interface OnTouchLetterListener {
        void onLetterSelected(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView overLayTextView;
    private OnTouchLetterListener onTouchLetterListener;

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is converted to pixels with scaledDensity, so the letters follow the user's font
        // size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOverLayTextView(TextView overLayTextView) {
        this.overLayTextView = overLayTextView;
    }

    public void setOnTouchLetterListener(OnTouchLetterListener onTouchLetterListener) {
        this.onTouchLetterListener = onTouchLetterListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height; at 520 px tall, a cell is 20 px.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline is half the text size below the cell's middle. With a cell of 20 and
            // text size 24, the first letter's baseline is at 0 + (20 + 24) / 2 = 22.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (overLayTextView != null) {
                overLayTextView.setVisibility(GONE);
            }
            // Returning true keeps this view receiving the rest of the gesture.
            return true;
        }
        // At 520 px tall, y = 130 gives 130 / 520 * 26 = 6.5, which is cut to 6, so G.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamping keeps a drag above the top on A and a drag below the bottom on Z, so the index
        // never leaves the array.
        String letter = LETTERS[Math.max(0, Math.min(LETTERS.length - 1, index))];
        if (overLayTextView != null) {
            overLayTextView.setText(letter);
            overLayTextView.setVisibility(VISIBLE);
        }
        if (onTouchLetterListener != null) {
            onTouchLetterListener.onLetterSelected(letter);
        }
        return true;
    }
}
