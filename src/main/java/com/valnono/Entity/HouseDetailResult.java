/*
 * Holds a house's full detail, the customer tied to it and a collect flag. HouseBean mixes typed
 * values with many Object fields whose runtime type depends on how the data was filled, so readers
 * must check types before casting.
 */
package com.valnono.Entity;

public class HouseDetailResult {

    public HouseBean house;
    public CustomerBean customer;
    /**
     * Defaults to false when never assigned.
     */
    public boolean collect;

    public static class HouseBean {

        public int id;
        public int circleId;
        public int ownerId;
        public String name;
        public String address;
        public String photos;
        public int allArea;
        public long createTime;
        /**
         * dayRent and monthRent are Object, not numbers; casting one to Double fails if the stored
         * value is another type.
         */
        public Object dayRent;
        public Object monthRent;
        public int recommend;
        /**
         * Coordinates held as doubles; they read 0.0 when never filled, the default.
         */
        public double lat;
        public double lng;
        public int areaId;
        public int dishId;
        public String startTime;
        public String endTime;
        public double salePrice;
        public String floorNum;
        public int sortNum;
        public int type;
        public int status;
        /**
         * Each Object field below may hold any type or null; check with instanceof before use.
         */
        public Object orientation;
        public String description;
        public String circleName;
        public String areaName;
        public Object layout;
        public Object waterFee;
        public Object electricityFee;
        public Object propertyFee;
        public Object houseNum;
        public Object waterId;
        public Object buildYear;
        public Object renovation;
        public Object buildNum;
        public Object stationNum;
        public Object electricId;
        public Object propertyCompany;
        public String dishName;
        public int agentId;
        public String agentName;
        public String agentPhone;
        public String agentPhoto;
    }

    /**
     * CustomerBean keeps every field, including id, as a string.
     */
    public static class CustomerBean {

        public String id;
        public String phone;
        public String company;
        public String legalPerson;
        public String userName;
        public String trueName;
        public String ctype;
    }
}
