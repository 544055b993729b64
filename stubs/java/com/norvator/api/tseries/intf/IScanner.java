// Stand-in for the T-series SDK's scanner driver contract (not in the tree, not served): what ScannerOpticonImpl implements.
package com.norvator.api.tseries.intf;

import com.norvator.api.tseries.OnScannerDataReceivedHandler;

public interface IScanner {
    void setReadMode(int readMode);

    void setAutoTriggerMode(int triggerMode);

    void setLightMode(int lightMode);

    void setBuzzerMode(int loudnessMode, int durationMode);

    void addScannerDataReceivedHandler(OnScannerDataReceivedHandler handler);

    void removeScannerDataReceivedHandler(OnScannerDataReceivedHandler handler);
}
