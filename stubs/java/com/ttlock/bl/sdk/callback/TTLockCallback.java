// Plain stand-in for the smart-lock BLE SDK (com.ttlock.bl.sdk, a device): the callback interface the
// app implements; TTLockAPI reports through it from a worker thread.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;

public interface TTLockCallback {
    void onFoundDevice(ExtendedBluetoothDevice d);
    void onDeviceConnected(ExtendedBluetoothDevice d);
    void onDeviceDisconnected(ExtendedBluetoothDevice d);
    void onGetLockVersion(ExtendedBluetoothDevice d, int protocolType, int protocolVersion, int scene, int groupId, int orgId, Error e);
    void onAddAdministrator(ExtendedBluetoothDevice d, String adminName, String adminPassword, String adminKey, String identity, String deletePassword, String userName, long lockFlagPos, String lockMac, int cyclicConfig, String startDate, String endDate, String revision, Error e);
    void onResetEKey(ExtendedBluetoothDevice d, int lockFlagPos, Error e);
    void onSetLockName(ExtendedBluetoothDevice d, String name, Error e);
    void onSetAdminKeyboardPassword(ExtendedBluetoothDevice d, String adminPs, Error e);
    void onSetDeletePassword(ExtendedBluetoothDevice d, String deletePs, Error e);
    void onUnlock(ExtendedBluetoothDevice d, int uid, int uniqueid, long lockTime, Error e);
    void onLock(ExtendedBluetoothDevice d, int uid, Error e);
    void onSetLockTime(ExtendedBluetoothDevice d, Error e);
    void onGetLockTime(ExtendedBluetoothDevice d, long lockTime, Error e);
    void onResetKeyboardPassword(ExtendedBluetoothDevice d, String pwdInfo, long timestamp, Error e);
    void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice d, int max, Error e);
    void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice d, int progress, Error e);
    void onResetLock(ExtendedBluetoothDevice d, Error e);
    void onAddKeyboardPassword(ExtendedBluetoothDevice d, int type, String password, long startDate, long endDate, Error e);
    void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice d, int type, String password, Error e);
    void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice d, Error e);
    void onGetOperateLog(ExtendedBluetoothDevice d, String records, Error e);
    void onSearchDeviceFeature(ExtendedBluetoothDevice d, int feature, int deviceType, Error e);
    void onAddICCard(ExtendedBluetoothDevice d, int status, long cardNo, Error e);
    void onModifyICCardPeriod(ExtendedBluetoothDevice d, int type, long cardNo, long startDate, long endDate, Error e);
    void onDeleteICCard(ExtendedBluetoothDevice d, int type, long cardNo, Error e);
    void onClearICCard(ExtendedBluetoothDevice d, int type, Error e);
    void onSetWristbandKeyToLock(ExtendedBluetoothDevice d, int type, Error e);
    void onSetWristbandKeyToDev(Error e);
    void onSetWristbandKeyRssi(Error e);
    void onAddFingerPrint(ExtendedBluetoothDevice d, int status, long fingerPrintNo, Error e);
    void onFingerPrintCollection(ExtendedBluetoothDevice d, int type, Error e);
    void onModifyFingerPrintPeriod(ExtendedBluetoothDevice d, int type, long fingerPrintNo, long startDate, long endDate, Error e);
    void onDeleteFingerPrint(ExtendedBluetoothDevice d, int type, long fingerPrintNo, Error e);
    void onClearFingerPrint(ExtendedBluetoothDevice d, int type, Error e);
    void onSearchAutoLockTime(ExtendedBluetoothDevice d, int type, int currentTime, int minTime, int maxTime, Error e);
    void onModifyAutoLockTime(ExtendedBluetoothDevice d, int type, int time, Error e);
    void onReadDeviceInfo(ExtendedBluetoothDevice d, String modelNum, String hardwareRevision, String firmwareRevision, String manufactureDate, String lockClock);
    void onEnterDFUMode(ExtendedBluetoothDevice d, Error e);
}
