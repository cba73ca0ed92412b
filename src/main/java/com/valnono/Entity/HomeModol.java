/*
 * Groups a list of banner records with one message-summary record, exposed through plain getters
 * and setters that store the given references directly.
 */
package com.valnono.Entity;

import java.util.ArrayList;

public class HomeModol {
    private ArrayList<HomebannerModlo> banner;
    private HomeMsgModol msg;

    /**
     * Returns the stored list itself, so changes made through it affect this object.
     */
    public ArrayList<HomebannerModlo> getBanner() {
        return banner;
    }

    public void setBanner(ArrayList<HomebannerModlo> banner) {
        this.banner = banner;
    }

    public HomeMsgModol getMsg() {
        return msg;
    }

    public void setMsg(HomeMsgModol msg) {
        this.msg = msg;
    }
}
