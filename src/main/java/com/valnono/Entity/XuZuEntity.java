/*
 * Holds a single time value as a string; not serializable.
 */
package com.valnono.Entity;

public class XuZuEntity {
    public String time;
}
