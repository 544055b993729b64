// Stand-in for the T-series SDK's device driver base (not in the tree, not served): the peripheral whose port a printer or scanner driver writes to.
package com.norvator.api.tseries.base;

public abstract class PeripheralImplBase {
    protected BasePosPeripheral mPeripheralComm;

    public void setPeripheral(BasePosPeripheral peripheral) {
        mPeripheralComm = peripheral;
    }

    public abstract void init();

    public abstract void release();
}
