/*
 * Shows a paged list of account records fetched by POST from the server's account/list endpoint.
 * Pulling down reloads page 1 and pulling up asks for the next page. loadData sends the current
 * pageNumber, and onResponse appends the returned records to mList, which backs the adapter. The
 * lastPage flag in each reply decides whether pull-up loading stays enabled.
 */
package com.valnono.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valnono.Entity.ServerMoneyDetailEntity;
import com.valnono.Entity.ServerMoneyDetailInnerEntity;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.adapter.ServerMoneyDetailAdater;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class ServerMoneyDetailActivity extends BaseAtivity {


    private PullToRefreshListView listView;
    /**
     * mList is handed to the adapter at creation; loadData clears it and the response appends to
     * it, each followed by notifyDataSetChanged so the list view redraws.
     */
    private ArrayList<ServerMoneyDetailInnerEntity> mList = new ArrayList<>();
    private ServerMoneyDetailAdater adater;
    /**
     * Pages are 1-based, and page 1 is the signal in loadData to drop the rows already shown
     * before fetching.
     */
    private int pageNumber = 1;
    /**
     * Sent as the pageSize parameter, so each pull-up asks for up to 10 more records.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_money_detail);
        setBack();
        setTopTitle("交易记录");
        initView();
    }

    private void initView() {


        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adater = new ServerMoneyDetailAdater(getApplicationContext(), mList);
        listView.getRefreshableView().setAdapter(adater);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);

        // The label is set once here to the time the screen was built; the refresh callbacks do
        // not update it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String lastUpdateTime = format.format(curDate);
        listView.setLastUpdatedLabel(lastUpdateTime);
        // Starts enabled; onResponse turns it off when the server marks the returned page as the
        // last one.
        listView.setPullLoadEnabled(true);
        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 1 makes loadData clear mList, so a pull-down replaces the rows
                // instead of appending to them.
                pageNumber = 1;
                loadData();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request; onFailed rolls it back, so a failed
                // pull-up asks for that page again next time.
                pageNumber++;
                loadData();
            }
        });


        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    private void loadData() {

        // Clearing before the request keeps page 1 from being appended to old rows, and notifying
        // at once keeps the adapter from holding rows that were removed.
        if (pageNumber == 1) {
            mList.clear();
            adater.notifyDataSetChanged();
        }
        dialog();
        OkHttpUtils.post()
                .url(DSApi.SERVER + "account/list")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("pageNumber", "" + pageNumber)
                .addParams("pageSize", "" + pageSize)
                .build()
                .execute(new ObjectCallBack<ServerMoneyDetailEntity>(getApplicationContext()) {
                    @Override
                    public BaseBean<ServerMoneyDetailEntity> parseNetworkResponse(Response response, int id) throws Exception {

                        // The TypeToken subclass keeps the generic type, so Gson builds BaseBean
                        // with a typed ServerMoneyDetailEntity in data.
                        Type type = new TypeToken<BaseBean<ServerMoneyDetailEntity>>() {
                        }.getType();
                        // The body is read into a string once and then used both for the log line
                        // and for parsing.
                        String json = response.body().string();
                        Log.i("TAG", "sss=" + json);
                        BaseBean<ServerMoneyDetailEntity> baseBean = new Gson().fromJson(json, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ServerMoneyDetailEntity> response, int id) {


                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        // On a network or parse failure the paging flags stay as they were, the
                        // dialog is closed and a failed later page is asked for again.
                        Log.i("TAG", "Exception=" + e.getMessage());
                        dismiss();
                        if (pageNumber > 1) pageNumber--;
                    }

                    @Override
                    public void onResponse(BaseBean<ServerMoneyDetailEntity> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        // Only code 2000 counts as success; any other code shows the server's msg
                        // text and leaves mList unchanged.
                        if (response.code == 2000) {

                            ServerMoneyDetailEntity serverMoneyDetailEntity = response.data;

                            // An empty list on page 1 shows a toast. On a later page it only adds
                            // nothing, and pageNumber keeps its advanced value.
                            if (serverMoneyDetailEntity.list.length > 0) {
                                mList.addAll(Arrays.asList(serverMoneyDetailEntity.list));
                            } else {
                                if (pageNumber == 1) {
                                    ToastUtil.show(getApplicationContext(), "暂无数据！");
                                }
                            }

                            // Disabling pull-load on the last page stops onPullUpToRefresh from
                            // asking for pages past the end.
                            if (response.data.lastPage) {
                                listView.setPullLoadEnabled(false);
                            } else {
                                listView.setPullLoadEnabled(true);
                            }
                        } else {
                            ToastUtil.show(getApplicationContext(), response.msg);
                        }
                        // The adapter is notified for success and error replies alike, so the list
                        // matches mList after the clear in loadData.
                        adater.notifyDataSetChanged();
                    }
                });
        // These run as soon as execute returns rather than from the callbacks, so the pull
        // indicators close without waiting for the reply.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

}
