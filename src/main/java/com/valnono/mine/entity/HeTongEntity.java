/*
 * A serializable page of contract records: paging counters and first/last flags, plus the
 * InnerENity array in list. Every InnerENity field is a String, so numbers and times arrive as
 * text; HtTongAdater parses createTime as epoch milliseconds.
 */
package com.valnono.mine.entity;

import java.io.Serializable;

public class HeTongEntity  implements Serializable{
    public int pageNumber;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public boolean firstPage;
    public boolean lastPage;

    public InnerENity[]list;

    /**
     * Non-static inner class, so serializing it also writes its enclosing HeTongEntity; that outer
     * class must therefore be Serializable too.
     */
    public class InnerENity implements  Serializable{
        public String ownerPayStatus;
        public String id;
        public String houseId;
        public String userId;
        public String name;
        public String phone;
        public String month;
        public String year;
        public String totalPrice;
        public String price;
        public String startTime;
        public String endTime;
        public String ownerServiceRate;
        public String ownerServiceFee;
        public String userServiceRate;
        public String userServiceFee;
        public String createTime;
        public String userName;
        public String ownerId;
        public String attachment;
        public String deleteStatus;
        public String deleteTime;
    }
}
