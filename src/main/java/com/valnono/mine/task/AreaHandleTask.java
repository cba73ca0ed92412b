/*
 * Downloads the area list from the server and stores it in the local "city" table. execute runs
 * doInBackground, which sends the POST request. The callback parses the reply with Gson into a
 * BaseBean holding a list of CityBean. onSuccessed passes that list to saveObjectToDb, which
 * writes the rows inside one transaction. A failed request changes nothing, and the task returns
 * no result.
 */
package com.valnono.mine.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valnono.Utils.Cn2Spell;
import com.valnono.Utils.DBHelper;
import com.valnono.base.DSApi;
import com.valnono.base.ObjectCallBack;
import com.valnono.base.bean.BaseBean;
import com.valnono.widget.citypicker.CityBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 地区数据处理task
 */
public class AreaHandleTask extends AsyncTask<String, Integer, Void> {
    /**
     * Context passed to the request callback and used to open the database through DBHelper.
     */
    private Context _context;

    public AreaHandleTask(Context context) {
        _context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... params) {
        loadData();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    private void loadData() {
        OkHttpUtils.post().url(DSApi.URL_MINE_AREA)
                .build()
                .execute(new ObjectCallBack<ArrayList<CityBean>>(_context) {

                    @Override
                    public BaseBean<ArrayList<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {

                        // The anonymous TypeToken subclass keeps the full generic type, so Gson
                        // builds the nested BaseBean of ArrayList of CityBean instead of plain
                        // maps.
                        Type listType = new TypeToken<BaseBean<ArrayList<CityBean>>>() {
                        }.getType();
                        BaseBean<ArrayList<CityBean>> baseBean = new Gson().fromJson(response.body().string(), listType);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<ArrayList<CityBean>> response, int id) {
                        saveObjectToDb(_context, response.data);

                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                    }
                });
    }

    private static void saveObjectToDb(Context context, ArrayList<CityBean> cityBeens) {
        // A null or empty list returns before any database is opened, so the table keeps its rows.
        if(cityBeens==null||cityBeens.isEmpty()){
            return;
        }
        SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
        try {
            db.beginTransaction();
            for (int i = 0; i < cityBeens.size(); i++) {
                ContentValues values = new ContentValues();
                final CityBean city = cityBeens.get(i);
                values.put("name", city.getName());
                values.put("id", Integer.valueOf(city.getId()));
                values.put("pinyin", Cn2Spell.getPinYin(city.getName()));
                // With CONFLICT_REPLACE, a row that breaks a unique or primary key constraint
                // replaces the stored row instead of failing the insert.
                db.insertWithOnConflict("city", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; an exception on
            // any row skips that call, so the whole batch is rolled back.
            db.endTransaction();
            db.close();
        }

    }

}
