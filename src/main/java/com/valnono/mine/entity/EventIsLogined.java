/*
 * A single-field message object whose isLogined flag carries a logged-in state.
 */
package com.valnono.mine.entity;

public class EventIsLogined {
    public boolean isLogined;
}
