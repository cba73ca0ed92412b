/*
 * Pages through picture paths or addresses in a Gallery, one fitted image per item. The screen
 * title shows the position, such as 3/5. The list comes from the photo_paths extra, or is empty if
 * none is given, and paging starts at current_item. Every call to finish sets that same list as a
 * RESULT_OK result.
 */
package com.valnono.widget.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.base.BasicAdapter;

import java.util.ArrayList;

/**
 * Shows the given pictures one a page, starting at the given one; a swipe turns the page. On
 * leaving it hands the list back under "preview_result".
 */
public class PhotoPreviewActivity extends BaseAtivity {
    public static final String EXTRA_RESULT = "preview_result";
    public static final String EXTRA_PHOTOS = "photo_paths";
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_FROM_PAGE = "from_page";

    /**
     * The same list the adapter shows; finish() also returns it.
     */
    private ArrayList<String> paths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        setBack();
        paths = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
        if (paths == null) {
            // An empty list instead of null keeps paths.size() in the title and the result valid.
            paths = new ArrayList<>();
        }
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        gallery.setAdapter(new BasicAdapter<ArrayList<String>>(this, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view can be cast back to ImageView, because this adapter only ever
                // returns ImageViews.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
                image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // fitCenter shows the whole picture inside the page without cropping.
                Glide.with(context).load(list.get(position)).fitCenter().into(image);
                return image;
            }
        });
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position starts at zero, so the first of five pictures shows 1/5.
                setTopTitle((position + 1) + "/" + paths.size());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        gallery.setSelection(getIntent().getIntExtra(EXTRA_CURRENT_ITEM, 0));
    }

    @Override
    public void finish() {
        // Overriding finish puts the result on every path that calls finish. It must be set before
        // super.finish() to reach the caller.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        super.finish();
    }
}
