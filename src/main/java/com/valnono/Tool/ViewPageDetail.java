package com.valnono.Tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.valnono.Entity.HomebannerModlo;
import com.valnono.Utils.CommonUtils;

import java.util.List;

/**
 * The pictures of a house or a building, one page at a time: they turn by themselves and with a
 * swipe. Each picture is loaded from DSApi.IMAGE_DOWNLOAD.
 */
public class ViewPageDetail extends ViewFlipper {

    private GestureDetector detector;

    public ViewPageDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages turn every 3000 ms while flipping.
        setFlipInterval(3000);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A swipe to the left (negative x velocity) goes forward; any other swipe goes
                // back.
                if (velocityX < 0) {
                    showNext();
                } else {
                    showPrevious();
                }
                return true;
            }
        });
    }

    /**
     * Shows these pictures in place of the ones shown before.
     */
    public void getDataFromservice(List<HomebannerModlo> list) {
        // Stops first so the old pages do not keep turning while they are replaced.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The picture name is taken relative to DSApi.IMAGE_DOWNLOAD.
            CommonUtils.MyGlid(getContext(), list.get(i).getPic(), imageView);
        }
        // One picture or none never flips. An empty list leaves the view empty.
        if (list.size() > 1) {
            startFlipping();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to the detector, and its answer tells whether the touch was used.
        return detector.onTouchEvent(event);
    }
}
