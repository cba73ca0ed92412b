/*
 * Pairs one Bluetooth operation with the lock MAC it targets. Setters let a caller change either
 * value after creation.
 */
package com.valnono.TTlock.model;

import com.valnono.TTlock.enumtype.Operation;

/**
 * The Bluetooth session: the operation under way and the lock it is for.
 */
public class BleSession {

    private Operation operation;
    private String lockmac;

    /**
     * Despite its name, this builds a new session on each call; no instance is shared.
     */
    public static BleSession getInstance(Operation operation, String lockmac) {
        BleSession session = new BleSession();
        session.operation = operation;
        session.lockmac = lockmac;
        return session;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public String getLockmac() {
        return lockmac;
    }

    public void setLockmac(String lockmac) {
        this.lockmac = lockmac;
    }
}
