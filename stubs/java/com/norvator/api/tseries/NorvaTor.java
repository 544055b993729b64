// Stand-in for the T-series SDK's printer facade (not in the tree, not served): opens the first USB printer through PosPeripheralManager and drives it with PrinterBaseImpl; with no printer attached it fails to construct.
package com.norvator.api.tseries;

import android.content.Context;
import android.graphics.Bitmap;

import com.norvator.api.tseries.base.BasePosPeripheral;
import com.norvator.api.tseries.connector.ConnectorConfig;
import com.norvator.api.tseries.exception.ParameterException;
import com.norvator.api.tseries.printer.PrinterBaseImpl;
import com.norvator.api.tseries.usb.UsbPrinter;

import java.io.IOException;

public class NorvaTor {
    private static final String PRINTER_CATEGORY = "printer";

    private final PosPeripheralManager mManager = new PosPeripheralManager();
    private final PrinterBaseImpl mPrinter = new PrinterBaseImpl();

    public NorvaTor(Context context) throws IOException {
        mManager.initialize(context);
        UsbPrinter usbPrinter = mManager.getPossiblePrinter(0, 0);
        if (usbPrinter == null) {
            throw new IOException("No T-series USB printer is attached.");
        }
        ConnectorConfig config = new ConnectorConfig();
        config.commType = 2;
        config.usbVid = usbPrinter.mVid;
        config.usbPid = usbPrinter.mPid;
        BasePosPeripheral peripheral = new BasePosPeripheral(PRINTER_CATEGORY, PosTypeDefinition.PORT_USB_PRINTER);
        mManager.addPeripheral(peripheral, config);
        mManager.setActionPeripheral(PRINTER_CATEGORY);
        if (!mManager.connect(null)) {
            throw new IOException("The T-series USB printer could not be opened.");
        }
        mPrinter.setPeripheral(peripheral);
        mPrinter.init();
    }

    public void openCashDrawer() {
        mPrinter.openCashDrawer();
    }

    public void printImage(Bitmap bitmap) {
        mPrinter.printImage(bitmap);
    }

    public void printText(String text) {
        mPrinter.printText(text);
    }

    public void startPage(int direction, int x, int y, int width, int height) {
        mPrinter.startPage(direction, x, y, width, height);
    }

    public void printPage() {
        mPrinter.printPage();
    }

    public void stopPage() {
        mPrinter.stopPage();
    }

    public void cutPaper() {
        mPrinter.cutPaper();
    }

    public void setPrintFont(int font) {
        mPrinter.setPrintFont(font);
    }

    public void setPrintCharacterSpacing(int dots) throws ParameterException {
        mPrinter.setCharacterRightSpaceAmount(dots);
    }

    public void setPrintLineSpacing(int dots) throws ParameterException {
        mPrinter.setLineSpace(dots);
    }

    public void setPrintFormat(int format) {
        mPrinter.setPrinterFormat(format);
    }

    public void setPrintCharacterScale(int width, int height) {
        mPrinter.setPrintCharacterScale(width, height);
    }
}
