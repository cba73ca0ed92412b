/*
 * Serializable page of bills. The paging counters and first/last flags describe which page the
 * list holds, and each ListBean carries the same fields as a single bill detail.
 */
package com.valnono.Entity;

import java.io.Serializable;
import java.util.List;

public class BillResult implements Serializable{

    public int totalRow;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int pageSize;
    /**
     * Entries of this page; null until assigned, as for any reference field.
     */
    public List<ListBean> list;

    public static class ListBean implements Serializable {

        public int id;
        public String name;
        public long createTime;
        public Object payTime;
        public double totalFee;
        public int status;
        public String address;
        public double rentFee;
        public double propertyFee;
        public double electricityFee;
        public double waterFee;
    }
}
