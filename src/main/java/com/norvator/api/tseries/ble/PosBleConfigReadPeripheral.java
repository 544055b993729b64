/*
 * Reads one port's configuration through this peripheral's own connector and turns the reply's
 * flag byte into two booleans. The notify overrides do nothing, so data arrives only through the
 * explicit read request in getPortConfig.
 */
package com.norvator.api.tseries.ble;

import android.util.Log;

import com.norvator.api.tseries.base.BasePosPeripheral;
import com.norvator.api.tseries.connector.BleConnector;
import com.norvator.api.tseries.loader.SDKInfoSettingLoader;

public class PosBleConfigReadPeripheral extends BasePosPeripheral
{
    private static final String TAG = "TSeriesAPI-PosBleConfigReadPeripheral";

    public PosBleConfigReadPeripheral(String mac, int portId)
    {
        super(mac,portId);
    }

    public class PORT_CFG {
        public int baudRate;
        public int parity;
        public int dataBits;
        public int stopBits;
        public boolean flowCtrl;
        public boolean powerEnabled;

        @Override
        public String toString() {
            return String.format("baudRate: %d, parity: %d, dataBits: %d, stopBits: %d, flowCtrl: %b, powerEnabled: %b",
                    baudRate, parity, dataBits, stopBits, flowCtrl, powerEnabled);
        }
    }

    @Override
    public void stopReadNotify()
    {
    }

    @Override
    public void startReadNotify()
    {
    }

    /**
     * Returns null when 10 reads give no reply of at least 5 bytes (each short read is followed by
     * a 10 ms sleep), or when anything throws.
     */
    public PORT_CFG getPortConfig()
    {
        boolean ret = false;
        PORT_CFG portCfg = new PORT_CFG();
        try {
            if(mConnector != null) {
                ((BleConnector) mConnector).requestRead();
            }
            byte[] tmpBuf = new byte[16];
            for(int i=0; i<10; ++i) {
                int tmpCnt = getConnector().read(tmpBuf, 0, 16);
                if (tmpCnt >= 5) {
                    portCfg.baudRate = tmpBuf[0];
                    portCfg.parity = tmpBuf[1];
                    portCfg.dataBits = tmpBuf[2];
                    portCfg.stopBits = tmpBuf[3];
                    int misc = tmpBuf[4] < 0 ? tmpBuf[4] + 256 : tmpBuf[4];
                    // Uses the masks from PosBleConfigPeripheral; e.g. misc 2 gives flowCtrl false
                    // and powerEnabled true.
                    portCfg.flowCtrl = (misc&PosBleConfigPeripheral.BTCONFIG_PORT_CONFIG_HW_FLOW_CONTROL) > 0;
                    portCfg.powerEnabled = (misc&PosBleConfigPeripheral.BTCONFIG_PORT_CONFIG_POWER) > 0;
                    ret = true;
                    if (SDKInfoSettingLoader.getInstance().isDebug())
                        Log.d(TAG, "port id:" + mPortId + ", config:"
                                + portCfg.toString());
                    break;
                }
                Thread.sleep(10);
            }
            if (!ret) {
                Log.e(TAG, "read cfg for port " + mPortId + "failed.");
                return null;
            }
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            // Restores the interrupt flag cleared by the catch so callers can still see it.
            Thread.currentThread().interrupt();
            return null;
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return portCfg;
    }

}
