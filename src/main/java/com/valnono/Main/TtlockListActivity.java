/*
 * Lists the signed-in owner's smart-lock keys and unlocks a chosen lock over Bluetooth through the
 * TTLock API held by AppApplication. On every start it first fetches the lock account from the app
 * server. It trades that username and password for a TTLock access token stored in MyPreference,
 * then downloads the keys in the background and binds them to the list. The Bluetooth service and
 * a receiver for the "lock" action, which posts a sign-in request, are set up in onCreate and torn
 * down in onDestroy. Open, called back by the adapter, either unlocks at once or connects first
 * and leaves the pending unlock on the shared BleSession.
 */
package com.valnono.Main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ttlock.bl.sdk.util.LogUtil;
import com.valnono.Entity.TlockModol;
import com.valnono.R;
import com.valnono.TTlock.enumtype.Operation;
import com.valnono.TTlock.model.BleSession;
import com.valnono.TTlock.model.Key;
import com.valnono.TTlock.net.ResponseService;
import com.valnono.TTlock.sp.MyPreference;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.Utils.billinfo;
import com.valnono.base.AppApplication;
import com.valnono.base.DSApi;
import com.valnono.base.SystemConsts;
import com.valnono.mine.adapter.KeyAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements billinfo so KeyAdapter, which gets this activity as its listener in syncData, can
 * call Open for a tapped row; billObject does nothing here.
 */
