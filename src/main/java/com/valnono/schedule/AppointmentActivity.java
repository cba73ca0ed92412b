/*
 * Shows a paged list of schedule entries, requested with status 0 and ten rows per page, in a
 * pull-to-refresh list. onCreate builds the list and loads page 1. Pulling down resets pageNumber
 * to 1, and pulling up increments it; loadData sends that number with the saved user token. Each
 * successful page is appended to mList, which the adapter shares, and onResponse redraws the list.
 * A REFRESH broadcast, received only between onStart and onStop, redraws the list without a new
 * request.
 */
package com.valnono.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.entity.ScheduleListBean;
import com.valnono.mine.entity.ScheduleListBean.ScheduleBean;
import com.valnono.schedule.adapter.ScheduleAdater;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class AppointmentActivity extends BaseAtivity {

    /**
     * Sent as pageSize with every request. Together with pageNumber it selects a block, so page 3
     * is the third block of 10.
     */
    private static final int PAGE_SIZE = 10;
    private PullToRefreshListView listView;
    private ScheduleAdater mAdapter;
    /**
     * Backing list shared with the adapter. loadData empties it for page 1 and each reply appends
     * to it, and notifyDataSetChanged follows on the main thread.
     */
    private ArrayList<ScheduleBean> mList;
    public String phone = "";
    /**
     * Page index starting at 1. Pull-down sets it back to 1 and pull-up increments it before
     * loading.
     */
    private int pageNumber = 1;
    /**
     * Status filter sent with each request; no code here changes it from 0.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        setBack();
        setTopTitle("预约");
        initView();
        loadData();
    }

    private void initView() {
        mList = new ArrayList<>();
        mAdapter = new ScheduleAdater(this, mList);
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdateTime = format.format(curDate);
        listView.setLastUpdatedLabel(lastUpdateTime);

        // The list does not load by itself when attached, because onCreate calls loadData. Pull-up
        // loading is on because pages are appended.
        listView.setAutoRefresh(false);
        listView.setPullLoadEnabled(true);
        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
        // This adapter replaces the one set a few lines above and is the one notified after each
        // load. It needs the Activity: its confirm starts login without NEW_TASK on an expired token.
        mAdapter = new ScheduleAdater(this, mList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Returning to page 1 makes loadData empty mList before the reply arrives.
                pageNumber = 1;

                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Next page: loadData keeps the rows already shown, and the reply appends to them.
                pageNumber++;
                loadData();
            }
        });

    }

    private void loadData() {
        // Clearing before the request empties mList at once on a pull-down, but the adapter hears
        // of it only in onResponse.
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
                        // An anonymous TypeToken keeps the generic BaseBean of ScheduleListBean
                        // type for Gson.
                        Type listType = new TypeToken<BaseBean<ScheduleListBean>>(
                        ) {
                        }.getType();
                        String result = response.body().string();
                        Log.i("TAG", "result-+=" + result);
                        BaseBean<ScheduleListBean> baseBean = new Gson().fromJson(result, listType);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ScheduleListBean> response, int id) {
                        // Arrays.asList wraps the returned array, so addAll places the page after
                        // the earlier ones in server order.
                        mList.addAll(Arrays.asList(response.data.list));
                        // An empty page only shows a toast: "no appointments yet" on page 1 and
                        // "reached the bottom" on later pages.
                        if (response.data.list.length == 0) {
                            if (pageNumber == 1) {
                                ToastUtil.show(getApplicationContext(), "暂无预约！");
                            } else {
                                ToastUtil.show(getApplicationContext(), "已经到到底了哦！");
                            }
                        }


                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        // The failed page is asked for again by the next pull up.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        dismiss();
                        listView.onPullDownRefreshComplete();
                        listView.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(BaseBean<ScheduleListBean> response, int id) {
                        // Runs for every reply, whatever its code, so the dialog and pull indicators
                        // are reset here; a failed request resets them in onFailed.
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
     * Redraws the list from mList on a REFRESH broadcast without sending a request.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("REFRESH")) {
                mAdapter.notifyDataSetChanged();

            }

        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with registerReceiver in onStart. Unregistering a receiver that is not registered
        // throws, so the two calls must stay matched.
        unregisterReceiver(myBroadcastReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH");
        // Registered in onStart and unregistered in onStop; a row confirmed while the screen was
        // stopped sent its REFRESH to no receiver, so the list is redrawn here.
        registerReceiver(myBroadcastReceiver, intentFilter);
        mAdapter.notifyDataSetChanged();
    }

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
