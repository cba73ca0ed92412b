package com.valnono.widget.photopicker;

/**
 * How the photo picker chooses: several pictures, up to its maximum.
 */
public enum SelectModel {
    /**
     * Sent by PhotoPickerIntent as the select_mode extra.
     */
    MULTI
}
