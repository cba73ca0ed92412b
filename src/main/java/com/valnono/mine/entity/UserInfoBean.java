/*
 * Serializable holder of one user's profile: location parts, contact numbers, names,
 * identity-document fields and personal details; sex and marriageStatus are integer codes and
 * everything else is text.
 */
package com.valnono.mine.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public String province;
    public String city;
    public String area;
    public String address;
    public String headPhoto;
    public String phone;
    public String userName;
    public String certification;
    public String trueName;
    public int sex;
    public String birthday;
    public int marriageStatus;
    public String idcardNum;
    public String idcardFront;
    public String idcardBack;
    public String cregNum;
    public String job;
    public String tel;

}
