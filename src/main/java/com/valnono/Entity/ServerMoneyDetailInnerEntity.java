package com.valnono.Entity;

import java.io.Serializable;

/**
 * One ledger record. Amounts are float, so 4000.99 is stored only approximately; format for
 * display instead of comparing exactly.
 */
public class ServerMoneyDetailInnerEntity implements Serializable
{
    /**
     * fee : 4000.99
     * remark : contractPay
     * balance : 4000.99
     * createTime : 1494396429258
     * type : 5
     * userId : 1
     * id : f6576751-5c36-4dbe-a8ca-7846cac621c3
     * flag : 1
     */
    public float fee;
    public String remark;
    public float balance;
    public long createTime;
    public int type;
    public int userId;
    /**
     * A UUID string, unlike the numeric ids elsewhere.
     */
    public String id;
    public int flag;
}
