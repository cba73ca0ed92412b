package com.valnono.HourModle;

/**
 * The adapter of the building page's grid of houses, which that page declares but never fills.
 */
public class HourGvAadter {
}
