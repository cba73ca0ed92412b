package com.valnono.Entity;

import java.util.List;

/**
 * Paged result of collected houses, filled by Gson from the server JSON; field names must match
 * the JSON keys exactly or the value stays at its Java default.
 */
public class CollectionListBean
{
    /**
     * totalPage : 1
     * pageNumber : 1
     * totalRow : 1
     * pageSize : 10
     * firstPage : true
     * lastPage : false
     */

    public int totalPage;
    public int pageNumber;
    public int totalRow;
    public int pageSize;
    public boolean firstPage;
    public boolean lastPage;
    /**
     * Holds only the current page; pageNumber and lastPage tell whether another request is needed.
     */
    public List<CollectionBean> list;

    /**
     * Non-static inner class, so Gson builds it without an enclosing instance; keep the no-arg
     * constructor reachable when editing.
     */
    public class CollectionBean {
        /**
         * dayRent : 2.0
         * recommend : 1
         * houseId : 12
         * userId : 0
         * circleId : 2
         * type : 0
         * title : 标题标题
         * floorNum : 4/6
         * areaName : 和平区
         * content : 描述描述描述描述
         * id : 6
         * allArea : 100
         * areaId : 1
         * appointTime : ------
         * status : 1
         * circleName : 大沽路
         * salePrice : 100000
         * name : 大沽路嘉华里哈哈哈嘎嘎嘎
         * createTime : 1493982526054
         */

        public double dayRent;
        public int recommend;
        public int houseId;
        public int circleId;
        public int type;
        public String title;
        public String floorNum;
        public String areaName;
        public String content;
        public int id;
        public int allArea;
        public int areaId;
        public String appointTime;
        public int status;
        public String circleName;
        /**
         * Held as int, so a sale price with a fraction or beyond about 2.1 billion will not parse
         * into this field.
         */
        public int salePrice;
        public String name;
        public String pics;
        /**
         * Epoch milliseconds, as the sample 1493982526054 shows, hence long rather than int.
         */
        public long createTime;
        public String photos;
    }
}
