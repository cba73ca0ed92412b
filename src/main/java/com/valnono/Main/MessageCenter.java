/*
 * Paged message list for the logged-in owner, fed by ownerIndex/msg. The refresh listener is the
 * only caller of loadData: a pull-down resets pageNumber to 1 and a pull-up advances it. Each
 * response is appended to data, the list the adapter was built on, so the adapter sees every
 * change after notifyDataSetChanged. The server's lastPage flag turns pull-up loading on or off,
 * and code 4002 sends the user to LoginActivity.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.valrenia.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.valnono.Entity.MessageEntity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.adapter.MessageAdapter;
import com.valnono.base.DSApi;
import com.valnono.base.SystemConsts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenter extends BaseAtivity {
    private PullToRefreshListView listView;
    private MessageAdapter messageAdapter;
    /**
     * The adapter keeps this list instance, so it is only changed in place with clear and addAll,
     * never reassigned.
     */
    private List<MessageEntity> data = new ArrayList<>();
    private List<MessageEntity> pageData = new ArrayList<>();
    /**
     * 1-based page sent as the pageNumber parameter; for example, two pull-ups after a refresh
     * request page 3.
     */
    private int pageNumber = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_xi);
        setBack();
        setTopTitle("消息中心");
        innitView();
    }

    private void innitView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter is built on data itself, so loadData's changes appear after
        // notifyDataSetChanged without creating a new adapter.
        messageAdapter = new MessageAdapter(this , data);
        listView.getRefreshableView().setAdapter(messageAdapter);
        /**
         * 设置分割线
         */
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");/*初始化Formatter的转换格式。*/
        Date curDate = new Date(System.currentTimeMillis());
        String formattedDate = df.format(curDate);
        // The last-updated label starts as the current time formatted as yyyy-MM-dd HH:mm:ss.
        listView.setLastUpdatedLabel(formattedDate);
        /**
         * 设置自动刷新
         */
        listView.setAutoRefresh(true);
        /**
         * 先关闭上拉加载更多
         */
        listView.setPullLoadEnabled(false);
        // rl_empty is shown whenever data is empty, for example after a first page with no
        // messages.
        listView.getRefreshableView().setEmptyView(findViewById(R.id.rl_empty));

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down reloads from page 1, so loadData clears the accumulated list before
                // the request.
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
            }
        });
    }


    private void loadData() {
        // With no network, the request is skipped entirely and data is left untouched; the pull
        // ends, and a page advanced by a pull-up is given back.
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), "请检查网络！");
            if (pageNumber > 1) pageNumber--;
            listView.onPullUpRefreshComplete();
            listView.onPullDownRefreshComplete();
        } else {
        // pageData holds only the latest page, while data accumulates all pages. It is cleared
        // only when reloading page 1.
        pageData.clear();
            // Only page 1 clears data, so pages after it are appended to what is already shown.
            if (pageNumber == 1)
            data.clear();
        dialog();
        OkHttpUtils.post()
                .url(DSApi.SERVER + "ownerIndex/msg")
                .addParams("pageNumber", pageNumber + "")
                .addHeader("token", SpUtil.getInstance(context).getString(SystemConsts.USER_TOKEN, ""))
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismiss();
                        listView.onPullUpRefreshComplete();
                        listView.onPullDownRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss();
                        try {
                            Log.i("TAG","response=" + response.toString());
                            // The code is compared as a string, so "2000" parses data.list into
                            // MessageEntity objects with fastjson and appends them.
                            if (response.getString("code").equals("2000")) {
                                JSONArray jsonArray = response.getJSONObject("data").getJSONArray("list");
                                pageData = JSON.parseArray(jsonArray.toString(), MessageEntity.class);
                                data.addAll(pageData);
                                // The "no data" toast appears only for an empty first page; an
                                // empty later page adds nothing silently.
                                if (pageData.size() == 0 && pageNumber == 1) {
                                    ToastUtil.show(getApplicationContext() , "暂无数据！");
                                }
                                // lastPage is compared as the string "true"; any other value keeps
                                // pull-up loading enabled.
                                if (response.getJSONObject("data").getString("lastPage").equals("true"))
                                    listView.setPullLoadEnabled(false);
                                else
                                    listView.setPullLoadEnabled(true);
                            }else if (response.getString("code").equals("4002")) {
                                ToastUtil.show(getApplicationContext() , response.getString("msg"));
                                startActivity(new Intent(getApplicationContext() ,LoginActivity.class));
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // These steps run after the try block, so the list is refreshed and both
                        // pull states end even after a JSONException or an unhandled code.
                        messageAdapter.notifyDataSetChanged();
                        listView.onPullUpRefreshComplete();
                        listView.onPullDownRefreshComplete();
                    }
                });
        }

    }


}
