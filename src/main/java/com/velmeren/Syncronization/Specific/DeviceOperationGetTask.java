package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBDeviceOperation;
import com.velmeren.isskit.Synchronization.StandardGetTask;

import java.util.Map;

/**
 * Downloads the operations that the back office asks this device to perform. Their data change
 * broadcast makes the root page stop the sync and run them (Helpers/Diagnostics), which uploads
 * the results to the same resource.
 */
public class DeviceOperationGetTask extends StandardGetTask {
    public DeviceOperationGetTask(Map<String, Object> params) {
        super("common/device/operations", params, DBDeviceOperation.class);
    }
}
