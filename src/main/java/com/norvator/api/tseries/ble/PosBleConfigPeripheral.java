/*
 * Builds and sends serial-port configuration commands to the device through the connector from
 * getConnector(), and reads back one port's stored settings over BLE. Each numeric setter packs a
 * frame of prefix 0x40, a command code, the port id and the value, ends it with CR LF, and writes
 * only the used part of a 20-byte buffer. Write errors are printed and swallowed, and a debug line
 * is logged only when something was written. initialize must run first: it keeps the service and
 * the three per-port characteristic streams that getPortConfig polls after requesting a
 * characteristic read. saveSettings sends a separate save command and then blocks for half a
 * second.
 */
package com.norvator.api.tseries.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.norvator.api.tseries.PosTypeDefinition;
import com.norvator.api.tseries.base.BasePosPeripheral;
import com.norvator.api.tseries.loader.SDKInfoSettingLoader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public class PosBleConfigPeripheral extends BasePosPeripheral {

    private static final String TAG = "TSeriesAPI -PosBleConfigPeripheral";
    private static final int BTCONFIG_CMD_PREFIX = 0x40;
    /**
     * CR LF terminator appended to every frame; its two bytes count in the written length.
     */
    private static final byte[] BTCONFIG_CMD_POSTFIX = {0x0D, 0x0A};
    private static final int BTCONFIG_BAUDRATE_CMD = 1;
    private static final int BTCONFIG_PARITY_CMD = 2;
    private static final int BTCONFIG_DATABIT_CMD = 3;
    private static final int BTCONFIG_STOPBIT_CMD = 4;
    private static final int BTCONFIG_HARDWARE_FLOW_CTRL_CMD = 5;
    private static final int BTCONFIG_POWERONOFF_CMD = 0x10;
    private static final int BTCONFIG_LED_CMD = 0x20;

    /**
     * Set by initialize; getPortConfig returns null while this is still null.
     */
    private BluetoothLeService mBluetoothLeService = null;
    /**
     * One stream per port 1, 2 and 3, filled by initialize; getPortConfig polls the stream that
     * matches the requested port.
     */
    private InputStream mConfig1Stream, mConfig2Stream, mConfig3Stream;
    private static final byte[] BTCONFIG_SAVE_CONFIG_CMD = {0x09, (byte)0xA0};

    /**
     * Holds a port's settings as read back: the first four fields are bytes 0 to 3 of the reply,
     * unchanged and signed, and miscConfigByte is byte 4 made unsigned, holding the flag bits
     * tested with the BTCONFIG_PORT_CONFIG_* masks.
     */
    public class PORT_CFG {
        public int baudRate;
        public int parity;
        public int dataBits;
        public int stopBits;
        public int miscConfigByte;

        @Override
        public String toString() {
            return "baudRate: " + baudRate + ", parity: " + parity + ", dataBits: " + dataBits + ", stopBits: " + stopBits + ", miscConfigByte: " + miscConfigByte;
        }
    }

    public PosBleConfigPeripheral(String mac, int portId)
    {
        super(mac,portId);
    }

    /**
     * Throws if any of the three streams is missing and leaves the stream fields untouched, but
     * mBluetoothLeService is assigned before the check, so it stays set after a failed call.
     */
    public void initialize(BluetoothLeService bleSvc) throws Exception
    {
        mBluetoothLeService = bleSvc;
        InputStream stream1 = bleSvc.getCharacteristicInputStream(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT1_CONFIG_CMD));
        InputStream stream2 = bleSvc.getCharacteristicInputStream(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT2_CONFIG_CMD));
        InputStream stream3 = bleSvc.getCharacteristicInputStream(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT3_CONFIG_CMD));
        if(stream1 == null || stream2 == null || stream3 == null) {
            Log.e(TAG, "config service not found");
            throw new Exception("config service not found");
        }
        else if ( SDKInfoSettingLoader.getInstance().isDebug())
            Log.d(TAG, "config service found");
        mConfig1Stream = stream1;
        mConfig2Stream = stream2;
        mConfig3Stream = stream3;
    }

    public void setBaud(int portId, int baud)
    {
        // 20 bytes leaves room for the 6-byte frame; only position() bytes are copied out below,
        // so the write is exactly as long as what was put.
        ByteBuffer buffer = ByteBuffer.allocate(20);

        // Both values are cast to byte, so only their low 8 bits are sent; e.g. setBaud(2,
        // BTCONFIG_BAUDRATE_9600) writes 40 01 02 03 0D 0A.
        buffer.put(new byte[]{BTCONFIG_CMD_PREFIX, BTCONFIG_BAUDRATE_CMD, (byte) (portId), (byte) (baud)});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            // A connector exception is printed and swallowed, so the caller gets no failure
            // signal; length stays 0 and the debug log below is skipped.
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The PortIDTable lookup only names the port in the log text.
        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] setBaud = %d", PosTypeDefinition.PortIDTable.get(portId), baud));
    }

    public void setParity(int portId, int parity)
    {
        ByteBuffer buffer = ByteBuffer.allocate(20);

        // Same frame as setBaud with command code 2; callers pass a BTCONFIG_PARITY_* code, e.g. 1
        // for even parity.
        buffer.put(new byte[]{BTCONFIG_CMD_PREFIX, BTCONFIG_PARITY_CMD, (byte) (portId), (byte) (parity)});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] setParity = %d", PosTypeDefinition.PortIDTable.get(portId), parity));
    }

    public static final int BTCONFIG_PARITY_NONE = 0;
    public static final int BTCONFIG_PARITY_EVEN = 1;
    public static final int BTCONFIG_PARITY_ODD = 2;

    public static final int BTCONFIG_PORT_1 = 1;
    public static final int BTCONFIG_PORT_2 = 2;
    public static final int BTCONFIG_PORT_3 = 3;

    //Power On/Off
    public static final int BTCONFIG_POWER_OFF = 0;
    public static final int BTCONFIG_POWER_ON = 1;

    //Miscellaneous port configure
    public static final int BTCONFIG_PORT_CONFIG_HW_FLOW_CONTROL = 0x01;    //mask of hardware flow control bit
    /**
     * Both masks are tested against the fifth reply byte; e.g. a byte of 3 means flow control on
     * and power enabled, and 2 means power only.
     */
    public static final int BTCONFIG_PORT_CONFIG_POWER = 0x02;              //mask of power config bit

    public static final int BTCONFIG_DATABIT_7 = 7;
    public static final int BTCONFIG_DATABIT_8 = 8;

    //停止位
    public static final int BTCONFIG_STOPBIT_1STOP = 1;      // 1 stopbit
    public static final int BTCONFIG_STOPBIT_2STOP = 2;

    //波特率
    public static final int BTCONFIG_BAUDRATE_1200 = 0;  // 1200
    /**
     * Baud rates are sent as these indexes, not as rates: one value byte cannot hold 9600 or
     * 115200, so setBaud sends 3 for 9600 and 7 for 115200.
     */
    public static final int BTCONFIG_BAUDRATE_2400 = 1;  // 2400
    public static final int BTCONFIG_BAUDRATE_4800 = 2;  // 4800
    public static final int BTCONFIG_BAUDRATE_9600 = 3;  // 9600
    public static final int BTCONFIG_BAUDRATE_19200 = 4;		// 19200
    public static final int BTCONFIG_BAUDRATE_38400 = 5; // 38400
    public static final int BTCONFIG_BAUDRATE_57600 = 6;     // 57600
    public static final int BTCONFIG_BAUDRATE_115200 = 7;  // 115200

    public void setDataBit(int portId, int dataBit)
    {
        ByteBuffer buffer = ByteBuffer.allocate(20);

        // Command code 3; the data-bit count itself (7 or 8) is sent, not an index.
        buffer.put(new byte[]{BTCONFIG_CMD_PREFIX, BTCONFIG_DATABIT_CMD, (byte) (portId), (byte) (dataBit)});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] setDataBit = %d", PosTypeDefinition.PortIDTable.get(portId), dataBit));
    }

    public void setStopBit(int portId, int stopBit)
    {

        ByteBuffer buffer = ByteBuffer.allocate(20);

        // Command code 4, with the stop-bit count of 1 or 2 as the value byte.
        buffer.put(new byte[]{BTCONFIG_CMD_PREFIX, BTCONFIG_STOPBIT_CMD, (byte) (portId), (byte) (stopBit)});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] setStopBit = %d", PosTypeDefinition.PortIDTable.get(portId), stopBit));
    }

    public void setPowerOnOff(int portId, boolean turnOn)
    {
        ByteBuffer buffer = ByteBuffer.allocate(20);

        buffer.put(new byte[]{});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }

        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] setPowerOnOff = %b", PosTypeDefinition.PortIDTable.get(portId), turnOn));
    }

    public void enableHardwareFlowCtrl(int portId, boolean enable)
    {
        ByteBuffer buffer = ByteBuffer.allocate(20);

        buffer.put(new byte[]{});
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }
        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, String.format("[%s] enableHardwareFlowCtrl = %b", PosTypeDefinition.PortIDTable.get(portId), enable));
    }

    public void saveSettings() {

        ByteBuffer buffer = ByteBuffer.allocate(20);

        // The save frame is 40 09 A0 0D 0A, five bytes, and carries no port id.
        buffer.put(new byte[] {BTCONFIG_CMD_PREFIX});
        buffer.put(BTCONFIG_SAVE_CONFIG_CMD);
        buffer.put(BTCONFIG_CMD_POSTFIX);

        int buf_size = buffer.position();
        byte[] buffer_out = new byte[buf_size];
        System.arraycopy(buffer.array(), 0, buffer_out, 0, buffer.position());

        int length = 0;
        try {
            length = getConnector().write(buffer_out, 0, buf_size);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {
            // Blocks the caller for 500 ms after sending, even when the write failed; an interrupt
            // ends the wait early and is only printed.
            Thread.sleep(500);
        }catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        if( (SDKInfoSettingLoader.getInstance().isDebug()) &&(length> 0))
            Log.d(TAG, "saveSettings");
    }

    public PORT_CFG getPortConfig(int portId) {
        boolean ret = false;
        // Null until initialize has run.
        if(mBluetoothLeService == null)
            return null;
        InputStream inStream = null;
        PORT_CFG portCfg = new PORT_CFG();
        BluetoothGattCharacteristic configCmdChar = null;
        // Port ids other than 1 to 3 leave configCmdChar null, so no read is made and a PORT_CFG
        // of all zeros is returned instead of null; the same happens when findCharacteristic finds
        // nothing.
        if(portId == BTCONFIG_PORT_1) {
            configCmdChar = mBluetoothLeService.findCharacteristic(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT1_CONFIG_CMD));
            inStream = mConfig1Stream;
        }
        else if(portId == BTCONFIG_PORT_2) {
            configCmdChar = mBluetoothLeService.findCharacteristic(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT2_CONFIG_CMD));
            inStream = mConfig2Stream;
        }
        else if(portId == BTCONFIG_PORT_3) {
            configCmdChar = mBluetoothLeService.findCharacteristic(UUID.fromString(BlePosTerminalGattAttributes.QUAN_READ_PORT3_CONFIG_CMD));
            inStream = mConfig3Stream;
        }
        if( configCmdChar != null) {
            // Starts a GATT read whose reply arrives later on the matching stream, which is why
            // the loop below polls it.
            mBluetoothLeService.readCharacteristic(configCmdChar);
            try {
                byte[] tmpBuf = new byte[16];
                {
                    // Up to 10 polls, sleeping 10 ms only when nothing is available, so a missing
                    // reply gives up after about 100 ms.
                    for (int i = 0; i < 10; ++i) {
                        if (inStream.available() > 0) {
                            // A read of fewer than 5 bytes is dropped and polling continues; only
                            // the first five bytes of a longer read are used.
                            if (inStream.read(tmpBuf, 0, 16) >= 5) {
                                portCfg.baudRate = tmpBuf[0];
                                portCfg.parity = tmpBuf[1];
                                portCfg.dataBits = tmpBuf[2];
                                portCfg.stopBits = tmpBuf[3];
                                // Java bytes are signed, so 0x83 reads as -125, and adding 256
                                // gives 131.
                                portCfg.miscConfigByte = tmpBuf[4] < 0 ? tmpBuf[4] + 256 : tmpBuf[4];
                                ret = true;
                                if (SDKInfoSettingLoader.getInstance().isDebug())
                                    Log.d(TAG, "read cfg for port " + portId + " " + portCfg.toString());
                                break;
                            }
                        }
                        else
                            Thread.sleep(10);
                    }
                }
                if (!ret) {
                    Log.e(TAG, "read cfg for port " + portId + "failed.");
                    return null;
                }
            }catch (IOException e) {
                e.printStackTrace();
                return null;
            }catch (InterruptedException e)
            {
                e.printStackTrace();
                // Restores the interrupt flag that catching the exception cleared, so callers can
                // still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return portCfg;
    }

}
