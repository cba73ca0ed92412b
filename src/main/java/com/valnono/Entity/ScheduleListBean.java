/*
 * Holds one page of schedule rows: paging counters and first and last page flags, plus an array of
 * ScheduleBean entries. Each entry mixes house details such as area, circle, floor and price with
 * the user's name, phone and sex.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class ScheduleListBean implements Serializable{


    /**
     * totalPage : 1
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalRow : 1
     * pageSize : 10
     */

    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public int pageSize;
    public ScheduleBean[] list;

    /**
     * Static nested, unlike the inner row classes of the other list beans, so a row can be created
     * and serialized without an enclosing ScheduleListBean.
     */
    public static class ScheduleBean implements Serializable{
        /**
         * dayRent : 2
         * monthRent : 2
         * houseStatus : 0
         * recommend : 1
         * houseId : 12
         * userId : 1
         * circleId : 2
         * id : 10
         * salePrice : 100000
         * sex : 0
         * allArea : 100
         * address : 津塘路与大沽路交口
         * areaId : 1
         * appointTime : ------
         * status : 2
         * circleName : 大沽路
         * areaName : 和平区
         * createTime : 1493971279186
         * name : 大沽路嘉华里哈哈哈嘎嘎嘎
         * floorNum : 4/6
         */

        public double dayRent;
        /**
         * Types are mixed: dayRent is a double while monthRent and houseStatus are Strings, and
         * userId is a String here though houseId and circleId are ints.
         */
        public String monthRent;
        public String houseStatus;
        public int recommend;
        /**
         * type has no entry in the sample above; like every int field, it reads 0 when the key is
         * absent.
         */
        public int type;
        public int houseId;
        public String userId;
        public int circleId;
        public int id;
        public String userPhone;
        public int salePrice;
        public int sex;
        public int allArea;
        public String address;
        public int areaId;
        public String appointTime;
        public int status;
        public String circleName;
        public String areaName;
        public String userName;
        public String photos;
        /**
         * A long is needed because sample values such as 1493971279186 exceed the int maximum of
         * 2147483647.
         */
        public long createTime;
        public String name;
        public String floorNum;
    }
}
