/*
 * A serializable page of scheduled viewings: paging counters and first/last flags, plus the
 * ScheduleBean array. Each entry combines listing details such as area, rent, photos and floor
 * with the visitor's name, phone and sex and an appointment time.
 */
package com.valnono.mine.entity;

import java.io.Serializable;

public class ScheduleListBean implements Serializable {
    public int pageNumber;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public boolean firstPage;
    public boolean lastPage;

    public ScheduleBean[] list;

    /**
     * Static nested class, so unlike CollectionBean it can be created and deserialized without an
     * enclosing ScheduleListBean.
     */
    public static class ScheduleBean implements Serializable {
        public int id;
        public int houseId;
        public String houseStatus;
        public int sex;
        public String name;
        public int areaId;
        public String areaName;
        public int circleId;
        public String circleName;
        public String floorNum;
        public int allArea;
        public String address;
        public String monthRent;
        public String photos;
        public int recommend;
        /**
         * createTime is a long here, while HeTongEntity stores the same name as a String.
         */
        public long createTime;
        public int type;
        public String userId;
        public String userName;
        public String userPhone;
        public int status;
        public String appointTime;
        public int salePrice;
        public double dayRent;
    }
}
