package com.valnono.Entity;

import java.io.Serializable;

/**
 * The owner of a house in the detail (house/get); none of its fields is read.
 */
public class OwnerModol implements Serializable {
}
