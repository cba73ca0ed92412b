/*
 * Serializable id and name pair; InnerEntity holds an array of these.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class QuYuEntity implements Serializable {

    public String id;
    public String name;

}
