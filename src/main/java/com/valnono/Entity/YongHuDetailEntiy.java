/*
 * Serializable user profile with photo, names, contact numbers, identity card data, location and
 * job, all as strings.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class YongHuDetailEntiy implements Serializable {
    public String headPhoto;//用户头像
    public String userName;//昵称
    public String trueName;//姓名
    public String birthday;
    public String tel; //联系人电话
    public String sex;
    public String idcardNum;
    public String address;
    public String phone;  //用户手机号
    public String idcardFront;//身份证图片
    public String idcardBack;//身份证图片
    public String province;
    public String city;
    public String area;
   public String job;
    /**
     * The only int field here; it reads 0 until set, the same as an explicit zero.
     */
    public int marriageStatus; //婚姻状态
    public String certification;
}
