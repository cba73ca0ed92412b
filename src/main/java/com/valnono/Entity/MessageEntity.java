/*
 * Serializable message record; every field, including type, status and time, is a string.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class MessageEntity implements Serializable {
    public String id;
    public String title;
    public String content;
    public String type;
    public String status;
    public String createTime;
    public String agentId;

}
