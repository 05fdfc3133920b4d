/*
 * Stand-in for the Sunmi built-in printer (com.sunmi.peripheral.printer), a device that is not
 * served: only the members this app calls.
 */
package com.sunmi.peripheral.printer;

public abstract class InnerResultCallback {

    public abstract void onRunResult(boolean isSuccess);

    public abstract void onReturnString(String result);

    public abstract void onRaiseException(int code, String msg);

    public abstract void onPrintResult(int code, String msg);
}
