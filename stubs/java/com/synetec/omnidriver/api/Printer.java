// Stand-in for the OmniDriver SDK's receipt printer (not in the tree, not served): reached only through the driver service, which does not run here.
package com.synetec.omnidriver.api;

import android.os.Bundle;

public interface Printer {
    void openDevice(int type);

    void setFormat(Bundle format);

    void addImage(byte[] image, int alignment, int offset);

    void feedLine(int lines);

    void cutPaper();

    void startPrint(OnPrintListener listener);

    void closeDevice();
}
