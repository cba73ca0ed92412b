/*
 * Plain data holder for one bill: its id, name, times, status, address, a total and four separate
 * fee amounts.
 */
package com.valnono.Entity;

public class BillDetailResult {

    public int id;
    public String name;
    public long createTime;
    /**
     * payTime is typed Object, so callers must check its runtime type before casting it.
     */
    public Object payTime;
    public double totalFee;
    public int status;
    public String address;
    public double rentFee;
    public double propertyFee;
    public double electricityFee;
    public double waterFee;
}
