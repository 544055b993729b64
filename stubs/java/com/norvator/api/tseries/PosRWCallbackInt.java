// Stand-in for the T-series SDK's port data listener (not in the tree, not served): told the data read from its peripheral's port.
package com.norvator.api.tseries;

public abstract class PosRWCallbackInt {
    protected int mPortId;

    public void setPortId(int portId) {
        mPortId = portId;
    }

    public abstract void onPortDataReceived(int portID, byte[] inBuffer, int inSize);
}
