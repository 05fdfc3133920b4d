/*
 * Stand-in for the Sunmi built-in printer (com.sunmi.peripheral.printer), a device that is not
 * served: only the members this app calls.
 */
package com.sunmi.peripheral.printer;

import android.graphics.Bitmap;
import android.os.RemoteException;

public interface SunmiPrinterService {

    void printBitmap(Bitmap bitmap, InnerResultCallback callback) throws RemoteException;

    void autoOutPaper(InnerResultCallback callback) throws RemoteException;

    void lineWrap(int n, InnerResultCallback callback) throws RemoteException;
}
