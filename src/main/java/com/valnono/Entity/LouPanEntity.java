/*
 * Serializable id and name pair, both kept as strings.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class LouPanEntity implements Serializable {

    public String id;
    public String name;

}
