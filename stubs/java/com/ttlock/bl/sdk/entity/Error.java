// Plain stand-in for the smart-lock BLE SDK (com.ttlock.bl.sdk, a device): result codes of lock operations.
package com.ttlock.bl.sdk.entity;

public enum Error {
    SUCCESS("成功"),
    LOCK_CONNECT_FAIL("门锁未连接");

    private final String errorMsg;

    Error(String errorMsg) { this.errorMsg = errorMsg; }

    public String getErrorMsg() { return errorMsg; }
}
