/*
 * Serializable record of one item's id, title, picture and link strings.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class AdvEntity implements Serializable{
public int id;
    public String title;
    public String pic;
    public String href;
}
