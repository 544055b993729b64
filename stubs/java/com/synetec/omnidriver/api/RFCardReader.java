// Stand-in for the OmniDriver SDK's contactless card reader (not in the tree, not served): the operations that its proxy implements.
package com.synetec.omnidriver.api;

import android.os.Bundle;

public interface RFCardReader {
    void openDevice(OpenMode openMode);

    void closeDevice();

    int getTokenId();

    void searchCard(Bundle option, OnSearchListener listener);

    void searchCardAndActivate(Bundle option, OnActivateListener listener);

    void stopSearch();

    MifareCardReader getMifareCardReader(Bundle option);

    boolean isCardExist();

    byte[] activate(CardType cardType);

    void deactivate();

    byte[] exchangeApdu(byte[] apdu);

    void halt();

    void setParamConfig(int key, int value);

    interface OnSearchListener {
        void onCardInfo(CardType cardType, byte[] atr);

        void onError(int error, String message);
    }

    interface OnActivateListener {
        void onCardActivated(CardType cardType, byte[] atr);

        void onError(int error, String message);

        void onTimeout();
    }
}
