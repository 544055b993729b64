/*
 * Reports whether the item at a given position can print on a printer.
 */
package com.velmeren.Devices.Printer;

public interface PrintableAdapter {
    boolean isItemPrintable(int position, Printer printer);
}
