/*
 * Serializable wrapper around an array of id-and-name area records.
 */
package com.valnono.Entity;

import java.io.Serializable;

public class InnerEntity implements Serializable {

    public QuYuEntity list[];


}
