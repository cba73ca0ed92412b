/*
 * Holds one page of a paged list: page counters, first and last page flags, and an array of
 * FangYuanGuanLiInnerEnity rows for that page.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class FangYuanGuanLiEntity implements Serializable
{
    /**
     * totalPage : 1
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalRow : 1
     * pageSize : 10
     */

    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;
    public int pageSize;
    public FangYuanGuanLiInnerEnity[] list;

}
