// Stand-in for the T-series SDK's printer status callback (not in the tree, not served): one call per automatic status change (1 on, 0 off).
package com.norvator.api.tseries;

public interface NorvaTorCallback {
    void onPrinterPaperFeedMotorDrive(int status);

    void onPrinterDrawerSensor(int status);

    void onPrinterPlatenSensor(int status);

    void onPrinterPaperFeedByTheSwitch(int status);

    void onPrinterPaperJamError();

    void onPrinterAutocutterError();

    void onPrinterHeadError();

    void onPrinterAutomaticRecoveryError();

    void onPrinterPaperNearEndSensor(int status);

    void onPrinterOutOfPaperSensor(int status);
}
