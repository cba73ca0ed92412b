/*
 * Holds one contract's details: parties, rental period, rent and service fees, both payment
 * statuses and contact data, plus a nested house record. Every amount and rate is a string, so
 * callers must parse them before doing arithmetic.
 */
package com.valnono.Entity;

public class HeTongDetailEntity {
    public String id;
    public String houseId;
    public String userId;
    public String ownerId;
    public String startTime;
    public String endTime;
    public String price;//月租金
    public String totalPrice;//总租金
    public String userServiceFee;//用户服务费
    public String ownerServiceFee;//业主服务费
    public String ownerServiceRate;//业主服务费比率
    public String userServiceRate;//用户服务费比率
    public String userPayStatus;//用户付款状态
    public String ownerPayStatus;//业主付款状态
    public String year;
    public String month;
    public String phone;//联系电话
    public String userName;//用户姓名
    /**
     * Null until assigned; read it before using its fields.
     */
    public Hourse house;//房源信息
    public String attachment;
    public String deleteStatus;
    public String deleteTime;

    /**
     * Hourse is a non-static inner class, so each instance is bound to an enclosing
     * HeTongDetailEntity and cannot be created without one.
     */
    public class Hourse {
        public String id;
        public String name;
        public String listPic;//房源头图
        public String address;//地址
        public String allArea;//面积
        public String monthRent;//月租金
        public String ownerName;//业主姓名
        public String circleName;//所属商圈
        public String dishName;//所属楼盘
        public String floorNum;//楼层
        public String areaName;//所属区域
        public String ownerId;
        public String ownerPhone;
    }
}
