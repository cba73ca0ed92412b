/*
 * Holds one house's details as text fields behind getters, plus four public fields that
 * IssueActivity.fill reads directly. Being Serializable lets it travel inside the HourDetailModol
 * passed as an Intent extra to the edit screen.
 */
package com.valnono.Entity;

import java.io.Serializable;

/**
 * The house of the detail page (house/get); carried to the edit screen inside HourDetailModol.
 */
public class HourDetailitemModol implements Serializable {
    /**
     * IssueActivity treats "0" as 整租 and any other value, null included, as 合租.
     */
    private String type;
    private String status;
    private String lat;
    private String lng;
    private String monthRent;
    private String photos;
    private String name;
    private String areaName;
    private String circleName;
    private String propertyFee;
    private String orientation;
    private String allArea;
    private String floorNum;
    private String renovation;
    private String description;
    private String dishName;
    private String address;
    /**
     * IssueActivity copies this into its own dishId, so an edited house can be submitted without
     * choosing its building again.
     */
    private String dishId;
    /**
     * These four fields are read directly rather than through getters. Making them private means
     * adding getters and changing IssueActivity.fill.
     */
    public String facilities;
    public String appointmentTime;
    public String payWay;
    /**
     * Used as the room spinner's position, so it must lie within that spinner's item range. As an
     * int it is 0 when never set.
     */
    public int roomNum;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getMonthRent() {
        return monthRent;
    }

    public String getPhotos() {
        return photos;
    }

    public String getName() {
        return name;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getPropertyFee() {
        return propertyFee;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getAllArea() {
        return allArea;
    }

    public String getFloorNum() {
        return floorNum;
    }

    public String getRenovation() {
        return renovation;
    }

    public String getDescription() {
        return description;
    }

    public String getDishName() {
        return dishName;
    }

    public String getAddress() {
        return address;
    }

    public String getDishId() {
        return dishId;
    }
}
