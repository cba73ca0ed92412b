/*
 * Shows orders in a pull-to-refresh list, which a radio group splits into status 1 and status 2,
 * and holds requests that finish, cancel or reschedule a row. loadData fetches one page of ten
 * with the saved token and appends it to mList, which OrderAdater shares. onResume clears the list
 * and reloads page 1 each time the screen returns. Finishing goes through submit, which stores the
 * row and starts a single location fix; onLocationChanged then posts the row id with longitude and
 * latitude and removes the row on success. A broadcast with action "ScheduleActivity", received
 * between onStart and onStop, reloads the current page.
 */
package com.valnono.schedule;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.orhanobut.logger.Logger;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.LoadingUtils;
import com.valnono.Utils.LogUtil;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.ScheduleListBean;
import com.valnono.mine.entity.ScheduleListBean.ScheduleBean;
import com.valnono.schedule.adapter.OrderAdater;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements AMapLocationListener so that the location client built in initView delivers its fixes
 * to onLocationChanged.
 */
public class ScheduleActivity extends BaseAtivity implements AMapLocationListener {
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView listView;
    private OrderAdater mAdapter;
    private int pageNumber = 1;
    /**
     * Order filter sent with each page request: 1 for rb_resource and 2 for rb_finance, starting
     * at 1.
     */
    private int status = 1;
    private ArrayList<ScheduleBean> mList = new ArrayList<>();
    /**
     * callPhone dials "tel:" followed by this value.
     */
    private String phone = "";
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private String location = "";
    /**
     * Row waiting for a location fix. submit sets it, and onLocationChanged reads it to build the
     * finish request and to remove the row afterwards.
     */
    private ScheduleBean selectedBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        setBack();
        setTopTitle("订单");
        initView();

    }

    private void initView() {
        mAdapter = new OrderAdater(this, mList);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdateTime = format.format(curDate);
        listView.setLastUpdatedLabel(lastUpdateTime);

        listView.setAutoRefresh(false);
        // Pull-up loading starts disabled; onSuccessed turns it off whenever the server marks a
        // page as lastPage.
        listView.setPullLoadEnabled(false);
        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The reload runs 500 ms after the pull through a Handler made on the UI thread,
                // so pageNumber, mList and the adapter are changed on the main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;

                        loadData();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Next page after the same 500 ms delay; the reply is appended to the rows
                        // already shown.
                        pageNumber++;
                        loadData();
                    }
                }, 500);

            }
        });

        RadioGroup rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs restarts at page 1 and empties mList before the new status is
                // loaded, so rows of the two statuses are never mixed.
                pageNumber = 1;
                mList.clear();
                listView.firstRefresh();
                // Any other checked id leaves status unchanged and reloads with the previous
                // filter.
                switch (checkedId) {
                    case R.id.rb_resource:
                        status = 1;
                        break;

                    case R.id.rb_finance:
                        status = 2;
                        break;
                }
                loadData();

            }
        });

        // The client is created once here and reused by each startLocation; onDestroy releases it.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);

    }


    /**
     * Shows the loading dialog, then asks for a single high-accuracy fix with no address lookup
     * and an 8000 ms network timeout. The dialog is dismissed in onLocationChanged's error branch
     * or in the finish request's callbacks.
     */
    private void startLocation() {
        LoadingUtils.show(this, "正在上传确认信息...");
        mLocationOption.setGpsFirst(false);
        mLocationOption.setHttpTimeOut(8000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(true);
        if (mLocationOption.isOnceLocation()) {
            mLocationOption.setOnceLocation(true);
        }
        mLocationOption.setWifiActiveScan(false);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    private void loadData() {
        // Page 1 is cleared before the request, and onSuccessed clears it again before appending,
        // so rows added between the request and the reply are dropped as well.
        if (pageNumber == 1) {
            mList.clear();
        }
        dialog();
        OkHttpUtils.post()
                .url(DSApi.URL_MINE_SCHEDULE)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("pageNumber", pageNumber + "")
                .addParams("pageSize", PAGE_SIZE + "")
                .addParams("status", status + "")
                .build()
                .execute(new ObjectCallBack<ScheduleListBean>(this) {


                    @Override
                    public BaseBean<ScheduleListBean> parseNetworkResponse(Response response, int id)
                            throws Exception {
                        // An anonymous TypeToken keeps the generic type so Gson builds
                        // ScheduleListBean inside BaseBean.
                        Type listType = new TypeToken<BaseBean<ScheduleListBean>>(
                        ) {
                        }.getType();
                        String result = response.body().string();
                        Log.i("TAG", "result=" + result);
                        BaseBean<ScheduleListBean> baseBean = new Gson().fromJson(result, listType);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ScheduleListBean> response, int id) {
                        // A server reply with lastPage set stops further pull-up loads.
                        if (response.data.lastPage) {
                            listView.setPullLoadEnabled(false);
                        }

                        if (pageNumber == 1) {
                            mList.clear();
                        }

                        // The page's array is appended after the earlier pages in server order.
                        mList.addAll(Arrays.asList(response.data.list));


                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {

                    }

                    // Runs for every reply. It hides the dialog that loadData opened, ends both
                    // pull indicators, re-enables pull-down and redraws from mList.
                    @Override
                    public void onResponse(BaseBean<ScheduleListBean> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                        listView.setPullRefreshEnabled(true);
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }


    /**
     * Keeps the row and starts locating; the finish request is sent from onLocationChanged once a
     * fix arrives. Only the row stored last is finished if submit is called twice before a fix.
     */
    private void submit(ScheduleBean bean) {
        selectedBean = bean;
        startLocation();

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {


        // The error code decides the path. LOCATION_SUCCESS sends the finish request; any other
        // code dismisses the loading dialog and shows a "no location" toast.
        if (mLocationClient != null) {
            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Logger.e(mLocationClient.getLastKnownLocation().getLatitude() + "");
                if (selectedBean != null) {
                    // Longitude and latitude are read from the client's last known location, not
                    // from the passed fix. They are sent as strings with the row id and the token.
                    OkHttpUtils.post()
                            .url(DSApi.URL_APPOINTMENT_FINISH)
                            .addHeader("token", SpUtil.getInstance(this).
                                    getString(SystemConsts.USER_TOKEN, ""))
                            .addParams("id", String.valueOf(selectedBean.id))
                            .addParams("lng", String.valueOf(mLocationClient.getLastKnownLocation()
                                    .getLongitude()))
                            .addParams("lat", String.valueOf(mLocationClient.getLastKnownLocation()
                                    .getLatitude()))
                            .build().execute(new ObjectCallBack(this) {
                        @Override
                        protected void onSuccessed(BaseBean response, int id) {
                            LoadingUtils.dismiss();
                            // The stored row object is taken out of mList and the list redrawn,
                            // with no reload from the server.
                            mList.remove(selectedBean);
                            mAdapter.notifyDataSetChanged();
                            listView.onPullDownRefreshComplete();
                            listView.onPullUpRefreshComplete();
                        }

                        @Override
                        protected void onFailed(Call call, Exception e, int id) {
                            // On failure the row stays in the list, and only the dialog and
                            // indicators are reset.
                            LoadingUtils.dismiss();
                            listView.onPullDownRefreshComplete();
                            listView.onPullUpRefreshComplete();

                        }
                    });
                }

            } else {


                LoadingUtils.dismiss();
                ToastUtil.showCenterToast(this, "未获取到当前定位信息！", Toast
                        .LENGTH_SHORT);
                Log.e("AmapError", "location Error, ErrCode:"


                        + aMapLocation.getErrorCode() + ", errInfo:"


                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Dials at once when CALL_PHONE is already granted. Otherwise it asks for the permission, and
     * onRequestPermissionsResult dials if the answer is a grant.
     */
    public void askCallPri() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
        } else {
            callPhone();
        }
    }

    public void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:" + phone));
        // ACTION_CALL needs CALL_PHONE, so the intent is started only while that permission is
        // held; otherwise nothing happens.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)

        {
            startActivity(intent);
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // An empty grantResults means the request was cancelled, which is handled like a
                // refusal and shows the "permission request failed" toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                // permission was granted, do the phone call
                {
                    callPhone();
                } else {
                    ToastUtil.showCenterToast(this, "申请权限失败", Toast
                            .LENGTH_SHORT);
                }
                break;
            default:
                // Other request codes are passed to the base class.
                super.onRequestPermissionsResult(requestCode, permissions,


                        grantResults);
        }
    }

    /**
     * Request code that links requestPermissions to its answer in onRequestPermissionsResult; both
     * places must use the same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;


    /**
     * Sends the row id to the abort endpoint. On success the same row object is removed from mList
     * and the list is redrawn; on failure the list is kept.
     */
    private void abort(final ScheduleBean bean) {
        LogUtil.e("bean:" + bean.id);
        OkHttpUtils.post()
                .url(DSApi.URL_APPOINTMENT_ABORT)
                .addHeader("token", SpUtil.getInstance(this).
                        getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", bean.id + "")
                .build().execute(new ObjectCallBack(this) {
            @Override
            protected void onSuccessed(BaseBean response, int id) {
                mList.remove(bean);
                mAdapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();

            }
        });
    }


    /**
     * Sends the new appointTime, and the row's local appointTime changes only after the server
     * accepts it, so a failure leaves the old time on screen.
     */
    private void update(final ScheduleBean bean, final String time) {
        OkHttpUtils.post()
                .url(DSApi.URL_APPOINTMENT_UPDATE)
                .addHeader("token", SpUtil.getInstance(this).
                        getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", bean.id + "")
                .addParams("appointTime", time)
                .build().execute(new ObjectCallBack(this) {
            @Override
            protected void onSuccessed(BaseBean response, int id) {
                bean.appointTime = time;
                mAdapter.notifyDataSetChanged();
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();

            }
        });
    }


    /**
     * Reloads with the current pageNumber. The list is cleared first only when pageNumber is 1.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("ScheduleActivity")) {
                loadData();


            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initView.
        mLocationClient.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ScheduleActivity");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    /**
     * Runs after onCreate and on each return to the screen, so the first page is loaded here. Each
     * return resets to page 1 and replaces the rows shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mList.clear();
        pageNumber = 1;
        loadData();
    }

}
