/*
 * One page of invited users: paging counters and flags plus a List of mUser rows, each holding a
 * head photo, id, user name and phone as Strings.
 */
package com.valnono.Entity;

import java.util.List;

public class InviteInnerEntity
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
    public List<mUser> list;

    public class mUser
    {
        /**
         * headPhoto : xxx
         * id : 4
         */

        public String headPhoto;
        public String id;
        public String userName;
        public String phone;
    }
}
