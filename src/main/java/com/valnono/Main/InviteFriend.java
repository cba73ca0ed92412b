/*
 * Shows the invite-a-friend screen: on creation it binds the views, wires the share button and
 * requests the friend data from the server. The response is parsed into
 * BaseBean<InviteFriendEntity>. On code 2000 the entity is stored in a field, and setData copies
 * its code, count and reward into the text views and its user rows into the list the adapter
 * already holds. The share button passes that same stored entity to ShareUtil.
 */
package com.valnono.Main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Entity.InviteFriendEntity;
import com.valnono.Entity.InviteInnerEntity;
import com.valnono.R;
import com.valnono.Utils.ShareUtil;
import com.valnono.Utils.SpUtil;
import com.valnono.adapter.InviteFriendAdapter;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InviteFriend extends BaseAtivity implements View.OnClickListener
{

    private Button                        bt_invite;
    private TextView                      tv_code;
    private TextView                      tv_count;
    private TextView                      tv_money;
    private ListView                      listView;
    /**
     * The adapter is built over this list object, so it must be updated in place with clear and
     * addAll, never replaced.
     */
    private List<InviteInnerEntity.mUser> data = new ArrayList<>();
    private InviteFriendAdapter           adapter;
    private InviteFriendEntity            entity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        setBack();
        setTopTitle("邀请好友");
        innitView();
        setListener();
        // getData runs last so the views and adapter it fills are already bound.
        getData();
    }

    private void innitView()
    {
        bt_invite = (Button) findViewById(R.id.bt_invite);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_money = (TextView) findViewById(R.id.tv_money);
        listView = (ListView) findViewById(R.id.list);
        adapter = new InviteFriendAdapter(this, data);
        listView.setAdapter(adapter);
    }

    private void setListener()
    {
        bt_invite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.bt_invite:
                // entity stays null until a response with code 2000 has arrived.
                ShareUtil.showMyShare(this, entity);
                break;
        }
    }

    /**
     * 获取好友数据
     */
    private void getData()
    {
        dialog();
        // The token comes from SpUtil under USER_TOKEN, falling back to an empty string when none
        // is stored.
        OkHttpUtils.post().url(DSApi.SERVER + "index/friends")
                   .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                   .build().execute(new ObjectCallBack<InviteFriendEntity>() {
            @Override
            public BaseBean parseNetworkResponse(Response response, int id) throws Exception
            {
                // The anonymous TypeToken subclass keeps the generic argument that erasure would
                // drop, so Gson builds an InviteFriendEntity for data instead of a generic map.
                Type type = new TypeToken<BaseBean<InviteFriendEntity>>() {
                }.getType();
                // An OkHttp body can be read only once, so it is kept in result and reused for
                // both the log and the parse.
                String result = response.body().string();
                Log.i("TAG", "frind=" + result);
                BaseBean<InviteFriendEntity> baseBean = new Gson().fromJson(result, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean response, int id)
            {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id)
            {
                // dismiss() pairs with the dialog() call in getData, both here and in onResponse.
                dismiss();
            }

            @Override
            public void onResponse(BaseBean<InviteFriendEntity> response, int id)
            {
                super.onResponse(response, id);
                dismiss();
                // On any other code the screen keeps its current contents and no message is shown.
                if (response.code == 2000)
                {
                    entity = response.data;
                    setData();
                }
            }
        });
    }

    private void setData()
    {
        // Clearing first stops a repeated load from doubling the rows; for example, 3 users loaded
        // twice still show as 3.
        data.clear();
        Log.i("TAG", "regCode=" + entity.regCode);
        tv_code.setText(entity.regCode);
        tv_count.setText(entity.userCount);
        tv_money.setText(entity.reward + "元");
        data.addAll(entity.users.list);
        adapter.notifyDataSetChanged();
    }
}
