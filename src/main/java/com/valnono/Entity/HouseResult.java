/*
 * Serializable page of house listings: totalRow, totalPage, pageNumber, pageSize and the
 * first/last flags describe the page, and list holds its entries.
 */
package com.valnono.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Paging wrapper of houses.
 */
public class HouseResult implements Serializable {

    public int totalRow;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int pageSize;
    public List<ListBean> list;

    /**
     * ListBean keeps a short form of a house, with numeric rents and price stored as doubles.
     */
    public static class ListBean implements Serializable {

        public int id;
        public String name;
        public String address;
        public int allArea;
        public double monthRent;
        public int areaId;
        public int circleId;
        public double lat;
        public double lng;
        /**
         * dayRent and monthRent default to 0.0 when not filled, which looks the same as a real
         * zero rent.
         */
        public double dayRent;
        public int type;
        public int status;
        public double salePrice;
        public String floorNum;
        public int recommend;
        public String areaName;
        public String photos;
        public String circleName;
    }
}
