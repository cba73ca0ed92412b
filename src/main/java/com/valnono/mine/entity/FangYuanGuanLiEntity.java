/*
 * One serializable page of FangYuanGuanLiInnerEnity items, with paging counters and first/last
 * flags beside the item array.
 */
package com.valnono.mine.entity;

import com.valnono.Entity.FangYuanGuanLiInnerEnity;

import java.io.Serializable;

public class FangYuanGuanLiEntity implements Serializable{
    public int pageNumber;
    public int pageSize;
    public int totalPage;
    public int totalRow;
    public boolean firstPage;
    public boolean lastPage;

    public FangYuanGuanLiInnerEnity[]list;

}
