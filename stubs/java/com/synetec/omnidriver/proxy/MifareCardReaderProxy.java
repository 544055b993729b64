// Stand-in for the OmniDriver SDK's Mifare reader wrapper (not in the tree, not served): the callers use no Mifare operation.
package com.synetec.omnidriver.proxy;

import android.os.IBinder;

import com.synetec.omnidriver.api.MifareCardReader;

class MifareCardReaderProxy implements MifareCardReader {

    MifareCardReaderProxy(IBinder remote) {
    }
}
