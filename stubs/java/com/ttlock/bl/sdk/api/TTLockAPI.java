// Plain stand-in for the smart-lock BLE SDK (com.ttlock.bl.sdk, a device): no Bluetooth. A run or test
// puts lock MACs in range with putInRange(mac); connecting to one in range reports onDeviceConnected,
// any other onDeviceDisconnected; an unlock on the connected lock reports onUnlock with Error.SUCCESS,
// otherwise Error.LOCK_CONNECT_FAIL. Callbacks come, in order, from one worker thread, as from the SDK.
package com.ttlock.bl.sdk.api;

import android.app.Activity;
import android.content.Context;
import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.entity.Error;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TTLockAPI {
    private static final Set<String> IN_RANGE = ConcurrentHashMap.newKeySet();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) { Thread t = new Thread(r, "ble-lock"); t.setDaemon(true); return t; }
    });
    private final TTLockCallback callback;
    private final Set<String> connected = ConcurrentHashMap.newKeySet();
    private volatile ExtendedBluetoothDevice current;

    /** For runs and tests: a lock with this MAC is now in range. */
    public static void putInRange(String mac) { IN_RANGE.add(mac); }

    /** For runs and tests: no lock is in range any more. */
    public static void clearInRange() { IN_RANGE.clear(); }

    public TTLockAPI(Context context, TTLockCallback callback) { this.callback = callback; }

    public void requestBleEnable(Activity activity) { }

    public void startBleService(Context context) { }

    public void stopBleService(Context context) { connected.clear(); current = null; }

    public void startBTDeviceScan() {
        WORKER.execute(new Runnable() { public void run() {
            for (String mac : IN_RANGE) callback.onFoundDevice(new ExtendedBluetoothDevice(mac));
        } });
    }

    public boolean isConnected(String mac) { return mac != null && connected.contains(mac) && IN_RANGE.contains(mac); }

    public void connect(String mac) { connect(new ExtendedBluetoothDevice(mac)); }

    public void connect(final ExtendedBluetoothDevice device) {
        current = device;
        WORKER.execute(new Runnable() { public void run() {
            String mac = device.getAddress();
            if (mac != null && IN_RANGE.contains(mac)) {
                connected.add(mac);
                callback.onDeviceConnected(device);
            } else {
                callback.onDeviceDisconnected(device);
            }
        } });
    }

    public void unlockByUser(ExtendedBluetoothDevice device, int uid, String lockVersion, long startDate, long endDate,
                             String unlockKey, int lockFlagPos, String aesKeyStr, long timezoneOffset) {
        unlock(device, uid, System.currentTimeMillis());
    }

    public void unlockByAdministrator(ExtendedBluetoothDevice device, int uid, String lockVersion, String adminPs,
                                      String unlockKey, int lockFlagPos, long unlockDate, String aesKeyStr, long timezoneOffset) {
        unlock(device, uid, unlockDate);
    }

    private void unlock(ExtendedBluetoothDevice device, final int uid, final long lockTime) {
        final ExtendedBluetoothDevice target = device != null ? device : current;
        WORKER.execute(new Runnable() { public void run() {
            boolean ok = target != null && isConnected(target.getAddress());
            callback.onUnlock(target, uid, (int) (lockTime / 1000), lockTime, ok ? Error.SUCCESS : Error.LOCK_CONNECT_FAIL);
        } });
    }
}
