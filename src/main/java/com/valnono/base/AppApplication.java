/*
 * Sets up app-wide state at startup: static context and instance references, activity lifecycle
 * tracking, the TTLock Bluetooth API with one callback object, resources, logging and JPush.
 * Activities added to three lists can be finished as groups through exit, exitfinish and
 * logonListed, and the lifecycle callback removes each destroyed activity from them. The lock
 * callback reads the static bleSession. When a device is found, it decides whether to connect.
 * When a device connects, it decides whether to unlock with the key given to addkey. Lock results
 * are posted as toasts through a handler, and they cancel the progress dialog of the resumed
 * BaseAtivity.
 */
package com.valnono.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ttlock.bl.sdk.api.TTLockAPI;
import com.ttlock.bl.sdk.callback.TTLockCallback;
import com.ttlock.bl.sdk.scanner.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.util.LogUtil;
import com.valnono.Main.BaseAtivity;
import com.valnono.TTlock.enumtype.Operation;
import com.valnono.TTlock.model.BleSession;
import com.valnono.TTlock.model.Key;
import com.valnono.Utils.ResourcesUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppApplication extends Application {

    public static final boolean ENCRYPTED = true;

    private static AppApplication instance;

    /**
     * Each list is a separate group that its own method finishes: mList through exit, meditList
     * through exitfinish, and logonList through logonListed.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    private List<Activity> meditList = new LinkedList<Activity>();
    private List<Activity> logonList = new LinkedList<Activity>();

    /**
     * Set in onCreate and null before it runs; toast and the TTLockAPI constructor both use it.
     */
    public static Context mContext;
    /**
     * The most recently resumed activity, set in onActivityResumed. The lock callbacks use it to
     * cancel a BaseAtivity's progress dialog.
     */
    private Activity curActivity;

    private static Handler mainHandler;
    /**
     * Filled through addActivitys and shrunk only in onActivityDestroyed; no method here finishes
     * its entries.
     */
    public static List<Activity> activityList = new ArrayList<Activity>();

    private static boolean DBG = true;

    /**
     * Static session whose operation steers onFoundDevice and onDeviceConnected. It starts as
     * UNLOCK, which onFoundDevice does not connect for.
     */
    public static BleSession bleSession = BleSession.getInstance(Operation.UNLOCK, null);

    public static boolean isDebugMode = true;

    public static TTLockAPI mTTLockAPI;


    /**
     * 返回当前Application引用
     *
     * @param context
     * @return
     */
    public static AppApplication get(Context context) {
        // The cast throws ClassCastException if the application object is not an AppApplication.
        return (AppApplication) context.getApplicationContext();
    }

    private void initTTLock() {
        LogUtil.d("create TTLockAPI", DBG);
        // 第一步：新建一个TTLock实例
        mTTLockAPI = new TTLockAPI(mContext, mTTLockCallback);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // instance and mContext must be set before initTTLock, because TTLockAPI receives
        // mContext. mTTLockCallback and callbacks are field initializers that ran at construction,
        // so both are already non-null here.
        instance = this;
        mContext = this;
        registerActivityLifecycleCallbacks(callbacks);
        initTTLock();
        //初始化资源文件
        ResourcesUtil.init( getResources());
        if (isDebugMode) {
         }
        //初始化log
        com.valnono.Utils.LogUtil.setDebugMode(isDebugMode);
        //设置JPush是否开启调试模式
        JPushInterface.setDebugMode(isDebugMode); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);
    }

    public static Handler getHandler() {
        // Each call builds a new Handler on the calling thread's Looper and replaces mainHandler.
        // A call from a thread without a Looper throws a RuntimeException.
        mainHandler = new Handler();
        return mainHandler;
    }

    public static AppApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    private Key mKey;
    /**
     * Holds one key, replaced by each call. onDeviceConnected and onUnlock read it without a null
     * check, so it must be set before a lock connects.
     */
    public void addkey(Key key) {
        mKey = key;
    }

    // for android close
    public void exit() {
        try {
            // Only activities passed to addActivity are finished. A finished activity leaves the
            // list once it is destroyed.
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editActivity(Activity activity) {
        meditList.add(activity);
    }

    // for android close
    public void exitfinish() {
        // Finishes the meditList activities, then System.exit in finally ends the process even if
        // finishing throws.
        try {

            for (Activity activity : meditList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    public void logonListActivity(Activity activity) {
        logonList.add(activity);
    }


    // for android logoned
    public void logonListed() {
        try {
            // Only asks each activity to finish; the entries leave logonList later, in
            // onActivityDestroyed.
            for (Activity activity : logonList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addActivitys(Activity mActivity) {
        activityList.add(mActivity);
    }



    private TTLockCallback mTTLockCallback = new TTLockCallback() {
        @Override
        public void onFoundDevice(ExtendedBluetoothDevice device) {
            // 扫描到附近的锁后，根据当前正在执行的操作决定是否连接
            System.out.println("onFoundDevice");

            // Connects only for the listed operations, and only to the device whose address equals
            // the session's lock mac. For example, with RESET_LOCK and a matching address it
            // connects, while a different address is ignored. UNLOCK, CLICK_UNLOCK and other
            // operations fall through to default and do nothing here.
            switch (bleSession.getOperation()) {

                case SET_ADMIN_KEYBOARD_PASSWORD://设置新密码
                case SET_DELETE_PASSWORD://删除密码
                case SET_LOCK_TIME:
                case RESET_KEYBOARD_PASSWORD://recover keyboardpassword
                case RESET_EKEY://重置电子钥匙
                case RESET_LOCK://重置锁
                case GET_LOCK_TIME:
                case GET_OPERATE_LOG:
                    if (device.getAddress().equals(bleSession.getLockmac())) {
                        mTTLockAPI.connect(device);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDeviceConnected(ExtendedBluetoothDevice device) {
            // Only a connection made to unlock leads to an unlock, with the key last given to
            // addkey; a connection for another operation keeps that operation in the session.
            if (bleSession.getOperation() == Operation.UNLOCK || bleSession.getOperation() == Operation.CLICK_UNLOCK) {
                // Marks the session as CLICK_UNLOCK and records the key's lock mac before asking
                // the API to unlock with that key's data.
                bleSession.setOperation(Operation.CLICK_UNLOCK);
                bleSession.setLockmac(mKey.getLockMac());
                mTTLockAPI.unlockByUser(null, 0,  mKey.getLockVersion(), mKey.getStartDate(), mKey.getEndDate(), mKey.getUnlockKey(), mKey.getLockFlagPos(), mKey.getAesKeystr(), mKey.getTimezoneRawOffset());
            }
            System.out.println("onDeviceConnected");
            Log.i("TAG", "onDeviceConnected");
        }

        @Override
        public void onDeviceDisconnected(ExtendedBluetoothDevice device) {
            System.out.println("onDeviceDisconnected");
            System.out.println(device.toString());
            // Only a resumed BaseAtivity showing its progress dialog is told. curActivity is null
            // once the resumed activity is destroyed.
            if(curActivity instanceof BaseAtivity && ((BaseAtivity)curActivity).progressDialog != null && ((BaseAtivity)curActivity).progressDialog.isShowing()) {
                toast("设备连接失败，请重试!");
                ((BaseAtivity)curActivity).cancelProgressDialog();
            }
        }

        @Override
        public void onGetLockVersion(ExtendedBluetoothDevice device, int protocolType, int protocolVersion, int scene, int groupId, int orgId, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onGetLockVersion");
            Log.i("TAG", "onGetLockVersion");
        }

        @Override
        public void onAddAdministrator(ExtendedBluetoothDevice device, String adminName, String adminPassword, String adminKey, String identity, String deletePassword, String userName, long lockFlagPos, String lockMac, int cyclicConfig, String startDate, String endDate, String revision, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onAddAdministrator");
            Log.i("TAG", "onAddAdministrator");
        }

        @Override
        public void onResetEKey(ExtendedBluetoothDevice device, int electronicQuantity, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onResetEKey");
        }

        @Override
        public void onSetLockName(ExtendedBluetoothDevice device, String name, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onSetLockName");
        }

        //设置管理员键盘密码
        @Override
        public void onSetAdminKeyboardPassword (ExtendedBluetoothDevice device, String adminPs,
                                                com.ttlock.bl.sdk.entity.Error error){
            System.out.println("onSetAdminKeyboardPassword");
        }

        //设置删除密码
        @Override
        public void onSetDeletePassword(ExtendedBluetoothDevice device,String deletePs, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onSetDeletePassword");
        }

        @Override
        public void onUnlock(ExtendedBluetoothDevice device, int electricQuantity, int uniqueid, long timestamp, com.ttlock.bl.sdk.entity.Error error) {
            // Logs whether the API reports a connection to the stored key's lock.
            System.out.println("onUnlock" + mTTLockAPI.isConnected(mKey.getLockMac()));
            if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
                toast("开门成功");
                // On success, sends a broadcast with action "lock" so registered receivers can
                // react; on failure, shows the SDK's error message. Either way, the progress
                // dialog of a resumed BaseAtivity is cancelled below.
                Intent mIntent =new Intent("lock");
                sendBroadcast(mIntent);
            } else {
                toast(error.getErrorMsg());
            }
            if (curActivity instanceof BaseAtivity) {
                ((BaseAtivity)curActivity).cancelProgressDialog();
            }
        }

        @Override
        public void onLock(ExtendedBluetoothDevice device, int electricQuantity, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onLock");
            // Same handling as onUnlock, but without a broadcast.
            if (error == com.ttlock.bl.sdk.entity.Error.SUCCESS) {
                toast("关锁成功");
            } else {
                toast(error.getErrorMsg());
            }
            if (curActivity instanceof BaseAtivity) {
                ((BaseAtivity)curActivity).cancelProgressDialog();
            }
        }

        @Override
        public void onSetLockTime(ExtendedBluetoothDevice device, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onSetLockTime");
        }

        @Override
        public void onGetLockTime(ExtendedBluetoothDevice device, long timeStamp, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onGetLockTime");
        }

        @Override
        public void onResetKeyboardPassword(ExtendedBluetoothDevice device, String lockData, long timestamp, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onResetKeyboardPassword");
        }

        @Override
        public void onSetMaxNumberOfKeyboardPassword(ExtendedBluetoothDevice device, int maxNumberOfKeyboardPassword, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onSetMaxNumberOfKeyboardPassword");
        }

        @Override
        public void onResetKeyboardPasswordProgress(ExtendedBluetoothDevice device, int progress, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onResetKeyboardPasswordProgress");
        }

        @Override
        public void onResetLock(ExtendedBluetoothDevice device, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onResetLock");
        }

        @Override
        public void onAddKeyboardPassword(ExtendedBluetoothDevice device, int passwordFunctionType, String password, long startDate, long endDate, com.ttlock.bl.sdk.entity.Error error) {
            System.out.println("onAddKeyboardPassword");
        }

        @Override
        public void onDeleteOneKeyboardPassword(ExtendedBluetoothDevice device, int passwordFunctionType, String password, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onDeleteAllKeyboardPassword(ExtendedBluetoothDevice device, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onGetOperateLog(ExtendedBluetoothDevice device, String jsonLog, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onSearchDeviceFeature(ExtendedBluetoothDevice device, int wirelessKeyFeature, int deviceType, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onAddICCard(ExtendedBluetoothDevice device, int cardType, long cycleIndex, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onModifyICCardPeriod(ExtendedBluetoothDevice device, int cardType, long cycleIndex, long startDate, long endDate, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onDeleteICCard(ExtendedBluetoothDevice device, int cardType, long cycleIndex, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onClearICCard(ExtendedBluetoothDevice device, int cardType, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onSetWristbandKeyToLock(ExtendedBluetoothDevice device, int cardType, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onSetWristbandKeyToDev(com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onSetWristbandKeyRssi(com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onAddFingerPrint(ExtendedBluetoothDevice device, int cardType, long cycleIndex, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onFingerPrintCollection(ExtendedBluetoothDevice device, int collectionNo, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onModifyFingerPrintPeriod(ExtendedBluetoothDevice device, int cardType, long cycleIndex, long startDate, long endDate, com.ttlock.bl.sdk.entity.Error error) {

        }

        @Override
        public void onDeleteFingerPrint(ExtendedBluetoothDevice device, int cardType, long cycleIndex, com.ttlock.bl.sdk.entity.Error error) {
        }
        @Override
        public void onClearFingerPrint(ExtendedBluetoothDevice device, int cardType, com.ttlock.bl.sdk.entity.Error error) {
        }
        @Override
        public void onSearchAutoLockTime(ExtendedBluetoothDevice device, int opsType, int currentTime, int minTime, int maxTime, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onModifyAutoLockTime(ExtendedBluetoothDevice device, int currentTime, int setTime, com.ttlock.bl.sdk.entity.Error error) {

        }
        @Override
        public void onReadDeviceInfo(ExtendedBluetoothDevice device, String deviceInfojson, String dateStr, String iso8601, String datetime, String timestamp) {

        }
        @Override
        public void onEnterDFUMode(ExtendedBluetoothDevice device, com.ttlock.bl.sdk.entity.Error error) {

        }
    };

    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The resumed activity becomes the one the lock callbacks report to.
            curActivity = activity;
            LogUtil.d("activity:" + activity.getClass(), DBG);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LogUtil.d("activity:" + activity.getClass(), DBG);
            // Clears the reference only when the tracked activity itself is destroyed, and drops
            // the destroyed activity from the lists that hold it.
            if (curActivity == activity) {
                curActivity = null;
            }
            activityList.remove(activity);
            mList.remove(activity);
            meditList.remove(activity);
            logonList.remove(activity);
        }
    };
    /**
     * Created when the application object is constructed, so it posts to that thread's Looper.
     * toast goes through it, so Toast.makeText runs there whichever thread calls toast.
     */
    private Handler handler = new Handler();

    private void toast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

}
