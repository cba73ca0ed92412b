/*
 * Shows one rental listing, picked by the "id" extra, with the owner's controls beside it. Each
 * onResume posts that id to house/get and fills the text views, photo pager, collect icon, map
 * marker and owner buttons from the returned HourDetailModol, which stays in hourDetailModol.
 * Every click first checks for a stored token and opens LoginActivity when it is empty. Otherwise
 * the click opens the edit screen, toggles the publish status through ownerHouse/updStatus (which
 * reloads the detail on success), toggles the collect state, or opens the building or external
 * map. The map is set up once in onCreate, and this class also serves as its location source,
 * marker info window adapter and listener.
 */
package com.valnono.Main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.valnono.Entity.HomebannerModlo;
import com.valnono.Entity.HourDetailModol;
import com.valnono.HourModle.HourDetailadderActivity;
import com.valnono.R;
import com.valnono.Tool.ViewPageDetail;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.SpUtil;
import com.valnono.Utils.ToastUtil;
import com.valnono.account.LoginActivity;
import com.valnono.base.DSApi;
import com.valnono.base.SystemConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房源详情
 */
public class HourDetailActivity extends BaseAtivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    /**
     * The three owner buttons. Their visibility and labels are set only by setStatus, from the
     * house status in each loaded detail.
     */
    private Button bt_xg, bt_ztfb, bt_ycz;
    private AMap aMap;
    private CheckBox nan, nv;
    private View viewpwindow;
    private PopupWindow popupWindow;
    private MapView mapView;
    private TextView loucheng, zhuangxiu, tv_detail_name;
    private TextView wyte_tv, caoxiao, mianji, loupxq;
    /**
     * The "1" default is overwritten in onCreate from the intent extras before any request reads
     * it.
     */
    private String id = "1", initEndDateTime = "";
    private TextView tv_hourdetail_name, dize_tv, yuezhujjiage, wuyejiage, tv_hourdetail_miaoshu;
    private TextView yue_tv, tv_hourdetail_xqadder, tv_czlx, tv_yueYueTime, tv_fangXing;
    private ImageView collect_im;
    private Button dangwei_bt;
    private EditText yuyue_name;
    private LinearLayout ll_chon, ll_ppwond;
    private TextView tv_she_shi, tv_pay_choice;
    private List<HomebannerModlo> imageUrls;
    private HomebannerModlo homebannerModlo;
    /**
     * Null until the first successful GetDetail. The building and map click branches check it, and
     * each later load replaces it.
     */
    private HourDetailModol hourDetailModol;
    private RelativeLayout tv_hourdetail_xqdz, hour_xsfy;
    /**
     * Sent as the "sex" field by Commit; it starts at "1".
     */
    private String sex = "1";
    private ViewPageDetail viewpager;
    /**
     * Read in onCreate to pick the title bar back target, and again in onKeyDown for the hardware
     * back key.
     */
    private boolean backToMain = false;
    private Button bt_commit;
    private TextView time_tv;
    private Button bt_yuyue;
    /**
     * Holds the marker most recently added, so addMarkersToMap can remove it before adding the
     * next one.
     */
    Marker marker = null;
    // 自定义系统定位小蓝点
    private OnLocationChangedListener mListener;
    /**
     * Built lazily in activate and set back to null in deactivate, so each activate after a
     * deactivate builds a fresh client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    //显示一个Marker  第一步创建MarkerOptions
    MarkerOptions markerOption = new MarkerOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourdetail);
        setTopTitle("房源详情");
        //获取对应的房源id                              1.之前界面跳转到本界面使用putExtra传递过来的id
        id = getIntent().getExtras().getString("id");
        //通过接口之间传递的“whererGo”
        backToMain = getIntent().getBooleanExtra("whererGo", false);
        // With "whererGo" true, the title bar back target is MainActivity; otherwise the plain
        // back behaviour is used.
        if (backToMain) {
            setBacks(MainActivity.class);
        } else {
            setBack();
        }
        tv_pay_choice = (TextView) findViewById(R.id.tv_pay_choice);
        tv_she_shi = (TextView) findViewById(R.id.tv_she_shi);
        tv_yueYueTime = (TextView) findViewById(R.id.tv_yueYueTime);
        //2.房屋信息
        tv_fangXing = (TextView) findViewById(R.id.tv_fangXi);
        mapView = (MapView) findViewById(R.id.map);
        // Runs before init(), so the MapView already has its onCreate call when init() asks it for
        // the map.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        bt_xg = (Button) findViewById(R.id.bt_xiu_gai);
        bt_ztfb = (Button) findViewById(R.id.bt_zan_ting_fa_bu);
        bt_ycz = (Button) findViewById(R.id.bt_yi_chu_zu);
        //3.出租类型
        tv_czlx = (TextView) findViewById(R.id.tv_rencent_sort);
        bt_xg.setOnClickListener(this);
        bt_ztfb.setOnClickListener(this);
        bt_ycz.setOnClickListener(this);
        findViewById(R.id.rl_addMap).setOnClickListener(this);
        // init() and intview() both run here; GetDetail only runs from onResume, which comes after
        // onCreate, so every view it writes to is already bound.
        init();
        intview();
    }


    /**
     * 初始化地图
     */
    private void init() {
        // The null guard makes setUpMap run at most once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();//显示小蓝点的函数
        }
    }

    /**
     * Applies a custom style for the location dot and registers this activity as location source,
     * map-loaded listener, info-window click listener and info-window adapter. It also turns off
     * the location button, the location layer, traffic and zoom controls, so the map mainly shows
     * the house marker.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);
        // Fill colour with alpha 100 out of 255, a translucent blue circle around the location
        // dot.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // 设置定位监听
        aMap.setLocationSource(this);
        //去掉定位键
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnMapLoadedListener(this);//aMap加载完成回调函数
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        // 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(false);
        // 设置是否显示路况信息
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Reloading here, not only in onCreate, means returning to this screen (for example after
        // IssueActivity) shows fresh values and status buttons.
        GetDetail();

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates whenever the screen leaves the foreground; deactivate also drops
        // the client so a later activate starts over.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Only a success code reaches the map listener, and the fix's city is shown in a centred
        // toast; any other code is just logged with its error code and text under "AmapErr".
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);
                ToastUtil.showCenterToast(this, amapLocation.getCity() + "", Toast.LENGTH_LONG);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);

            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on every call, but a client is built and started only when none
        // exists, so repeated activate calls never start a second client.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
            // High-accuracy mode is set on the option before it is handed to the client and
            // location starts.
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * 在地图上添加Marker，并显示信息窗口。
     */
    private void addMarkersToMap(LatLng latlng) {
        // A fresh MarkerOptions is built each call and a new marker replaces the one added before.
        if (marker != null) marker.remove();
        // A fresh MarkerOptions replaces the field each call, so the previous position and
        // settings are not carried over.
        markerOption = new MarkerOptions();
        markerOption.position(latlng)
                .title("")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .draggable(true);
        // The returned marker is stored so the next call can remove it.
        marker = aMap.addMarker(markerOption);
        // Opening the info window makes the map ask getInfoWindow for its view, which returns the
        // detail_map layout.
        marker.showInfoWindow();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first, so onLocationChanged ignores any fix that arrives after
        // this.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulled even when it was already null, so activate always sees a missing client after a
        // deactivate.
        mlocationClient = null;
    }

    /**
     * 初始化控件
     */
    private void intview() {
        // Only finds views and attaches click listeners; the values are written later by
        // GetDetail.
        yuezhujjiage = (TextView) findViewById(R.id.yuezhujjiage);
        wuyejiage = (TextView) findViewById(R.id.wuyejiage);
        bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
        bt_yuyue.setOnClickListener(this);
        tv_hourdetail_xqdz = (RelativeLayout) findViewById(R.id.tv_hourdetail_xqdz);
        tv_hourdetail_xqdz.setOnClickListener(this);
        hour_xsfy = (RelativeLayout) findViewById(R.id.hour_xsfy);
        hour_xsfy.setOnClickListener(this);
        collect_im = (ImageView) findViewById(R.id.collect_im);
        collect_im.setOnClickListener(this);
        dangwei_bt = (Button) findViewById(R.id.dangwei_bt);
        tv_hourdetail_name = (TextView) findViewById(R.id.tv_hourdetail_name);
        dize_tv = (TextView) findViewById(R.id.dize_tv);
        yue_tv = (TextView) findViewById(R.id.yue_tv);
        wyte_tv = (TextView) findViewById(R.id.wyte_tv);
        caoxiao = (TextView) findViewById(R.id.caoxiao);
        mianji = (TextView) findViewById(R.id.mianji);
        loucheng = (TextView) findViewById(R.id.loucheng);
        zhuangxiu = (TextView) findViewById(R.id.zhuangxiu);
        tv_hourdetail_miaoshu = (TextView) findViewById(R.id.tv_hourdetail_miaoshu);
        loupxq = (TextView) findViewById(R.id.loupxq);
        tv_hourdetail_xqadder = (TextView) findViewById(R.id.tv_hourdetail_xqadder);
        viewpager = (ViewPageDetail) findViewById(R.id.viewpager);
        tv_detail_name = (TextView) findViewById(R.id.tv_detail_name);

    }

    /**
     * 房源详情
     */
    private void GetDetail() {

        // The progress dialog opens before the request and is closed at the start of both
        // callbacks.
        dialog();
        // Posts the listing id with the stored token in a "token" header; a missing token is sent
        // as an empty string.
        String url = DSApi.SERVER + "house/get";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                        dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss();
                        try {
                            System.out.println("列表" + response.toString());
                            // Only code "2000" fills the screen; "4002" goes to login, and any
                            // other code shows the server's "msg".
                            if (response.getString("code").equals("2000")) {
                                //把  返回的之后jsonObject转化成实体类
                                Gson gson = new Gson();
                                //     获得从data 传回来的值
                                Log.i("TAG", "detail=" + response.getString("data"));
                                // The "data" value is read as a string and parsed by Gson into the
                                // model.
                                HourDetailModol loaded = gson.fromJson(response.getString("data"), HourDetailModol.class);
                                // A null body or a body without a house ends here, leaving the
                                // screen and the model as they were.
                                if (loaded == null || loaded.getHouse() == null)
                                    return;
                                hourDetailModol = loaded;
                                // Type "0" shows 整租 and any other value shows 合租; for example "1"
                                // gives 合租.
                                tv_czlx.setText(hourDetailModol.getHouse().getType().equals("0") ? "整租" : "合租");

                                // Runs before the other fields so the owner buttons reflect this
                                // load's status.
                                setStatus(hourDetailModol.getHouse().getStatus());
                                //价格
                                tv_detail_name.setText("月租金:");
                                yue_tv.setText("¥" + hourDetailModol.getHouse().getMonthRent());
                                yuezhujjiage.setVisibility(View.VISIBLE);
                                yuezhujjiage.setText("元/月");
                                // The rent is joined with the unit text; for example monthRent
                                // "2500" gives "2500元/月".
                                dangwei_bt.setText(hourDetailModol.getHouse().getMonthRent() + "元/月");
                                //显示地图, only for a house that has both coordinates
                                if (!TextUtils.isEmpty(hourDetailModol.getHouse().getLat()) && !TextUtils.isEmpty(hourDetailModol.getHouse().getLng())) {
                                    // Only reached when both lat and lng are non-empty. Both
                                    // strings must parse as decimal numbers for
                                    // Double.parseDouble.
                                    LatLng latlng = new LatLng(Double.parseDouble(hourDetailModol.getHouse().getLat()), Double.parseDouble(hourDetailModol.getHouse().getLng()));
                                    // Centres the camera on the house at zoom level 16 before the
                                    // marker is placed there.
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                                    addMarkersToMap(latlng); //向地图添加Marker覆盖物
                                }
                                //遍历房源图片，显示一组图片
                                if (hourDetailModol.getHouse().getPhotos() != null && !hourDetailModol.getHouse().getPhotos().equals("")) {
                                    imageUrls = new ArrayList<>();
                                    // String.split drops trailing empty strings; for example
                                    // "a.jpg,b.jpg" gives two entries and "a.jpg," gives one.
                                    String[] strimg = hourDetailModol.getHouse().getPhotos().split(",");
                                    if (strimg != null) {
                                        // Each photo becomes one banner entry with only the
                                        // picture set and an empty href, id and title.
                                        for (int i = 0; i < strimg.length; i++) {
                                            homebannerModlo = new HomebannerModlo();
                                            homebannerModlo.setPic(strimg[i]);
                                            homebannerModlo.setHref("");
                                            homebannerModlo.setId("");
                                            homebannerModlo.setTitle("");
                                            imageUrls.add(homebannerModlo);
                                        }
                                        //将图片列表加载到顶部的ViewPageDetail控件里
                                        viewpager.getDataFromservice(imageUrls);
                                    }
                                }
                                //是否收藏
                                if (hourDetailModol.getCollect().equals("true")) {
                                    collect_im.setImageResource(R.mipmap.xq_06);
                                } else {
                                    collect_im.setImageResource(R.mipmap.can_collect);
                                }
                                //设置实体类中的   facilities  设施
                                tv_she_shi.setText(hourDetailModol.getHouse().facilities);
                                //设置实体类中的name  房源名称
                                tv_hourdetail_name.setText(hourDetailModol.getHouse().getName());
                                //设置区域名称加商圈名称
                                dize_tv.setText(hourDetailModol.getHouse().getAreaName() + "   " + hourDetailModol.getHouse().getCircleName());

                                // With a fee, for example "120", the text becomes "¥120" and the
                                // unit label wuyejiage is shown; with no fee, the placeholder is
                                // shown and the unit label is hidden.
                                if (hourDetailModol.getHouse().getPropertyFee() != null && !hourDetailModol.getHouse().getPropertyFee().equals("")) {
                                    //设置实体类中的   propertyFee  物业费
                                    wyte_tv.setText("¥" + hourDetailModol.getHouse().getPropertyFee());
                                    wuyejiage.setVisibility(View.VISIBLE);
                                } else {
                                    wyte_tv.setText("暂无数据");
                                    wuyejiage.setVisibility(View.GONE);
                                }

                                //设置实体类中的   orientation  朝向
                                if (hourDetailModol.getHouse().getOrientation() != null && !hourDetailModol.getHouse().getOrientation().equals("")) {
                                    caoxiao.setText(hourDetailModol.getHouse().getOrientation());
                                } else {
                                    caoxiao.setText("暂无数据");
                                }
                                //设置实体类中的   allArea  面积
                                if (hourDetailModol.getHouse().getAllArea() != null && !hourDetailModol.getHouse().getAllArea().equals("")) {
                                    // The area gets a square-metre suffix; for example "89" shows
                                    // as "89m²".
                                    mianji.setText(hourDetailModol.getHouse().getAllArea() + "m²");
                                } else {
                                    mianji.setText("暂无数据");
                                }
                                //设置实体类中的   floorNum   楼层
                                if (hourDetailModol.getHouse().getFloorNum() != null && !hourDetailModol.getHouse().getFloorNum().equals("")) {
                                    loucheng.setText(hourDetailModol.getHouse().getFloorNum());
                                } else {
                                    loucheng.setText("暂无数据");
                                }
                                //设置实体类中的   renovation     装修
                                if (hourDetailModol.getHouse().getRenovation() != null && !hourDetailModol.getHouse().getRenovation().equals("")) {
                                    zhuangxiu.setText(hourDetailModol.getHouse().getRenovation());
                                } else {
                                    zhuangxiu.setText("暂无数据");
                                }
                                //设置实体类中的   description     房源描述
                                if (hourDetailModol.getHouse().getDescription() != null && !hourDetailModol.getHouse().getDescription().equals("")) {
                                    // replace removes every space, not just those at the ends; for
                                    // example "南北 通透" becomes "南北通透".
                                    tv_hourdetail_miaoshu.setText("房源描述：" + hourDetailModol.getHouse().getDescription().replace(" ", ""));
                                } else {
                                    tv_hourdetail_miaoshu.setText("暂无数据");
                                }
                                //设置实体类中的   dishName  写到底下楼盘信息中的楼盘名（楼盘信息）
                                loupxq.setText(hourDetailModol.getHouse().getDishName());
                                //设置实体类中的   address  楼盘信息 底下楼盘地址（楼盘地址）
                                tv_hourdetail_xqadder.setText(hourDetailModol.getHouse().getAddress());
                                tv_yueYueTime.setText(hourDetailModol.getHouse().appointmentTime);
                                tv_pay_choice.setText(hourDetailModol.getHouse().payWay);

                                // 0 零室；1 一室；2 二室；3 三室；4 四室；5 五室；6六室
                                switch (hourDetailModol.getHouse().roomNum) {
                                    case 0:
                                        tv_fangXing.setText("零室");
                                        break;
                                    case 1:
                                        tv_fangXing.setText("一室");
                                        break;
                                    case 2:
                                        tv_fangXing.setText("二室");
                                        break;
                                    case 3:
                                        tv_fangXing.setText("三室");
                                        break;
                                    case 4:
                                        tv_fangXing.setText("四室");
                                        break;
                                    case 5:
                                        tv_fangXing.setText("五室");
                                        break;
                                    case 6:
                                        tv_fangXing.setText("六室");
                                        break;
                                    default:
                                        break;
                                }
                            } else if (response.getString("code").equals("4002")) {
                                // Code "4002" shows the server message and opens LoginActivity,
                                // passing clazzName as "fromActivity".
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else {
                                Toast.makeText(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 预约看房
     */
    private void Commit() {
        // Posts a viewing appointment with the listing id, the text of time_tv and yuyue_name, and
        // the current sex value.
        String url = DSApi.SERVER + "house/appointment";
        Map<String, String> param = new HashMap<>();
        param.put("houseId", id);
        param.put("appointTime", time_tv.getText().toString());
        param.put("userName", yuyue_name.getText().toString());
        param.put("sex", sex); //性别
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error only the toast appears; the popup and the form fields
                        // are left as they are.
                        Toast.makeText(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            System.out.println("列表" + response.toString());
                            if (response.getString("code").equals("2000")) {

                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                // After code "2000" the popup is closed and the form is reset:
                                // name and time are emptied and both sex boxes are unchecked.
                                popupWindow.dismiss();
                                yuyue_name.setText("");
                                time_tv.setText("");
                                nan.setChecked(false);
                                nv.setChecked(false);


                            } else if (response.getString("code").equals("4002")) {
                                // On the other codes the popup is closed but the form keeps what
                                // was typed.
                                popupWindow.dismiss();
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else {
                                popupWindow.dismiss();
                                Toast.makeText(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    @Override
    public void onClick(View v) {
        // A token that is missing or empty sends any click to LoginActivity and skips every branch
        // below.
        if (TextUtils.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))) {
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
        } else {
            // This shared intent is used only by the building-detail branch.
            Intent intent = new Intent();
            switch (v.getId()) {
                // 修改
                case R.id.bt_xiu_gai:
                    //修改房源
                    Intent intents = new Intent(getApplicationContext(), IssueActivity.class);
                    // Opens IssueActivity in edit mode, with the listing id and the loaded model
                    // (null if no load has succeeded yet).
                    intents.putExtra("Xiu_Gai_Fang_Yuan", true);
                    intents.putExtra("Xiu_Gai_Fang_Yuan_Id", id);
                    intents.putExtra("entity", hourDetailModol);
                    startActivity(intents);
                    break;
                case R.id.bt_zan_ting_fa_bu: //暂停发布
                    // The toggle follows the button label set by setStatus. With "暂停发布" (status
                    // "0") it sends "2"; with "发布" (status "2") it sends "0".
                    if (bt_ztfb.getText().toString().contains("暂停发布")) {
//                      暂停发布
                        XiuGai("2");
                    } else {
//                      发布
                        XiuGai("0");
                    }
                    break;
                // 收藏
                case R.id.collect_im:
                    Collect();
                    break;
//                    点击楼盘信息
                case R.id.tv_hourdetail_xqdz:
                    // Ignores the click until a detail has loaded, since the building id comes
                    // from the model.
                    if (hourDetailModol != null) {
                        intent.setClass(this, HourDetailadderActivity.class);
//                        获取楼盘信息
                        intent.putExtra("id", hourDetailModol.getHouse().getDishId());
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_addMap:
                    if (hourDetailModol != null) {
                        // Hands the house's lat, lng and area name to CommonUtils.openMap.
                        CommonUtils.openMap(this, hourDetailModol.getHouse().getLat(), hourDetailModol.getHouse().getLng(), hourDetailModol.getHouse().getAreaName());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 收藏
     */
    private void Collect() {
        // Posts only the listing id. The icon then follows the returned "data" value, not the
        // icon's current state.
        dialog();
        String url = DSApi.SERVER + "house/collect";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismiss();
                        ToastUtil.showCenterToast(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss();
                        try {
                            if (response.getString("code").equals("2000")) {
                                // Data "true" shows the collected icon, and any other value shows
                                // can_collect; the server's message is shown either way.
                                if (response.getString("data").equals("true")) {
                                    collect_im.setImageResource(R.mipmap.xq_06);
                                    ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);

                                } else {
                                    collect_im.setImageResource(R.mipmap.can_collect);
                                    ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                }

                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);

                                // Same login redirect as in GetDetail, passing clazzName as
                                // "fromActivity".
                                Intent intent = new Intent();
                                intent.putExtra("fromActivity", clazzName);
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Called for the marker shown in addMarkersToMap; each call inflates a new detail_map view.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        //    自定义信息窗口
        // The layout is inflated with no parent, so the map gets a stand-alone view for the info
        // window.
        return getLayoutInflater().inflate(
                R.layout.detail_map, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; this class supplies the whole window from getInfoWindow instead.
        return null;
    }

    /**
     * Registered in setUpMap; a tap on the info window does nothing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Registered in setUpMap; the load callback does nothing, and the camera is moved from
     * GetDetail instead.
     */
    @Override
    public void onMapLoaded() {

    }

    /**
     * 修改房源状态
     */
    private void XiuGai(final String status) {

        // Sends the listing id with the wanted status; setStatus and onClick only use "0" and "2".
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("status", status);
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "ownerHouse/updStatus")
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, "")).params(params)
                .build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dismiss();
                Toast.makeText(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(JSONObject response) {
                dismiss();
                try {
                    // Only a "2000" reply refetches the detail, which runs setStatus again. On any
                    // other reply or a network error the buttons keep their old state and the user
                    // is told.
                    if (response.getString("code").equals("2000")) {
                        // Only a "2000" reply refetches the detail, which in turn re-runs
                        // setStatus; on any other reply or a network error the buttons keep their
                        // old state and the user is told.
                        GetDetail();
                    } else {
                        ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 0 已发布 1 已出租 2 暂停发布 3 审核中 4 审核失败
     *
     * @param status
     */
    private void setStatus(String status) {
        // Restores the default background and white text on every call, because case "4" replaces
        // them with a transparent background and gray text that would otherwise stay for later
        // statuses.
        bt_ycz.setBackgroundResource(R.mipmap.fyxqd_07);
        bt_ycz.setTextColor(getResources().getColor(R.color.white));
        // Values other than "0" to "4" change no visibility or label; only the style reset above
        // applies.
        switch (status) {
            case "0": //已发布
                // Status "0" shows the edit button and the pause toggle, and hides the status
                // badge.
                bt_ycz.setVisibility(View.GONE);
                bt_xg.setVisibility(View.VISIBLE);
                bt_ztfb.setVisibility(View.VISIBLE);
                bt_ztfb.setText("暂停发布");
                break;
            case "1": //已出租
                // Status "1" shows only the status badge, labelled 已出租.
                bt_ycz.setVisibility(View.VISIBLE);
                bt_xg.setVisibility(View.GONE);
                bt_ztfb.setVisibility(View.GONE);
                bt_ycz.setText("已出租");
                break;
            case "2": //暂停发布
                bt_ycz.setVisibility(View.GONE);
                // Status "2" shows the same buttons as "0", but the toggle now reads 发布, so a
                // click sends status "0".
                bt_xg.setVisibility(View.VISIBLE);
                bt_ztfb.setVisibility(View.VISIBLE);
                bt_ztfb.setText("发布");
                break;
            case "3": //审核中
                // Status "3" shows only the badge, labelled 审核中, so no edit or toggle is offered.
                bt_ycz.setVisibility(View.VISIBLE);
                bt_xg.setVisibility(View.GONE);
                bt_ztfb.setVisibility(View.GONE);
                bt_ycz.setText("审核中");
                break;
            case "4": //审核失败
                bt_ycz.setVisibility(View.VISIBLE);
                // Status "4" shows the badge and the edit button, and hides the toggle.
                bt_xg.setVisibility(View.VISIBLE);
                bt_ztfb.setVisibility(View.GONE);
                bt_ycz.setText("审核失败");
                bt_ycz.setBackgroundColor(getResources().getColor(R.color.transparent));
                bt_ycz.setTextColor(getResources().getColor(R.color.gray));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Mirrors the choice made in onCreate: with backToMain set, back opens MainActivity;
            // otherwise the page just closes.
            if (backToMain) {//判断  为true 返回首页
                // When started with "whererGo" true, back opens MainActivity; otherwise this
                // screen closes with finish().
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } else {
                finish();
            }
            return true;
        }
        // Every other key, and every back-key event other than ACTION_DOWN, goes to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }
}
