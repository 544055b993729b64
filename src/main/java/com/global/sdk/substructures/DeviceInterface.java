/*
 * Builds on NucleusSemiIntegrated, created from a NucleusSemiIntegratedController, and adds a way
 * to bring a POS activity back to the front.
 */
package com.global.sdk.substructures;

import android.app.Activity;
import android.content.Intent;

import com.global.sdk.abstractions.DeviceController;
import com.global.sdk.abstractions.IDeviceInterface;
import com.global.sdk.terminals.integrations.semi.NucleusSemiIntegrated;
import com.global.sdk.terminals.integrations.semi.NucleusSemiIntegratedController;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class DeviceInterface<T extends DeviceController> extends NucleusSemiIntegrated implements IDeviceInterface {

    public DeviceInterface(NucleusSemiIntegratedController controller) throws ConfigurationException {
        // The parent constructor may throw ConfigurationException, which is passed on unchanged.
        super(controller);
    }

    @Override
    public void pushToForeground(Activity activityFormPOS) {
        // Relaunches the same activity class with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing
        // instance in the task is moved to the top rather than a new one stacked.
        Intent intent = new Intent(activityFormPOS.getApplicationContext(), activityFormPOS.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activityFormPOS.startActivity(intent);
    }

}
