/*
 * Holds a user's profile: location, contact details, identity card data and photos as Strings,
 * with sex and marriage status as ints.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable
{
    /**
     * area : 天津市
     * city : 红桥区
     * cregNum :
     * province : 天津市
     * sex : 1
     * marriageStatus : 1
     * job :
     * certification : 1
     */

    public String area;
    public String headPhoto;
    public String city;
    public String cregNum;
    public String address;
    public String userName;
    public String idcardFront;
    public String tel;
    public String province;
    public String birthday;
    public String idcardNum;
    /**
     * sex and marriageStatus are ints, so an absent key reads 0, while certification is kept as a
     * String.
     */
    public int sex;
    public int marriageStatus;
    public String phone;
    public String idcardBack;
    public String job;
    public String trueName;
    public String certification;

}
