/*
 * One page of collected listings held as plain data: the paging fields place the page within the
 * full result, and list carries the CollectionBean rows that CollectionAdater displays.
 */
package com.valnono.mine.entity;

import java.util.List;

public class CollectionListBean {
    public int pageNumber;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public boolean firstPage;
    public boolean lastPage;

    public List<CollectionBean> list;

    /**
     * Non-static inner class, so creating an instance needs an enclosing CollectionListBean.
     */
    public class CollectionBean {
        public int id;
        public int houseId;
        public String floorNum;
        public String areaName;
        public int areaId;
        public int circleId;
        public String circleName;
        public String name;
        public int allArea;
        /**
         * CollectionAdater reads this as a comma-separated list of possibly quoted names and shows
         * only the first one.
         */
        public String photos;
        /**
         * In CollectionAdater, 0 hides the recommend tag and any other value shows it.
         */
        public int recommend;
        public long createTime;
        public int type;
        /**
         * Rent per square metre per day, shown as the price in CollectionAdater.
         */
        public double dayRent;
        public int salePrice;
        public String appointTime;
        public String title;
        public String content;
        public String pics;
        public int status;
    }
}
