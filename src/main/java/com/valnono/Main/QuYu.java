/*
 * Lists the areas of the city whose id arrives in the "cityId" extra, loading them from base/area
 * into an AreaAdapter. Tapping an area saves cityId in SpUtil prefs and opens ShangQuan with that
 * area's id, then closes this screen. The list is filled only when the response code is 2000; any
 * other code leaves it empty with no message.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.QuYuEntity;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.adapter.AreaAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class QuYu extends BaseAtivity {

    private ListView listView;
    /**
     * Shared with AreaAdapter, so it is changed in place and followed by notifyDataSetChanged.
     */
    private ArrayList<QuYuEntity> data = new ArrayList<>();
    private AreaAdapter commonAdapter;
    private TextView title;
    private ImageView leftView;
    private String cityId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_yu);
        cityId=getIntent().getStringExtra("cityId");
        setBack();
        setTopTitle("区域");
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new AreaAdapter(getApplicationContext(), data);
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent =new Intent(getApplicationContext(), ShangQuan.class);
                // Stored under "cityId" before leaving, because this activity finishes and its
                // cityId field goes with it.
                SpUtil.getInstance(getApplicationContext()).putString("cityId", cityId);
                intent.putExtra("id",data.get(position).id);
                startActivity(intent);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        // Cleared first so a repeat call does not append a second copy of the areas.
        data.clear();
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "base/area").addParams("cityId", cityId)
                .build().execute(new ObjectCallBack<QuYuEntity[]>(getApplicationContext()) {
            @Override
            public BaseBean<QuYuEntity[]> parseNetworkResponse(Response response, int id) throws Exception {
                java.lang.reflect.Type type = new TypeToken<BaseBean<QuYuEntity[]>>() {
                }.getType();
                String res = response.body().string();
                BaseBean<QuYuEntity[]> bean = new Gson().fromJson(res, type);
                return bean;
            }

            @Override
            protected void onSuccessed(BaseBean<QuYuEntity[]> response, int id) {
                // Only a 2000 code fills the list. Other codes show nothing here beyond what
                // ObjectCallBack does.
                if (response.code == 2000) {
                    data.addAll(Arrays.asList(response.data));
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }

            @Override
            public void onResponse(BaseBean<QuYuEntity[]> response, int id) {
                super.onResponse(response, id);
                // Both the response and failure paths dismiss the dialog opened in getData.
                dismiss();
            }
        });
    }

}
