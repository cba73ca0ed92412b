package com.valnono.widget.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.valnono.widget.photopicker.PhotoPickerActivity;
import com.valnono.widget.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * Opens the photo picker; the chosen paths come back under "select_result". The picker offers the
 * device's pictures only (no camera tile).
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        // Explicit intent for PhotoPickerActivity; start it for a result to get the chosen paths.
        super(context, PhotoPickerActivity.class);
    }

    public void setSelectModel(SelectModel model) {
        // Enums are Serializable, so this goes as a Serializable extra.
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model);
    }

    public void setShowCarema(boolean show) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, show);
    }

    /**
     * Without this call the picker uses 9.
     */
    public void setMaxTotal(int total) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, total);
    }

    /** Pictures chosen before: those the picker lists start chosen. */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED, paths);
    }
}
