/*
 * Holds a building's details as text, with getters only and no setters or constructor. Values
 * reach it only by being written into the fields directly. Nothing here parses a field into a
 * number, so any unit or format is whatever the sender put in the text.
 */
package com.valnono.Entity;

/**
 * A building (楼盘) as house/buildDish sends it; every field is text.
 */
public class LoupDetailModol {
    /**
     * Coordinates stay text, the form CommonUtils.openMap takes when it builds its geo: link, so
     * showing the place needs no number parsing.
     */
    private String lat;
    private String lng;
    private String photos;
    private String name;
    private String areaName;
    private String circleName;
    private String buildArea;
    private String upLayer;
    private String floorArea;
    private String downLayer;
    private String carport;
    private String floorHeight;
    private String greenRate;
    private String propertyCompany;
    private String developer;
    private String introduc;
    private String address;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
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

    public String getBuildArea() {
        return buildArea;
    }

    public String getUpLayer() {
        return upLayer;
    }

    public String getFloorArea() {
        return floorArea;
    }

    public String getDownLayer() {
        return downLayer;
    }

    public String getCarport() {
        return carport;
    }

    public String getFloorHeight() {
        return floorHeight;
    }

    public String getGreenRate() {
        return greenRate;
    }

    public String getPropertyCompany() {
        return propertyCompany;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getIntroduc() {
        return introduc;
    }

    public String getAddress() {
        return address;
    }
}
