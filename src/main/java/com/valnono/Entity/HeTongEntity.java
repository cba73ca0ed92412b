/*
 * Holds one page of contract records, with paging counters and flags at the top level and an array
 * of InnerENity rows below them.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class HeTongEntity implements Serializable
{
    /**
     * totalPage : 1
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalRow : 1
     * pageSize : 10
     */

    public int                                     totalPage;
    public int                                     pageNumber;
    public boolean                                 firstPage;
    public boolean                                 lastPage;
    public int                                     totalRow;
    public int                                     pageSize;
    /**
     * Array of contract rows for this page; a response without a list key leaves it null, so
     * callers must check it before iterating.
     */
    public InnerENity[]                            list;

    /**
     * Every field here is a String, so amounts, months and times must be parsed by the caller, and
     * an absent key leaves a field null rather than zero. Because this is a non-static inner
     * class, serializing a row also writes its enclosing HeTongEntity, which is why that outer
     * class must be Serializable too.
     */
    public class InnerENity implements Serializable
    {
        /**
         * totalPrice : 8000
         * attachment : http://xxx
         * price : 1500
         * deleteStatus : 0
         * month : 4
         * endTime : 1499788800
         * deleteTime : 1499043145357
         * userId : 1
         * id : 9
         * createTime : 1493971200
         * houseId : 14
         * startTime : 1496284800
         */
        public String totalPrice;
        public String attachment;
        public String phone;
        public String price;
        public String deleteStatus;
        public String month;
        public String endTime;
        public String deleteTime;
        public String name;
        public String userId;
        public String id;
        public String createTime;
        public String houseId;
        public String userName;
        public String startTime;
        public String year;
        public String ownerServiceFee;//服务费
        public String ownerServiceRate;//服务费率
        public String userServiceFee;//服务费
        public String userServiceRate;//服务费率
        public String ownerId;//房东ID
        public String ownerPayStatus;//房东支付服务费


    }
}
