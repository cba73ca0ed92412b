/*
 * Serializable detail record combining an owner record, a collect value held as a string, and a
 * house record, each reachable through plain getters and setters.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class HourDetailModol implements Serializable {
    private OwnerModol owner;
    private String collect;
    private HourDetailitemModol house;
    public OwnerModol getOwner() {
        return owner;
    }

    public void setOwner(OwnerModol owner) {
        this.owner = owner;
    }

    /**
     * Returns the text exactly as stored; null until set.
     */
    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public HourDetailitemModol getHouse() {
        return house;
    }

    public void setHouse(HourDetailitemModol house) {
        this.house = house;
    }

}
