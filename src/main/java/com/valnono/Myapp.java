/*
 * Application subclass that stores itself and its application context in static fields when
 * created, and lazily fetches display metrics for density and screen size queries. The statics
 * stay null until onCreate runs, so getInstance and mContext must not be used before the
 * application is created.
 */
package com.valnono;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.LinkedList;
import java.util.List;

public class Myapp extends Application {
    public static Context mContext;
    private static Myapp instance;
    private DisplayMetrics displayMetrics = null;

    private List<Activity> mList=new LinkedList<Activity>();

    public static Myapp getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance=this;

        mContext=getApplicationContext();

    }


    public float getScreenDensity() {
        // Loads the resources' metrics on first use; later calls reuse the cached object unless
        // setDisplayMetrics replaces it.
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    public int getScreenHeight() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Passing null makes the next getter fetch fresh metrics from resources.
     */
    public void setDisplayMetrics(DisplayMetrics metrics) {
        displayMetrics = metrics;
    }
}
