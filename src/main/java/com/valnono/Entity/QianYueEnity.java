/*
 * Serializable holder of an id and an owner service fee, both strings.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class QianYueEnity implements Serializable{
    public String ownerServiceFee;
    public String id;
}
