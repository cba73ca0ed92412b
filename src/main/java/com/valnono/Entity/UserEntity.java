/*
 * Serializable pairing of a user info record with its account record.
 */
package com.valnono.Entity;

import com.valnono.mine.entity.UserInfoBean;

import java.io.Serializable;

public class UserEntity implements Serializable {
     public UserInfoBean user;
    public AccountEntiy account;
}
