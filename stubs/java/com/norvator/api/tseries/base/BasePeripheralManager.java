// Stand-in for the T-series SDK's peripheral manager contract (not in the tree, not served): what PosPeripheralManager implements.
package com.norvator.api.tseries.base;

import android.content.Context;

import com.norvator.api.tseries.DeviceConnectionStatusCallback;
import com.norvator.api.tseries.connector.ConnectorConfig;

public abstract class BasePeripheralManager {
    public abstract void initialize(Context context);

    public abstract void release();

    public abstract void addPeripheral(BasePosPeripheral posPeripheral, ConnectorConfig connectorConfig);

    public abstract BasePosPeripheral getPeripheral(int portId);

    public abstract BasePosPeripheral getPeripheral(String deviceCategory);

    public abstract void clearPeripheral();

    public abstract void setActionPeripheral(String deviceCategory);

    public abstract boolean canConnectPeripheral(String deviceCategory);

    public abstract boolean connect(DeviceConnectionStatusCallback callback);

    public abstract void disconnect();
}
