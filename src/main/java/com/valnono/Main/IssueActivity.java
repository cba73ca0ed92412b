/*
 * Builds a house form whose submit checks the building, the name and the rent, then posts every
 * field with the user token. The building ids live in fields that two sources write: fill writes
 * them from the passed house, and onResume writes them from SpUtil after a building is chosen. The
 * reply decides what happens next: only code 2000 closes the screen. A newly added house also
 * opens PayResultActivity on the way out.
 */
package com.valnono.Main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnono.Entity.HourDetailModol;
import com.valnono.Entity.HourDetailitemModol;
import com.valnono.R;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.SystemConsts;
import com.valnono.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

/**
 * 发布房源 / 修改房源: with "Xiu_Gai_Fang_Yuan" true it edits the house "Xiu_Gai_Fang_Yuan_Id",
 * filled from "entity" (HourDetailModol). The building comes from CityActivity → QuYu → ShangQuan
 * → LouPan, which leave their choice in SpUtil.
 */
public class IssueActivity extends BaseAtivity implements View.OnClickListener {

    /**
     * Read once from the intent. It picks the title, whether fill runs, the endpoint, whether "id"
     * is posted, and whether PayResultActivity opens.
     */
    private boolean xiuGai;
    private String houseId = "";
    private String dishId = "", areaId = "", circleId = "";
    private TextView tv_building;
    private EditText et_name, et_month_rent, et_pay_way, et_all_area, et_floor_num, et_orientation,
            et_renovation, et_property_fee, et_facilities, et_appointment_time, et_description;
    private RadioGroup rg_type;
    private Spinner sp_room_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue);
        xiuGai = getIntent().getBooleanExtra("Xiu_Gai_Fang_Yuan", false);
        setBack();
        setTopTitle(xiuGai ? "修改房源" : "发布房源");
        tv_building = (TextView) findViewById(R.id.tv_building);
        et_name = (EditText) findViewById(R.id.et_name);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        et_month_rent = (EditText) findViewById(R.id.et_month_rent);
        et_pay_way = (EditText) findViewById(R.id.et_pay_way);
        sp_room_num = (Spinner) findViewById(R.id.sp_room_num);
        et_all_area = (EditText) findViewById(R.id.et_all_area);
        et_floor_num = (EditText) findViewById(R.id.et_floor_num);
        et_orientation = (EditText) findViewById(R.id.et_orientation);
        et_renovation = (EditText) findViewById(R.id.et_renovation);
        et_property_fee = (EditText) findViewById(R.id.et_property_fee);
        et_facilities = (EditText) findViewById(R.id.et_facilities);
        et_appointment_time = (EditText) findViewById(R.id.et_appointment_time);
        et_description = (EditText) findViewById(R.id.et_description);
        findViewById(R.id.rl_building).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);
        // A building chosen for an earlier house is not this house's.
        SpUtil.getInstance(getApplicationContext()).putString("dishId", "");
        if (xiuGai) {
            houseId = getIntent().getStringExtra("Xiu_Gai_Fang_Yuan_Id");
            HourDetailModol entity = (HourDetailModol) getIntent().getSerializableExtra("entity");
            // A missing entity or house leaves the form empty. houseId is still posted on submit.
            if (entity != null && entity.getHouse() != null) {
                fill(entity.getHouse());
            }
        }
    }

    /**
     * Copies the house into the form. Setting dishId here keeps the house's building, because
     * onResume replaces it only when SpUtil holds a non-empty "dishId", which onCreate has just
     * cleared.
     */
    private void fill(HourDetailitemModol house) {
        dishId = house.getDishId();
        tv_building.setText(house.getDishName());
        et_name.setText(house.getName());
        // Example: type "0" checks 整租; "1", null or anything else checks 合租, which submit later
        // sends back as "1".
        rg_type.check("0".equals(house.getType()) ? R.id.rb_zheng_zu : R.id.rb_he_zu);
        et_month_rent.setText(house.getMonthRent());
        et_pay_way.setText(house.payWay);
        // The stored number goes straight to the spinner position, and submit sends the position
        // back, so the spinner's item order is the value mapping: position 2 is sent as "2".
        sp_room_num.setSelection(house.roomNum);
        et_all_area.setText(house.getAllArea());
        et_floor_num.setText(house.getFloorNum());
        et_orientation.setText(house.getOrientation());
        et_renovation.setText(house.getRenovation());
        et_property_fee.setText(house.getPropertyFee());
        et_facilities.setText(house.facilities);
        et_appointment_time.setText(house.appointmentTime);
        et_description.setText(house.getDescription());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LouPan stores the chosen building before it closes.
        SpUtil sp = SpUtil.getInstance(getApplicationContext());
        // onResume also runs right after onCreate. Because "dishId" was cleared there, this first
        // pass leaves an edited house's building as fill set it, and only a building picked later
        // replaces it.
        if (!TextUtils.isEmpty(sp.getString("dishId", ""))) {
            dishId = sp.getString("dishId", "");
            areaId = sp.getString("areaId", "");
            circleId = sp.getString("circleId", "");
            tv_building.setText(sp.getString("LOUPANNAME", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_building:
                startActivity(new Intent(this, CityActivity.class));
                break;
            case R.id.bt_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * The value is trimmed, so a field holding only spaces counts as empty in submit's checks and
     * is posted as "".
     */
    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void submit() {
        // The checks run in this order and stop at the first failure, each with its own toast. No
        // other field is checked before sending.
        if (TextUtils.isEmpty(dishId)) {
            ToastUtil.show(this, "请选择楼盘");
            return;
        }
        if (TextUtils.isEmpty(text(et_name))) {
            ToastUtil.show(this, "请填写房源名称");
            return;
        }
        if (TextUtils.isEmpty(text(et_month_rent))) {
            ToastUtil.show(this, "请填写月租金");
            return;
        }
        // Each path that ends the request calls dismiss() to match this dialog().
        dialog();
        PostFormBuilder builder = OkHttpUtils.post();
        // Only an edit posts "id"; ownerHouse/add gets none.
        if (xiuGai) {
            builder.addParams("id", houseId);
        }
        builder.url(DSApi.SERVER + (xiuGai ? "ownerHouse/upd" : "ownerHouse/add"))
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .addParams("name", text(et_name))
                .addParams("type", rg_type.getCheckedRadioButtonId() == R.id.rb_he_zu ? "1" : "0")
                .addParams("monthRent", text(et_month_rent))
                .addParams("payWay", text(et_pay_way))
                .addParams("roomNum", "" + sp_room_num.getSelectedItemPosition())
                .addParams("allArea", text(et_all_area))
                .addParams("floorNum", text(et_floor_num))
                .addParams("orientation", text(et_orientation))
                .addParams("renovation", text(et_renovation))
                .addParams("propertyFee", text(et_property_fee))
                .addParams("facilities", text(et_facilities))
                .addParams("appointmentTime", text(et_appointment_time))
                .addParams("description", text(et_description))
                .addParams("dishId", dishId)
                .addParams("areaId", areaId)
                .addParams("circleId", circleId)
                .build()
                .execute(new ObjectCallBack<Object>(this) {
                    @Override
                    protected void onSuccessed(BaseBean<Object> response, int id) {
                        dismiss();
                        ToastUtil.show(getApplicationContext(), response.msg);
                        // Any other code only shows the server's msg and keeps the form open with
                        // its values for another try.
                        if (response.code == 2000) {
                            // After an add, PayResultActivity opens with index 0 before this
                            // screen closes. An edit just closes.
                            if (!xiuGai) {
                                Intent result = new Intent(IssueActivity.this, PayResultActivity.class);
                                result.putExtra("index", 0);
                                startActivity(result);
                            }
                            finish();
                        }
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                        ToastUtil.show(getApplicationContext(), "网络连接失败！");
                    }
                });
    }
}
