/*
 * Stand-in for the Sunmi built-in printer (com.sunmi.peripheral.printer), a device that is not
 * served: only the members this app calls.
 */
package com.sunmi.peripheral.printer;

public class InnerPrinterException extends Exception {
}
