/*
 * Serializable record describing one property listing with location, area, rent, price and photo
 * fields. Most values, even coordinates and rents, are kept as strings, while dayRent, recommend
 * and type are ints.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class FangYuanGuanLiInnerEnity  implements Serializable {
    public String id;
    public String address;
    public int dayRent;
    public String circleId;
    public String createTime;
    public String areaId;
    public String status;
    public String allArea;
    public int recommend;
    public String name;
    public String lat;
    public String lng;
    public String listPic;
    public String circleName;
    public String remark;
    public int type;
    public String salePrice;
    public String floorNum;
    public String photos;
    public String areaName;
    public String monthRent;
}
