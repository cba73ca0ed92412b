package com.valnono.widget.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.valnono.widget.photopicker.PhotoPreviewActivity;

import java.util.ArrayList;

/**
 * Opens the preview of pictures (paths or addresses); it hands the list back under
 * "preview_result".
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context context) {
        super(context, PhotoPreviewActivity.class);
    }

    /**
     * Zero-based index into the paths; the preview starts there and titles it position + 1.
     */
    public void setCurrentItem(int position) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, position);
    }

    /** "fromPicPic": the pictures are only shown. */
    public void setFromPage(String page) {
        putExtra(PhotoPreviewActivity.EXTRA_FROM_PAGE, page);
    }

    /**
     * The preview hands this same list back under "preview_result".
     */
    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }
}
