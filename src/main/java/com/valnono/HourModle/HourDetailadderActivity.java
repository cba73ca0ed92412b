/*
 * Shows the details of one building project, identified by the "id" extra, by posting that id to
 * the server and filling a page of text views, an image pager and a 2D map from the reply.
 * onCreate prepares the map, binds the views and then starts the request. The asynchronous
 * callback writes into those views and places a red marker whose info window comes from
 * getInfoWindow. A location client is started whenever the map activates this class as its
 * location source, and it is stopped and discarded in onPause through deactivate.
 */
package com.valnono.HourModle;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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
import com.valnono.Entity.LoupDetailModol;
import com.valnono.Main.BaseAtivity;
import com.valnono.R;
import com.valnono.Tool.ViewPageDetail;
import com.valnono.Utils.MyGridView;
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
 * 楼盘详情
 */
public class HourDetailadderActivity extends BaseAtivity implements View.OnClickListener, LocationSource,
        AMapLocationListener,AMap.OnInfoWindowClickListener,
        AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    private TextView tv_name;
    private FrameLayout back;
    private MyGridView huor_gridview;
    private HourGvAadter hourGvAadter;
    private ViewPageDetail viewpager;
    /**
     * Project id read from the launching intent's "id" extra and sent as the dishId parameter;
     * onCreate assumes the intent carries extras, since getExtras() is dereferenced directly.
     */
    private String id;
    private TextView tv_hourdetail_name,dize_tv;
    private TextView tv_hourdetail_miaoshu;
    private TextView tv_hourdetail_xqadder;
    private MapView mapView;
    private AMap aMap;
    /**
     * Parsed "data" object of the latest successful reply; it stays null until the request returns
     * with code "2000".
     */
    private LoupDetailModol loupDetailModol;
    /**
     * Rebuilt from scratch on each reply that has photos, so the pager receives only the current
     * list.
     */
    private List<HomebannerModlo> imageUrls;
    private HomebannerModlo homebannerModlo;
    private TextView lvf_tv,kfs_tv,wuye_tv,cheku;
    /**
     * Created lazily in activate and set back to null in deactivate, so a null value means no
     * location updates are running.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Map-supplied sink for location fixes; only non-null between activate and deactivate, which
     * gates forwarding in onLocationChanged.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private TextView jianzumj,discs_tv,bzhmji_tv,dixiacs_tv,bzcg_tv;
    /**
     * Holds the most recently added marker; each call to addMarkersToMap replaces the reference.
     */
    Marker marker = null;
    MarkerOptions markerOption = new MarkerOptions();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourloupan);
        // Reading the id before anything else matters because intview ends by calling GetDetail,
        // which sends this value.
        id = getIntent().getExtras().getString("id");
        mapView = (com.amap.api.maps2d.MapView) findViewById(R.id.map);//显示地图
        // The MapView must get its own onCreate with the saved state before getMap is used in
        // init, otherwise the map has nothing to restore from.
        mapView.onCreate(savedInstanceState);
        init();
        intview();

    }

    private void init(){
        // The null guard keeps setUpMap to a single run per AMap instance, so listeners and styles
        // are not registered twice.
        if(aMap == null){
            aMap = mapView.getMap();
            setUpMap();
        }
    }


    /**
     * Registers this activity as location source, info window adapter, info window click listener
     * and map-loaded listener, styles the my-location dot with a black 1px stroke and translucent
     * blue fill, and turns off traffic, zoom controls and the location button.
     */
    private void setUpMap() {
      MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        //控制是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // With the my-location layer off, the style set above only takes effect if the layer is
        // enabled later.
        aMap.setMyLocationEnabled(false);
        aMap.setTrafficEnabled(false);// 不显示实时交通状况
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stopping location here means fixes are not delivered while the screen is paused; a later
        // activate builds a fresh client because deactivate nulls it.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwards to the MapView so the map's own state lands in the same bundle passed back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes arriving after deactivate are dropped because mListener is then null.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mListener.onLocationChanged(amapLocation);//显示定位显示的蓝色点
            } else {
                // Failed fixes only produce a log line with the SDK error code and message;
                // nothing is shown to the user.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A second activate while a client exists only swaps the listener; the running client
        // keeps delivering to the new one.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Starting after setLocationListener and setLocationOption ensures the first fix goes
            // to this class in high-accuracy mode.
            mlocationClient.startLocation();
        }
    }
    private void addMarkersToMap(LatLng latlng){
        // A fresh MarkerOptions per call avoids carrying settings from a previous marker; every
        // call adds another marker to the map.
        markerOption=new MarkerOptions();
        markerOption.position(latlng)
                .title("")
                .icon(BitmapDescriptorFactory
                        .defaultMarker(BitmapDescriptorFactory.HUE_RED))
                .draggable(true);


        marker = aMap.addMarker(markerOption);
        // showInfoWindow makes the map ask getInfoWindow for its view, so the inflated detail_map
        // layout appears right away without a tap.
        marker.showInfoWindow();
    }
    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Clearing the reference even when it was already null keeps activate's "null means not
        // running" check valid.
        mlocationClient = null;
    }
    private void intview() {
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_name.setText("楼盘详情");
        back=(FrameLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        viewpager=(ViewPageDetail)findViewById(R.id.viewpager);
        tv_hourdetail_name=(TextView)findViewById(R.id.tv_hourdetail_name);
        dize_tv=(TextView)findViewById(R.id.dize_tv);
        tv_hourdetail_miaoshu=(TextView)findViewById(R.id.tv_hourdetail_miaoshu);
        tv_hourdetail_xqadder=(TextView)findViewById(R.id.tv_hourdetail_xqadder);
        jianzumj=(TextView)findViewById(R.id.jianzumj);
        discs_tv=(TextView)findViewById(R.id.discs_tv);
        bzhmji_tv=(TextView)findViewById(R.id.bzhmji_tv);
        dixiacs_tv=(TextView)findViewById(R.id.dixiacs_tv);
        bzcg_tv=(TextView)findViewById(R.id.bzcg_tv);
        kfs_tv=(TextView)findViewById(R.id.kfs_tv);
        lvf_tv=(TextView)findViewById(R.id.lvf_tv);
        wuye_tv=(TextView)findViewById(R.id.wuye_tv);
        cheku=(TextView)findViewById(R.id.cheku);

        // GetDetail runs last because its callback writes into every view looked up above; calling
        // it earlier could reach unbound fields.
        GetDetail();
    }
    /**
     * 获取楼盘详情
     */
    private void GetDetail() {
        Log.i("TAG", "id="+id);
        String url = DSApi.SERVER + "house/buildDish";
        Map<String, String> param = new HashMap<String, String>();
        param.put("dishId", id);
        // The token header comes from shared preferences and falls back to an empty string when
        // the user has never stored one.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(HourDetailadderActivity.this).getString(SystemConsts.USER_TOKEN,""))
                .params(param)
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        // Network failures only show a toast; the views keep their layout
                        // defaults.
                        Toast.makeText(HourDetailadderActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("列表" + response.toString());
                            // Code "2000" is the success branch, "4002" sends the user to login,
                            // and any other code shows the server's msg text.
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                loupDetailModol = gson.fromJson(response.getString("data"),
                                        LoupDetailModol.class);
                                if(loupDetailModol!=null){
                                    // Lat and lng arrive as strings; a building without them
                                    // gets no map position and no marker.
                                    if(!TextUtils.isEmpty(loupDetailModol.getLat())&&!TextUtils.isEmpty(loupDetailModol.getLng())){
                                        LatLng latlng=new LatLng(Double.parseDouble(loupDetailModol.getLat()),Double.parseDouble(loupDetailModol.getLng()));
                                        // Zoom level 16 centres the camera tightly on the building
                                        // before the marker is added at the same point.
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,16));
                                        addMarkersToMap(latlng);
                                    }
                                    //图片数据对接

                                    if(loupDetailModol.getPhotos()!=null&&!loupDetailModol.getPhotos().equals("")){
                                        // Photos arrive as one comma-separated string, for example
                                        // "a.jpg,b.jpg" becomes two banner entries; split drops
                                        // trailing empty pieces, so "a.jpg,b.jpg," still yields
                                        // two.
                                        String[] strimg=loupDetailModol.getPhotos().split(",");
                                        imageUrls=new ArrayList<HomebannerModlo>();
                                        for(int i=0;i<strimg.length;i++){
                                            homebannerModlo=new HomebannerModlo();
                                            homebannerModlo.setPic(strimg[i]);
                                            // Only the picture URL is meaningful here; href, id
                                            // and title are filled with empty strings because the
                                            // banner model is reused for plain images.
                                            homebannerModlo.setHref("");
                                            homebannerModlo.setId("");
                                            homebannerModlo.setTitle("");
                                            imageUrls.add(homebannerModlo);
                                        }
                                        // The pager is fed only when photos exist, so a reply
                                        // without photos leaves it with whatever it already
                                        // showed.
                                        viewpager.getDataFromservice(imageUrls);
                                    }
                                    tv_hourdetail_name.setText(loupDetailModol.getName());
                                    // Area and circle names are joined with three spaces into one
                                    // line.
                                    dize_tv.setText(loupDetailModol.getAreaName()+"   "+loupDetailModol.getCircleName());
                                    // Each numeric field below follows the same rule: a null or
                                    // empty value shows "暂无数据", otherwise the value is shown with
                                    // its unit appended, m² for areas, 层 for floor counts and %
                                    // for the green rate, as in "35" becoming "35%".
                                    if (loupDetailModol.getBuildArea()!=null&&!loupDetailModol.getBuildArea().equals("")){
                                        jianzumj.setText(loupDetailModol.getBuildArea()+"m²");
                                    }else{
                                        jianzumj.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getUpLayer()!=null&&!loupDetailModol.getUpLayer().equals("")){
                                        discs_tv.setText(loupDetailModol.getUpLayer()+"层");
                                    }else{
                                        discs_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getFloorArea()!=null&&!loupDetailModol.getFloorArea().equals("")){
                                        bzhmji_tv.setText(loupDetailModol.getFloorArea()+"m²");
                                    }else{
                                        bzhmji_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getDownLayer()!=null&&!loupDetailModol.getDownLayer().equals("")){
                                        dixiacs_tv.setText(loupDetailModol.getDownLayer()+"层");
                                    }else{
                                        dixiacs_tv.setText("暂无数据");
                                    }
                                    // Carport, floor height, property company and developer are
                                    // shown as received, without a unit.
                                    if (loupDetailModol.getCarport()!=null&&!loupDetailModol.getCarport().equals("")){
                                        cheku.setText(loupDetailModol.getCarport());
                                    }else{
                                        cheku.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getFloorHeight()!=null&&!loupDetailModol.getFloorHeight().equals("")){
                                        bzcg_tv.setText(loupDetailModol.getFloorHeight());
                                    }else{
                                        bzcg_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getGreenRate()!=null&&!loupDetailModol.getGreenRate().equals("")){
                                        lvf_tv.setText(loupDetailModol.getGreenRate()+"%");
                                    }else{
                                        lvf_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getPropertyCompany()!=null&&!loupDetailModol.getPropertyCompany().equals("")){
                                        wuye_tv.setText(loupDetailModol.getPropertyCompany());
                                    }else{
                                        wuye_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getDeveloper()!=null&&!loupDetailModol.getDeveloper().equals("")){
                                        kfs_tv.setText(loupDetailModol.getDeveloper());
                                    }else{
                                        kfs_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getIntroduc()!=null&&!loupDetailModol.getIntroduc().equals("")){
                                        // All spaces are stripped from the introduction, so "A B
                                        // C" is displayed as "ABC".
                                        tv_hourdetail_miaoshu.setText(loupDetailModol.getIntroduc().replace(" ",""));
                                    }else{
                                        tv_hourdetail_miaoshu.setText("暂无数据");
                                    }
                                    // The address has no fallback text, unlike the fields above.
                                    tv_hourdetail_xqadder.setText(loupDetailModol.getAddress());

                                }
                            }else if(response.getString("code").equals("4002")){
                                ToastUtil.showCenterToast(HourDetailadderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailadderActivity.this, LoginActivity.class);
                                // The current class name goes along as "fromActivity" so the login
                                // screen can tell where it was opened from.
                                intent.putExtra("fromActivity",clazzName);
                                startActivity(intent);
                            }else{
                                Toast.makeText(HourDetailadderActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // A missing "code", "data" or "msg" key ends here with only a stack
                            // trace, leaving the screen partly filled.
                            e.printStackTrace();
                        }
                    }
                });
    }
    @Override
    public void onClick(View v) {
        // Only the back frame is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The returned layout replaces the whole info window frame, and the same view is built for
        // any marker passed in.
        return getLayoutInflater().inflate(R.layout.detail_map,null);
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the info window entirely to getInfoWindow.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }
}
