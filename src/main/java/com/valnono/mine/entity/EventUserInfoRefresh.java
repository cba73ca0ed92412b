/*
 * A single-field message object whose isRefresh flag a sender sets for a receiver.
 */
package com.valnono.mine.entity;

public class EventUserInfoRefresh {
    public boolean isRefresh;
}
