// Stand-in for the T-series SDK's printer driver contract (not in the tree, not served): what PrinterBaseImpl implements.
package com.norvator.api.tseries.intf;

import android.graphics.Bitmap;

import com.norvator.api.tseries.NorvaTorCallback;
import com.norvator.api.tseries.exception.BitmapSizeException;
import com.norvator.api.tseries.exception.ParameterException;

public interface IPrinter {
    void setPrinterFormat(int format);

    void setPrintFont(int font);

    void setCodePage(int codePage);

    void printText(String text);

    void printData(byte[] data);

    void printImage(Bitmap bitmap);

    void resetPrinter();

    void cutPaper();

    void startPage(int direction, int x, int y, int width, int height);

    void stopPage();

    void printPage();

    void goTo(int x, int y);

    void goToRelative(int x, int y);

    void printBarCode(String data, int barcodeType, int rasterWidth, int height, int narrowWideType,
                      int barcodeHriAlignment, int hriFont);

    void printBarCode(byte[] data, int barcodeType, int rasterWidth, int height, int narrowWideType,
                      int barcodeHriAlignment, int hriFont);

    void printBarCode(String data, int barcodeType, int barcodeHriAlignment);

    void printBarCode(byte[] data, int barcodeType, int barcodeHriAlignment);

    void printQRCode(String text, int encode, int ecc, int size);

    void printQRCode(byte[] data, int encode, int ecc, int size) throws ParameterException;

    void setPrintCharacterScale(int width, int height);

    void setPrinterSettings(int codePage, int leftMargin, int printAreaWidth, int density);

    void setLineSpace(int dots) throws ParameterException;

    void setCharacterRightSpaceAmount(int dots) throws ParameterException;

    void printLogo(int logoID) throws ParameterException;

    void registerLogo(int logoID, Bitmap bitmap) throws ParameterException, BitmapSizeException;

    void unregisterLogo(int logoID) throws ParameterException;

    void clearAllLogo();

    int getNVSpace();

    void dataParser(int type, byte[] data, int len, NorvaTorCallback callback);

    void openCashDrawer();

    void waitForPrinter();
}
