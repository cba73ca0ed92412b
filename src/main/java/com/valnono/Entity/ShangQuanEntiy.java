/*
 * Serializable id and name record that also stores its area's id.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class ShangQuanEntiy implements Serializable {

    public String id;
    public String name;
    public String areaId;

}
