/*
 * Lists the user's contracts under two status tabs with pull-to-refresh paging; tapping a row
 * opens HeTongDetail with that row's entity. onCreate only builds the views. onResume resets to
 * page 1 and calls loadData, which shows the progress dialog and posts the page, a page size of 20
 * and the status with the stored token. The reply is handled in onResponse, which closes the
 * dialog, replaces or extends mList, sets pull-up from lastPage and shows a toast when a page
 * comes back empty.
 */
package com.valnono.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.valnono.mine.adapter.HtTongAdater;
import com.valnono.mine.entity.HeTongEntity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class HeTongActivity extends BaseAtivity implements View.OnClickListener {
    private HtTongAdater mAdapter;
    /**
     * Rows loaded so far, handed to the adapter when it is built. They are cleared on page 1 and
     * on resume.
     */
    private ArrayList<HeTongEntity.InnerENity> mList = new ArrayList<>();
    private PullToRefreshListView listView;
    private int pageNumber = 1;
    /**
     * Sent with every request as pageSize.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Sent as status: 0 for rb_resource, 1 for rb_finance. Other ids keep the last value.
     */
    private int status = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_tong);
        setBack();
        setTopTitle("我的合同");
        initView();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new HtTongAdater(getApplicationContext(), mList);
        listView.getRefreshableView().setAdapter(mAdapter);
        listView.setDividercolor(R.color.gray3);
        listView.setMyDividerHeight(2);
        // Auto refresh and pull-up are both off at start. onResume sends the first request, and
        // onResponse turns pull-up on from lastPage.
        listView.setAutoRefresh(false);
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
                intent = new Intent(getApplicationContext(), HeTongDetail.class);
                // The entity itself goes as the extra, so InnerENity has to be Serializable or
                // Parcelable for putExtra to accept it.
                intent.putExtra("entity", mList.get(position));
                startActivity(intent);
            }
        });
        RadioGroup rg_group = (RadioGroup) findViewById(R.id.rg_group);
        rg_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only pageNumber and status change here; this listener doesn't call loadData.
                pageNumber = 1;
                listView.firstRefresh();
                switch (checkedId) {
                    case R.id.rb_resource:
                        status = 0;
                        break;
                    case R.id.rb_finance:
                        status = 1;
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    private void loadData() {
        dialog();
        // Page 1 clears the rows and refreshes the adapter before the request is sent.
        if (pageNumber == 1) {
            mList.clear();
            mAdapter.notifyDataSetChanged();
        }
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "ownerContract/list")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("pageNumber", "" + pageNumber)
                .addParams("pageSize", "" + PAGE_SIZE)
                .addParams("status", "" + status)
                .build().execute(new ObjectCallBack<HeTongEntity>(getApplicationContext()) {
            @Override
            public BaseBean<HeTongEntity> parseNetworkResponse(Response response, int id) throws Exception {
                Type type = new TypeToken<BaseBean<HeTongEntity>>() {
                }.getType();
                String result = response.body().string();
                Log.i("TAG", "res=" + result);
                BaseBean<HeTongEntity> baseBean = new Gson().fromJson(result, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean<HeTongEntity> response, int id) {
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
                // A failed later page is asked for again by the next pull-up.
                if (pageNumber > 1) pageNumber--;
            }

            // All list handling lives here rather than in onSuccessed. A code other than 2000
            // shows the server message and adds no rows.
            @Override
            public void onResponse(BaseBean<HeTongEntity> response, int id) {
                // The parent's onResponse runs first. The dialog is then closed before the code
                // check, so it closes on error codes too.
                super.onResponse(response, id);
                dismiss();
                if (response.code != 2000) {
                    ToastUtil.show(getApplicationContext(), response.msg);
                    return;
                }
                // Loading more stays on until the last page is reached.
                listView.setPullLoadEnabled(!response.data.lastPage);
                // Example: page 1 with 5 rows and lastPage true shows 5 rows and turns pull-up
                // off. A later page with 0 rows adds nothing and shows the end-of-list toast
                // instead of the no-data one.
                if (pageNumber == 1) {
                    mList.clear();
                }
                mList.addAll(Arrays.asList(response.data.list));
                if (response.data.list.length == 0) {
                    if (pageNumber == 1) {
                        ToastUtil.show(getApplicationContext(), "暂无数据");
                    } else {
                        ToastUtil.show(getApplicationContext(), "已经到底了哦！");
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        // execute returns once the request is queued, so the indicators close before any reply,
        // and pull-down is switched on again each time.
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        listView.setPullRefreshEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the front restarts from page 1, including the first after onCreate;
        // loadData clears mList again for page 1.
        mList.clear();
        pageNumber = 1;
        loadData();
    }
}
