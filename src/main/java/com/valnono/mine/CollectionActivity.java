/*
 * Shows the user's saved items as a paged pull-to-refresh list with two tabs, and lets a row be
 * removed from the saved set. onCreate builds the views and starts the first load. Pull-down
 * resets to page 1, pull-up moves to the next page, and a tab change clears the rows and reloads
 * with the new status. Each load is posted to a Handler with a delay, then sends the page, tab
 * status and fixed page size with the stored token; the reply replaces or extends the shared
 * mList. A cancel tap in the adapter calls submit, which drops that row from mList after the
 * server answers.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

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
import com.valnono.mine.adapter.CollectionAdater;
import com.valnono.mine.entity.CollectionListBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class CollectionActivity extends BaseAtivity implements View.OnClickListener {

    private CollectionAdater mAdapter;
    private PullToRefreshListView listView;
    /**
     * Rows from every page loaded so far for the current tab. The adapter gets this same list
     * through setData, and submit removes from it.
     */
    private ArrayList<CollectionListBean.CollectionBean> mList;

    /**
     * 1-based page to request. The refresh listeners and the tab listener set it before loadData,
     * and onFailed steps it back.
     */
    private int pageNumber = 1;
    //PAGE_SIZE 为 10
    private static final int PAGE_SIZE = 10;
    /**
     * Used only to delay each load. It is created in initView, so loadData must not run before
     * initView.
     */
    private Handler mHandler;
    /**
     * Tab filter sent as status: 0 for rb_resource, 1 for rb_finance. Any other checked id keeps
     * the previous value.
     */
    private int status = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        setBack();
        setTopTitle("我的收藏");
        initView();
        // The first load uses the longer 800 ms delay.
        loadData(true);
    }

    private void initView() {
        mList = new ArrayList<>();
        mHandler = new Handler();
        mAdapter = new CollectionAdater(this, new CollectionAdater.OnCancleClickListener() {
            @Override
            public void onCancleClickListener(CollectionListBean.CollectionBean bean) {
                submit(bean);
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);

        // The last-updated label is set once, to the time the screen was built, as year-month-day
        // hours:minutes:seconds; later loads don't change it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdateTime = format.format(curDate);
        listView.setLastUpdatedLabel(lastUpdateTime);
        // Pull-up stays on with no last-page check, so every pull-up requests the next page
        // number.
        listView.setPullLoadEnabled(true);

        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                loadData(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number advances before the request; onFailed rolls it back, so a failed
                // page is asked for again by the next pull-up.
                pageNumber++;
                loadData(false);
            }
        });

        RadioGroup rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The old tab's rows are cleared at once so they don't show under the new tab
                // while the delayed request waits.
                pageNumber = 1;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                listView.firstRefresh();
                switch (checkedId) {
                    case R.id.rb_resource:
                        status = 0;
                        break;
                    case R.id.rb_finance:
                        status = 1;
                        break;
                }
                loadData(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_out:
                finish();
                break;
        }
    }


    /**
     * Waits 800 ms when isFirstLoad is true, otherwise 400 ms, then sends the list request.
     * pageNumber and status are read when the runnable runs, not when it is posted, so a tab tap
     * during the wait changes what is asked for.
     */
    private void loadData(boolean isFirstLoad) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tab this request is for; a reply for a tab no longer shown is dropped.
                final int sentStatus = status;
                OkHttpUtils
                        .post()
                        .url(DSApi.URL_MINE_COLLECTION)
                        .addHeader("token", SpUtil.getInstance(CollectionActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                        .addParams("pageNumber", "" + pageNumber)
                        .addParams("status", "" + status)//status 0查询房源 1 查询金融
                        .addParams("pageSize", "" + PAGE_SIZE)
                        .addParams("sort", "0")
                        .build()
                        .execute(new ObjectCallBack<CollectionListBean>(CollectionActivity.this) {

                            @Override
                            public BaseBean<CollectionListBean> parseNetworkResponse(Response response, int id) throws Exception {
                                // The anonymous TypeToken subclass keeps the generic arguments, so
                                // Gson builds a BaseBean holding a CollectionListBean.
                                Type type = new TypeToken<BaseBean<CollectionListBean>>() {
                                }.getType();
                                BaseBean<CollectionListBean> baseBean = new Gson().fromJson(response.body().string(), type);
                                return baseBean;
                            }

                            @Override
                            protected void onSuccessed(BaseBean<CollectionListBean> response, int id) {
                                if (sentStatus != status) {
                                    return;
                                }
                                // Only 2000 carries rows; any other code shows the server message.
                                if (response.code != 2000) {
                                    ToastUtil.show(CollectionActivity.this, response.msg);
                                } else {
                                    // This uses the current pageNumber, not the value at send time.
                                    if (pageNumber == 1) {
                                        mList.clear();
                                    }
                                    // Example: a 10-row page 1 followed by a 10-row page 2 leaves
                                    // 20 rows; a pull-down then clears them and keeps only the new
                                    // page 1.
                                    mList.addAll(response.data.list);
                                    mAdapter.setData(mList);
                                }

                                // Both indicators are closed because the callback doesn't know
                                // which gesture started the load. This also runs after an error
                                // message is shown.
                                listView.onPullDownRefreshComplete();
                                listView.onPullUpRefreshComplete();
                            }

                            @Override
                            protected void onFailed(Call call, Exception e, int id) {
                                listView.onPullDownRefreshComplete();
                                listView.onPullUpRefreshComplete();
                                if (pageNumber > 1) pageNumber--;
                            }
                        });
            }
        }, isFirstLoad ? 800 : 400);
    }

    /**
     * Sends the removal request for one saved item, identified by its houseId, with the same token
     * header as the list request.
     */
    private void submit(final CollectionListBean.CollectionBean bean) {
        OkHttpUtils
                .post()
                .url(DSApi.URL_MINE_COLLECTION_CANCLE)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("id", ""+bean.houseId)
                .build()
                .execute(new ObjectCallBack<Boolean>(this) {

                    @Override
                    public BaseBean<Boolean> parseNetworkResponse(Response response, int id) throws Exception {
                        Type type = new TypeToken<BaseBean<Boolean>>() {
                        }.getType();
                        BaseBean<Boolean> baseBean = new Gson().fromJson(response.body().string(), type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<Boolean> response, int id) {
                        // The row is removed only when the server returns data == false; any other
                        // code than 2000 shows the server message.
                        if (response.code != 2000) {
                            ToastUtil.show(CollectionActivity.this, response.msg);
                        } else if (!response.data)
                        {
                            // ArrayList.remove matches by equals. If a tab switch or refresh has
                            // already cleared the bean from mList, nothing changes.
                            mList.remove(bean);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Closes any pull indicator still showing, as the list callbacks do.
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
}
