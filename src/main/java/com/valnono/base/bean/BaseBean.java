package com.valnono.base.bean;

/**
 * The server's reply envelope: code 2000 is success, 4000 no advert, 4002 a token to renew.
 */
public class BaseBean<T> {
    public int code;
    public String msg;
    /**
     * The type of data depends on how the reply was parsed; see ObjectCallBack.
     */
    public T data;
}
