package com.valnono.Entity;

/**
 * Payload of an upload or sign response; only the fields declared here are read from data.
 */
public class PicEntity
{
    /**
     * msg : 您已签署过合同！
     * profit : 0
     * code : 2000
     * data : xxx
     * reward : 2
     * type : 2
     */

    public String profit;
    public String id;
    public String reward;
    public String type;
    public String pic;

}
