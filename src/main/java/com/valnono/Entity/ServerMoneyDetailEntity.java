/*
 * Holds one page of money detail records: paging counters and flags plus an array of
 * ServerMoneyDetailInnerEntity rows, each with fee, balance, remark, type and time.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class ServerMoneyDetailEntity implements Serializable
{

    /**
     * totalPage : 1
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalRow : 2
     * pageSize : 10
     * list : [{"fee":4000.99,"remark":"contractPay","balance":4000.99,"createTime":1494396429258,"type":5,"userId":1,"id":"f6576751-5c36-4dbe-a8ca-7846cac621c3","flag":1},{"fee":1000.99,"remark":"contractPay","balance":1000.99,"createTime":1494396326488,"type":5,"userId":1,"id":"6ca9593e-385b-42f5-9ba6-b8175432b545","flag":1}]
     */

    public int                            totalPage;
    public int                            pageNumber;
    public boolean                        firstPage;
    public boolean                        lastPage;
    public int                            totalRow;
    public int                            pageSize;
    /**
     * In the sample, totalRow is 2 and both rows fit on a single page of size 10, so totalPage is
     * 1 and both page flags are true.
     */
    public ServerMoneyDetailInnerEntity[] list;

}
