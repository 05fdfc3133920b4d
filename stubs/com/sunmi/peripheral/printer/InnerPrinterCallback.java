/*
 * Stand-in for the Sunmi built-in printer (com.sunmi.peripheral.printer), a device that is not
 * served: only the members this app calls.
 */
package com.sunmi.peripheral.printer;

public abstract class InnerPrinterCallback {

    public abstract void onConnected(SunmiPrinterService service);

    public abstract void onDisconnected();
}
