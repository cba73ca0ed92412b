/*
 * Lists the user's own property listings under three status tabs, with pull-to-refresh paging. A
 * header icon opens IssueActivity, and a row tap opens HourDetailActivity for that row's id.
 * onCreate only builds the views; onResume resets to page 1 and calls loadData, so the first
 * request is sent when the screen comes to the front. loadData clears the shared data list for
 * page 1, shows the progress dialog and posts status and pageNumber with the stored token. The
 * reply appends rows and turns pull-up on or off from lastPage, and the dialog is closed in
 * onResponse on a reply and in onFailed on error.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valnono.Entity.FangYuanGuanLiInnerEnity;
import com.valnono.Main.BaseAtivity;
import com.valnono.Main.HourDetailActivity;
import com.valnono.Main.IssueActivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.adapter.FangYuanGuanLiAdater;
import com.valnono.mine.entity.FangYuanGuanLiEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class FangYuanGuanLiActivity extends BaseAtivity {

    private static final int PAGE_SIZE = 10;
    /**
     * Rows loaded so far for the current tab, handed to the adapter when it is built. Each change
     * here is followed by a notifyDataSetChanged call.
     */
    private ArrayList<FangYuanGuanLiInnerEnity> data = new ArrayList<>();
    private FangYuanGuanLiAdater mAdapter;
    private int pageNumber = 1;//当前页数
    /**
     * Sent as the status parameter: 0 for rb_resource, 2 for rb_finance and 1 for rb_ycz, so the
     * tab order and the codes differ.
     */
    private int status = 0;//房源状态
    private PullToRefreshListView listView;
    private Handler mHandler;
    private RadioGroup radioGroup;
    private int pos = 0;
    private RadioButton radioButton1,radioButton2,radioButton3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fang_yuan_guan_li);
        setBack();
        setTopTitle("房源管理");
        setRightIv(R.mipmap.fygl_03, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), IssueActivity.class);
                intent.putExtra("Xiu_Gai_Fang_Yuan", false);
                startActivity(intent);
            }
        });
        radioGroup = (RadioGroup) findViewById(R.id.rg_group);
        initView();
    }

    private void initView() {
        mHandler = new Handler();
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new FangYuanGuanLiAdater(getApplicationContext(), data);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);
        //获得当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdateTime = format.format(curDate);
        listView.setLastUpdatedLabel(lastUpdateTime);
        // Auto refresh is off; the first load comes from onResume instead.
        listView.setAutoRefresh(false);
        // Loading more stays off until a response reports lastPage == false, and goes off again
        // at the last page.
        listView.setPullLoadEnabled(false);
        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber++;
                loadData();
            }
        });
        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getApplicationContext(), HourDetailActivity.class);
                // The row's id goes as a string extra, and position indexes data directly.
                intent.putExtra("id",""+data.get(position).id);
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only pageNumber and status change here. This listener doesn't call loadData
                // itself, and firstRefresh is called before status is updated.
                pageNumber=1;
                listView.firstRefresh();
                switch (checkedId) {
                    case R.id.rb_resource:
                        status = 0;
                        break;
                    case R.id.rb_finance:
                        status = 2;
                        break;
                    case R.id.rb_ycz:
                        status = 1;
                        break;
                }
                pageNumber = 1;
            }
        });
    }

    private void loadData() {
        // Page 1 drops the old rows before the request goes out; onSuccessed clears again before
        // adding.
        if (pageNumber==1)
            data.clear();
        dialog();
        // No page size is sent, so the server's default decides how many rows a page holds.
        OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER+"ownerHouse/list")
                .addParams("status", "" + status)
                .addParams("pageNumber", "" + pageNumber)
                .build()
                .execute(new ObjectCallBack<FangYuanGuanLiEntity>(getApplicationContext()) {
                    @Override
                    public BaseBean<FangYuanGuanLiEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        Type type = new TypeToken<BaseBean<FangYuanGuanLiEntity>>() {
                        }.getType();
                        String result = response.body().string();
                        Log.i("TAG", "res=" + result);
                        BaseBean<FangYuanGuanLiEntity> baseBean = new Gson().fromJson(result, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<FangYuanGuanLiEntity> response, int id) {
                        Log.i("TAG", "code="+response.code);
                        if (response.code == 2000) {
                            if (pageNumber == 1)
                                data.clear();
                            // The reply's list is an array, so it is wrapped with Arrays.asList
                            // before appending. Example: a first page of 10 with lastPage false
                            // gives 10 rows and turns pull-up on.
                            data.addAll(Arrays.asList(response.data.list));
                            mAdapter.notifyDataSetChanged();
                            listView.setPullLoadEnabled(!response.data.lastPage);

                        } else {
                            // Any other code shows the server message and leaves the rows and the
                            // pull-up setting as they were.
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                    }
                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        Log.i("TAG", "e=" + e.getMessage());
                        // Closes the progress dialog when the request fails.
                        dismiss();
                        // A failed later page is asked for again by the next pull-up.
                        if (pageNumber > 1) pageNumber--;

                    }

                    @Override
                    public void onResponse(BaseBean<FangYuanGuanLiEntity> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                    }
                });

        // execute queues the request and returns, so these run before any reply. The indicators
        // close at once, and the notify shows the list as it stands, cleared for page 1.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the front restarts at page 1, including the first after onCreate.
        data.clear();
        pageNumber=1;
        loadData();
    }
}
