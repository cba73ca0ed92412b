package com.valnono.TTlock.enumtype;

/**
 * What the app is doing with a lock over Bluetooth.
 */
public enum Operation {
    /**
     * BleSession holds one of these as the operation under way.
     */
    UNLOCK,
    CLICK_UNLOCK,
    SET_ADMIN_KEYBOARD_PASSWORD,
    SET_DELETE_PASSWORD,
    SET_LOCK_TIME,
    RESET_KEYBOARD_PASSWORD,
    RESET_EKEY,
    RESET_LOCK,
    GET_LOCK_TIME,
    GET_OPERATE_LOG
}
