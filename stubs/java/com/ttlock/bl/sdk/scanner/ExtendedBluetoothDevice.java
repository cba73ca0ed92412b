// Plain stand-in for the smart-lock BLE SDK (com.ttlock.bl.sdk, a device): a lock seen or connected,
// known by its MAC address only.
package com.ttlock.bl.sdk.scanner;

public class ExtendedBluetoothDevice {
    private final String address;

    public ExtendedBluetoothDevice(String address) { this.address = address; }

    public String getAddress() { return address; }

    @Override
    public String toString() { return "ExtendedBluetoothDevice{address=" + address + "}"; }
}
