/*
 * Lists building projects for the area and circle ids passed in the intent, filtered by a search
 * keyword. onCreate and every text change call getData. getData empties the list, shows the
 * loading dialog and posts the request, and the callback fills the list only if the reply belongs
 * to the latest keyword. Tapping a row saves the project and its area/circle to SpUtil and closes
 * the screen.
 */
package com.valnono.Main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.LouPanEntity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.adapter.LouPanAdapter;
import com.valnono.widget.SearchView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class LouPan extends BaseAtivity implements View.OnClickListener {

    private SearchView searchView;
    private ListView listView;
    private LouPanAdapter commonAdapter;
    /**
     * The same list object is given to the adapter, so it is changed in place and the adapter is
     * notified instead of being replaced.
     */
    private ArrayList<LouPanEntity> data = new ArrayList<>();
    private String circleId, areaId;
    /**
     * Latest keyword with spaces removed, or "" for no filter. Replies are checked against it.
     */
    private String keyWords = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_yu2);
        setBack();
        setTopTitle("楼盘");

        circleId = getIntent().getStringExtra("circleId");
        areaId = getIntent().getStringExtra("areaId");

        searchView = (SearchView) findViewById(R.id.search);
        listView = (ListView)findViewById(R.id.list);
        commonAdapter = new LouPanAdapter(getApplicationContext(),data);
        listView.setAdapter(commonAdapter);

        searchView.setOnTextChangeListener(new SearchView.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // Every space is removed, not just the outer ones, so "a b" is sent as "ab" and an
                // all-space entry as "". Both branches refetch.
                if (!TextUtils.isEmpty(text.replace(" ",""))){
                    keyWords = text.replace(" ","");
                    getData();
                }else {
                    keyWords = "";
                    getData();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids and name are written before finish so they are kept after this screen
                // closes. The position indexes data directly because the adapter shows that list.
                SpUtil.getInstance(getApplicationContext()).putString("areaId",areaId);
                SpUtil.getInstance(getApplicationContext()).putString("circleId",circleId);
                SpUtil.getInstance(getApplicationContext()).putString("dishId",data.get(position).id);
                SpUtil.getInstance(getApplicationContext()).putString("LOUPANNAME",data.get(position).name);
                finish();
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    private void getData() {
        // Old results disappear as soon as a new search starts, instead of staying on screen while
        // it loads.
        data.clear();
        commonAdapter.notifyDataSetChanged();
        // Snapshot of the keyword this request is for. If "ab" and then "abc" are typed and the
        // "ab" reply comes back last, "ab" does not equal "abc", so that reply is ignored.
        final String sentKeyWords = keyWords;
        // Hidden again in onResponse or onFailed.
        dialog();
        // The token is read from SpUtil on each request. It is "" if none is stored.
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))
                .url(DSApi.SERVER+"ownerHouse/buildDishList")
                .addParams("areaId", areaId)
                .addParams("circleId", circleId)
                .addParams("keyword", keyWords)
                .build().execute(new ObjectCallBack<LouPanEntity[]>(getApplicationContext()) {
            @Override
            public BaseBean<LouPanEntity[]> parseNetworkResponse(Response response, int id) throws Exception {
                // The TypeToken keeps the generic BaseBean<LouPanEntity[]> type for Gson. The body
                // can be read only once, so it is kept in a local.
                java.lang.reflect.Type type_data = new TypeToken<BaseBean<LouPanEntity[]>>() {
                }.getType();
                String string = response.body().string();
                BaseBean<LouPanEntity[]> baseBean =
                        new Gson().fromJson(string, type_data);

                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean<LouPanEntity[]> response, int id) {
                // Only code 2000 fills the list, and only for the keyword typed last. Any other code
                // leaves it empty.
                if (response.code==2000 && sentKeyWords.equals(keyWords)){
                    // Clearing again avoids doubled rows when two requests share a keyword. For
                    // example, "a" and then "a " both send "a", and both replies would pass the
                    // check.
                    data.clear();
                    data.addAll(Arrays.asList(response.data));
                }

            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                // A network or parse failure only hides the loading dialog. The list was already
                // emptied, and the adapter notified, before the request.
                dismiss();
            }

            @Override
            public void onResponse(BaseBean<LouPanEntity[]> response, int id) {
                // After the parent handling, the loading dialog is hidden and the adapter is
                // refreshed for whatever data now holds.
                super.onResponse(response, id);
                dismiss();
                commonAdapter.notifyDataSetChanged();
            }
        });
    }
}
