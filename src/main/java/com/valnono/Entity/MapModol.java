package com.valnono.Entity;

/**
 * The object a map marker may carry; the markers here carry none.
 */
public class MapModol {
}