public class TtlockListActivity extends BaseAtivity implements NavigationView
        .OnNavigationItemSelectedListener ,billinfo{
    /**
     * Keys from the last sync, in server order; positions passed to Open index into this list, so
     * it must stay the list the adapter was built with.
     */
    private List<Key> keys;
    protected static boolean DBG = true;
    private KeyAdapter keyAdapter;
    private static final int REQUEST_PERMISSION_REQ_CODE = 1;
    /**
     * Taken from AppApplication in onCreate; Open writes the pending operation and lock MAC here
     * when the lock is not yet connected.
     */
    private BleSession bleSession;
    private ListView listview;
    private String accessToken;
    private TlockModol tlockModol;
    /**
     * The key last chosen in Open, kept in a public static field so it outlives this instance and
     * can be read from other classes.
     */
    public  static Key mKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttlocklist);
        setBack();
        setTopTitle("门锁列表");
         // Must stay paired with unregisterReceiver in onDestroy, which throws
         // IllegalArgumentException for a receiver that was never registered.
         registerBoradcastReceiver();
         listview = (ListView) findViewById(R.id.list);
        // 启动蓝牙服务
        AppApplication.mTTLockAPI.requestBleEnable(this);
        LogUtil.d("启动蓝牙服务", DBG);
        AppApplication.mTTLockAPI.startBleService(TtlockListActivity.this);
        // 请求位置权限
        LogUtil.d("请求位置权限", DBG);
        // Scanning needs location permission on API 23 and later; it starts here only when the
        // permission is already held, because a fresh request returns false and is answered later.
        if(requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION))
            AppApplication.mTTLockAPI.startBTDeviceScan();

        // 恢复其他状态
        bleSession = AppApplication.bleSession;
    }
    /**
     * Runs only after a successful TTLock auth; keys becomes a new empty list, so a reply with
     * errcode or without keyList leaves it empty.
     */
    private  void intview(){
        accessToken= MyPreference.getStr(this,MyPreference.ACCESS_TOKEN);
        keys=new ArrayList<>();
       syncData();
    }
    // 请求权限
    @TargetApi(Build.VERSION_CODES.M)
    public boolean requestPermission(String permission) {
        // Returns true only when the permission is already granted. When Android says a rationale
        // should be shown, it only logs and returns false without asking; otherwise it fires the
        // system request and also returns false.
        boolean grant = true;
        LogUtil.d("permission:" + permission, true);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            grant = false;
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                LogUtil.w("not grant", true);
            } else {
                LogUtil.d("请求权限", DBG);
                // requestPermissions is an Activity method from API 23, hence the @TargetApi(M) on
                // this method; the answer arrives later under REQUEST_PERMISSION_REQ_CODE.
                requestPermissions(new String[]{permission},
                        REQUEST_PERMISSION_REQ_CODE);
            }
        }
        return grant;
    }
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
   /*
     * 同步数据
     * */
    private void syncData() {
        // Shows the progress dialog that onPostExecute cancels once the list is bound.
        showProgressDialog();
        new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String json = ResponseService.syncData( 0L);
                Log.i("TAG","syncData answered");
                try {
                    JSONObject reply = new JSONObject(json);
                    // A reply carrying errcode is treated as an error: nothing is parsed and keys
                    // is left untouched.
                    if( !reply.has("errcode")) {
                        // These reads discard their values but still throw JSONException when
                        // lastUpdateDate or keyList is missing, sending control to the catch
                        // before keys is cleared.
                        reply.getLong("lastUpdateDate");
                        reply.getString("keyList");
                        JSONArray keyList = reply.getJSONArray("keyList");
                        // Entries already added stay in the list if a later entry throws, since
                        // the catch ends the loop without undoing anything; a bad third entry
                        // leaves two keys.
                        keys.clear();
                        for (int i = 0; i < keyList.length(); i++) {
                            JSONObject keyJson = (JSONObject) keyList.get(i);
                            int keyId = keyJson.getInt("keyId");
                            int lockId = keyJson.getInt("lockId");
                            String userType = keyJson.getString("userType");
                            String keyStatus = keyJson.getString("keyStatus");
                            String lockName = keyJson.getString("lockName");
                            String lockAlias = keyJson.getString("lockAlias");
                            String lockKey = keyJson.getString("lockKey");
                            String lockMac = keyJson.getString("lockMac");
                            int lockFlagPos = keyJson.getInt("lockFlagPos");
                            // adminPwd, noKeyPwd and deletePwd are optional and default to empty
                            // strings; each other field read with a get call throws when absent
                            // and stops the whole parse.
                            String adminPwd = "";
                            if( keyJson.has("adminPwd"))
                                adminPwd = keyJson.getString("adminPwd");
                            String noKeyPwd = "";
                            if( keyJson.has("noKeyPwd"))
                                noKeyPwd = keyJson.getString("noKeyPwd");
                            String deletePwd = "";
                            if( keyJson.has("deletePwd"))
                                deletePwd = keyJson.getString("deletePwd");
                            int electricQuantity = keyJson.getInt("electricQuantity");
                            String aesKeyStr = keyJson.getString("aesKeyStr");
                            String lockVersion = keyJson.getString("lockVersion");
                            long startDate = keyJson.getLong("startDate");
                            long endDate =  keyJson.getLong("endDate");
                            keyJson.getString("remarks");
                            int timezoneRawOffset = keyJson.getInt("timezoneRawOffset");
                            Key key = new Key();
                            key.setKeyId(keyId);
                            key.setLockId (lockId);
                            key.setAdminPs(adminPwd);
                            key.setAdminKeyboardPwd(noKeyPwd);
                            key.setDeletePwd(deletePwd);
                            key.setKeyStatus(keyStatus);
                            // The admin flag is true only for that exact userType string; Open
                            // uses it to choose between administrator and user unlock.
                            key.setAdmin("110301".equals( userType));
                            // Reads back the token that GetTtlocktoken saved just before this sync
                            // started.
                            key.setAccessToken(MyPreference.getStr(TtlockListActivity.this,MyPreference.ACCESS_TOKEN));
                            key.setLockFlagPos(lockFlagPos);
                            key.setLockId(lockId);
                            key.setKeyId(keyId);
                            key.setLockMac(lockMac);
                            key.setLockName( lockName);
                            key.setLockAlias(lockAlias);
                            key.setUnlockKey (lockKey);
                            key.setLockVersion(lockVersion);
                            key.setBattery(electricQuantity);
                            key.setStartDate(startDate);
                            key.setEndDate(endDate);
                            key.setAesKeystr(aesKeyStr);
                            key.setTimezoneRawOffset(timezoneRawOffset);
                            keys.add(key);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("TAG","e="+e.getMessage());
                    Log.i("TAG","syncData answer not read");
                }
                return json;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                progressDialog.cancel();
                // A new adapter is built on every sync, with this activity as both context and
                // billinfo listener, and the context-menu listener is attached again each time.
                keyAdapter=new KeyAdapter(TtlockListActivity.this,keys,TtlockListActivity.this);
                listview.setAdapter(keyAdapter);
                listview.setOnCreateContextMenuListener(TtlockListActivity.this);
            }
        }.execute();
    }
    @Override
    public void billObject(int postion, String id) {

    }

    @Override
    public void Open(int postion) {
        // postion comes from the adapter row and must be a valid index into keys, or get throws
        // IndexOutOfBoundsException.
        mKey = keys.get(postion);
        AppApplication.getInstance().addkey(mKey);
        AppApplication.mTTLockAPI.requestBleEnable(this);
        AppApplication.mTTLockAPI.startBleService(this);
        // A connected lock is unlocked immediately: administrators send the admin password and the
        // current time, users send their key's start and end dates.
        if( AppApplication.mTTLockAPI.isConnected(mKey.getLockMac())) {
            if( mKey.isAdmin())
                AppApplication.mTTLockAPI.unlockByAdministrator(null,0, mKey.getLockVersion(), mKey.getAdminPs(), mKey.getUnlockKey(), mKey.getLockFlagPos(), System.currentTimeMillis(), mKey.getAesKeystr(), mKey.getTimezoneRawOffset());
            else
                AppApplication.mTTLockAPI.unlockByUser(null,0, mKey.getLockVersion(), mKey.getStartDate(), mKey.getEndDate(), mKey.getUnlockKey(), mKey.getLockFlagPos(), mKey.getAesKeystr(), mKey.getTimezoneRawOffset());
        } else {
            // When the lock is not connected, no unlock is sent from here; a waiting dialog is
            // shown, the connection started, and CLICK_UNLOCK plus the MAC recorded on the shared
            // session.
            showProgressDialog("等待连接");
            AppApplication.mTTLockAPI.connect(mKey.getLockMac());
            bleSession.setOperation(Operation.CLICK_UNLOCK);
            bleSession.setLockmac(mKey.getLockMac());
        }
    }
     /*
   * 关闭蓝牙服务
   * */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("关闭蓝牙服务", DBG);
        AppApplication.mTTLockAPI.stopBleService(this);
        unregisterReceiver( mBroadcastReceiver);
    }
    //注册广播
    public  void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("lock");
        //注册广播
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }
    //收到 lock 广播时调用签到接口
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        @Override
       public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The filter admits only "lock", so this branch runs for each broadcast this receiver
            // gets.
            if (action.equals("lock")){
                GetQD();
            }
       }
    };
    private  void  GetQD(){
        // Posts to the sign endpoint with the stored user token, or an empty one if none is
        // stored; a network failure shows a toast and any reply is only logged.
        String url= DSApi.SERVER+"sign";
        OkHttpUtils.post()
                .url(url)
               .addHeader("token",SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN,""))
             .build()
             .execute(new JSONCallback() {
                @Override
                public void onError(Call call, Exception e) {
                    Toast.makeText(TtlockListActivity.this,"网络连接失败！",Toast.LENGTH_LONG).show();
                }
                @Override
                public void onResponse(JSONObject response) {
                    if(response!=null){
                        Log.i("TAG","respo="+response.toString());
                    }else{
                        Log.i("TAG","respo="+null);
                    }

                }
            });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the screen, so the whole account, token and key sync
        // chain repeats each time, not just on first launch.
        loadTtlockOauth();
    }
   /*     获取门锁账号
    */
    private  void  loadTtlockOauth(){
        dialog();
        String url= DSApi.SERVER+"ownerIndex/oauth";
        OkHttpUtils.post()
                .url(url)
                .addHeader("token",SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismiss();
                        Toast.makeText(getApplicationContext(), "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss();
                        try {
                            Log.i("TAG", "resss code=" + response.optString("code"));
                            // Code "2000" goes on to TTLock auth with the returned credentials,
                            // "4002" is ignored silently, and any other code shows the server's
                            // msg. dismiss has already run, so a JSONException here leaves no
                            // dialog open.
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                tlockModol = gson.fromJson(response.getString("data"),TlockModol.class);
                                GetTtlocktoken(tlockModol.getUsername(),tlockModol.getPassword());
                            } else if(response.getString("code").equals("4002")){
                            } else {
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /*
   * 提交Username Password 获取Ttlocktoken
   * */
    private void GetTtlocktoken(final String username, final String password) {
        new AsyncTask<Void, Integer, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return ResponseService.auth(username,password);
            }
            @Override
            protected void onPostExecute(String json) {
                Log.i("TAG", "auth answered");
                try {
                    JSONObject reply = new JSONObject(json);
                    if( reply.has("errcode")) {
                        String msg = reply.getString("description");
                        ToastUtil.show(getApplicationContext(), msg);
                    } else {
                        String access_token = reply.getString("access_token");
                        String openid = reply.getString("openid");
                        // Both values are saved before intview, which reads the token back for
                        // each key, so the order matters.
                        MyPreference.putStr(getApplicationContext(), MyPreference.ACCESS_TOKEN, access_token);
                        MyPreference.putStr(getApplicationContext(), MyPreference.OPEN_ID, openid);
                        intview();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
