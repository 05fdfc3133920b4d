/*
 * Stand-in for the Sunmi built-in printer (com.sunmi.peripheral.printer), a device that is not
 * served: only the members this app calls.
 */
package com.sunmi.peripheral.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InnerPrinterManager {

    /** The one log tag under which the stand-in printer logs each job. */
    public static final String TAG = "SunmiPrinter";

    private static final InnerPrinterManager instance = new InnerPrinterManager();
    private final SunmiPrinterService printer = new LoggingPrinter();
    private InnerPrinterCallback bound;

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    /** Delivers onConnected on the main looper, as a bound service would. */
    public boolean bindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        bound = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (bound == callback) {
                callback.onConnected(printer);
            }
        });
        return true;
    }

    /** Ends the binding; as with an unbind, no onDisconnected follows. */
    public void unBindService(Context context, InnerPrinterCallback callback) throws InnerPrinterException {
        Log.i(TAG, "unbind");
        if (bound == callback) {
            bound = null;
        }
    }

    /**
     * True only for this stub's own service; the real method asks whether the device has a
     * built-in printer.
     */
    public boolean hasPrinter(SunmiPrinterService service) throws InnerPrinterException {
        return service instanceof LoggingPrinter;
    }

    /** Logs each job and answers a given callback with success. */
    private static class LoggingPrinter implements SunmiPrinterService {

        @Override
        public void printBitmap(Bitmap bitmap, InnerResultCallback callback) {
            done("printBitmap " + bitmap.getWidth() + "x" + bitmap.getHeight(), callback);
        }

        @Override
        public void autoOutPaper(InnerResultCallback callback) {
            done("autoOutPaper", callback);
        }

        @Override
        public void lineWrap(int n, InnerResultCallback callback) {
            done("lineWrap " + n, callback);
        }

        /**
         * The real Sunmi service prints on the device's paper and can report failures; here each
         * job is only logged under TAG and answered with success.
         */
        private void done(String job, InnerResultCallback callback) {
            Log.i(TAG, job);
            if (callback != null) {
                callback.onRunResult(true);
            }
        }
    }
}
