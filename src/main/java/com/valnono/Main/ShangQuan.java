/*
 * Lists the business circles of the area whose id arrives in the "id" extra, the one QuYu sends,
 * by posting to base/businessCircle. Tapping a circle opens LouPan with both areaId and that
 * circle's id, then closes this screen. The list is filled only on response code 2000, and the
 * dialog is dismissed on both the response and failure paths.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.ShangQuanEntiy;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.valnono.mine.adapter.SQAdapter;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Response;

public class ShangQuan extends BaseAtivity {

    private ListView listView;
    private ArrayList<ShangQuanEntiy> data = new ArrayList<>();
    private SQAdapter commonAdapter;
    private TextView title;
    private ImageView leftView;
    private String areaId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the area screen's layout, which only needs a view with id list.
        setContentView(R.layout.activity_qu_yu);
        setBack();
        setTopTitle("商圈");
        listView = (ListView) findViewById(R.id.list);
        commonAdapter = new SQAdapter(getApplicationContext(), data);
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = SpUtil.getInstance(getApplicationContext()).getString("LOUPANNAME", "");
                intent = new Intent(getApplicationContext(), LouPan.class);
                intent.putExtra("areaId", areaId);
                // LouPan gets both the parent area and the chosen circle, since areaId was read
                // from this screen's intent in getData.
                intent.putExtra("circleId",data.get(position).id);
                startActivity(intent);
                finish();
            }
        });
        getData();
    }

    private void getData() {
        // Read here rather than in onCreate; getData runs before any tap, so areaId is set by the
        // time the click listener uses it.
        areaId = getIntent().getStringExtra("id");
        dialog();
        // Appending "" turns a missing extra into the text "null" rather than a null parameter.
        OkHttpUtils.post().url(DSApi.SERVER + "base/businessCircle").addParams("areaId", areaId + "")
                .build().execute(new ObjectCallBack<ShangQuanEntiy[]>(getApplicationContext()) {
            @Override
            public BaseBean<ShangQuanEntiy[]> parseNetworkResponse(Response response, int id) throws Exception {
                java.lang.reflect.Type type = new TypeToken<BaseBean<ShangQuanEntiy[]>>() {
                }.getType();
                String res = response.body().string();
                Log.i("TAG", "ent=" + res);
                BaseBean<ShangQuanEntiy[]> bean = new Gson().fromJson(res, type);
                return bean;
            }

            @Override
            protected void onSuccessed(BaseBean<ShangQuanEntiy[]> response, int id) {
                // The list grows only on a 2000 code; the code is logged either way.
                if (response.code == 2000) {
                    data.addAll(Arrays.asList(response.data));
                    commonAdapter.notifyDataSetChanged();
                }
                Log.i("TAG", "response=" + response.code);
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                dismiss();
            }

            @Override
            public void onResponse(BaseBean<ShangQuanEntiy[]> response, int id) {
                super.onResponse(response, id);
                dismiss();
            }
        });
    }

}
