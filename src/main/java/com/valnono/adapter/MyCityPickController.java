/*
 * Shows a city list with a letter side bar inside a given root view and reports the tapped city
 * name to a listener. The constructor binds the views, builds the adapter, then loads data. Cities
 * are read from the local SQLite table "mycity" sorted by pinyin; when it holds none, they are
 * fetched from the server with an OkHttp POST and parsed by Gson. Each fetched city is stored with
 * a pinyin spelling computed from its name, and the table is then re-read into the adapter.
 * Touching a letter on the side bar scrolls the list to that letter's first row.
 */
package com.valnono.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.R;
import com.valnono.Utils.Cn2Spell;
import com.valnono.Utils.CommonUtils;
import com.valnono.Utils.DBHelper;
import com.valnono.Utils.ToastUtil;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.valnono.widget.HKDialogLoading;
import com.valnono.widget.citypicker.CityBean;
import com.valnono.widget.citypicker.L;
import com.valnono.widget.citypicker.LetterSideBar;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyCityPickController implements LetterSideBar.OnTouchLetterListener {

    private TextView mTvMask;
    private LetterSideBar mLsSidebar;
    private ListView mLvCityList;
    private HKDialogLoading hkDialogLoading = null;
    private MyCityAdapter mAdapter;
    private View mRootView;
    private Context mContext;

    public interface OnCitySelectedListener{
        void onCitySelected(String cityName);
    }

    /**
     * Order matters here: initView assigns mLvCityList before setAdapter uses it, and mAdapter
     * must exist before loadData, because both loadData and saveObjectToDb call mAdapter.setData.
     */
    public MyCityPickController(Context mContext, final View mRootView, final OnCitySelectedListener onCitySelectedListener) {
         this.mRootView=mRootView;
         this.mContext=mContext;
        hkDialogLoading = new HKDialogLoading(mContext, R.style.HKDialog);
        initView();
        mAdapter = new MyCityAdapter(mContext, new MyCityAdapter.OnSelectedListener() {
            @Override
            public void onSelected(String cityName) {
                onCitySelectedListener.onCitySelected(cityName);
            }
        });
        mLvCityList.setAdapter(mAdapter);
        loadData();
    }

    private void initView(){
        mTvMask = (TextView) mRootView.findViewById(R.id.id_tv_mask);
        mLsSidebar = (LetterSideBar)mRootView. findViewById(R.id.id_ls_sidebar);
        mLvCityList = (ListView)mRootView. findViewById(R.id.id_lv_citys);

        mLsSidebar.setOverLayTextView(mTvMask);
        mLsSidebar.setOnTouchLetterListener(this);
    }

    @Override
    public void onLetterSelected(String letter) {
        // getPosition gives -1 when no row belongs to the letter; in that case the list stays
        // where it is.
        int position = mAdapter.getPosition(letter);
        if(position != -1){
            mLvCityList.setSelection(position);
        }
    }


    private void loadData(){
        // A table with at least one row is shown directly. An empty table triggers a network
        // fetch, which fills the list later through saveObjectToDb.
        if(getAllCities()!=null&&!getAllCities().isEmpty()){
            mAdapter.setData(getAllCities());
        }else{
            loadAreaData();
        }
    }


    public List<CityBean> getAllCities() {
        SQLiteDatabase db =DBHelper.getInstance(mContext).getReadableDatabase();
        // Rows come back sorted by the pinyin column saved at insert time, so a city whose
        // spelling starts with "b" comes before one starting with "s".
        Cursor cursor = db.query("mycity", null, null, null, null, null, "pinyin asc");
        List<CityBean> allCities = new ArrayList<>();
        while (cursor.moveToNext()) {
            allCities.add(cursor2Pojo(cursor));
        }
        cursor.close();
        db.close();
        L.d(allCities.toString());
        return allCities;
    }

    private  CityBean cursor2Pojo(final Cursor cursor) {
        // Reads the name, id and pinyin columns by name, so the table must have all three.
        if(cursor == null) return null;
        CityBean pojo = new CityBean();
        pojo.setName(cursor.getString(cursor.getColumnIndex("name")));
        pojo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        pojo.setPinyin(cursor.getString(cursor.getColumnIndex("pinyin")));
        return pojo;
    }


    private void loadAreaData(){
        // Without a network connection, the user gets a toast and nothing is fetched, so an empty
        // table leaves the list empty.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            ToastUtil.show(mContext, "请检查网络！");
            return;
        }
        final String url = DSApi.SERVER + "base/city";
        // The loading dialog is shown before the request and dismissed in either onFailed or
        // onResponse.
        hkDialogLoading.show();
        OkHttpUtils.post().url(url).build().execute(new ObjectCallBack<ArrayList<CityBean>>(mContext) {

            @Override
            public BaseBean<ArrayList<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {
                // TypeToken keeps the full generic type, so Gson builds CityBean elements inside
                // the BaseBean wrapper instead of plain maps.
                Type type = new TypeToken<BaseBean<ArrayList<CityBean>>>() {
                }.getType();
                BaseBean<ArrayList<CityBean>> areas = new Gson().fromJson(response.body().string(), type);
                return areas;
            }

            @Override
            protected void onSuccessed(BaseBean<ArrayList<CityBean>> response, int id) {
                // saveObjectToDb writes the list and then refreshes the adapter from the table.
                saveObjectToDb(mContext, response.data);
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                hkDialogLoading.dismiss();
            }

            @Override
            public void onResponse(BaseBean<ArrayList<CityBean>> response, int id) {
                super.onResponse(response, id);
                hkDialogLoading.dismiss();
            }

        });
    }




    private void saveObjectToDb(Context context, ArrayList<CityBean> citys) {
        // A null or empty list writes nothing and leaves the adapter unchanged.
        if(citys==null||citys.isEmpty()){
            return;
        }
        ContentValues values;
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            // All inserts share one transaction. If any insert throws, setTransactionSuccessful is
            // skipped, and endTransaction rolls back every row written in this call.
            db.beginTransaction();
            for(int i = 0; i < citys.size(); i++){
                values = new ContentValues();
                CityBean city = citys.get(i);
                values.put("name", city.getName());
                values.put("id", city.getId());
                // The pinyin is derived locally from the name and is the column getAllCities sorts
                // by.
                values.put("pinyin", Cn2Spell.getPinYin(city.getName()));
                // CONFLICT_REPLACE overwrites an existing row that clashes on a unique constraint,
                // so storing the same cities again does not fail.
                db.insertWithOnConflict("mycity", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            db.endTransaction();
            db.close();
            // This runs in finally, so the adapter is reloaded even after a rollback and then
            // shows whatever the table still holds.
            mAdapter.setData(getAllCities());
        }
    }



}
