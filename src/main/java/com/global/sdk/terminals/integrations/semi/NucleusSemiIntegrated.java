/*
 * Presents a Nucleus terminal as a semi-integrated interface by passing its
 * NucleusSemiIntegratedController to the generic SemiIntegratedInterface base. It adds no members,
 * so all behaviour is inherited.
 */
package com.global.sdk.terminals.integrations.semi;

import com.global.sdk.abstractions.ISemiIntegratedInterface;
import com.global.sdk.substructures.SemiIntegratedInterface;
import com.global.sdk.utilities.exceptions.ConfigurationException;

public class NucleusSemiIntegrated extends SemiIntegratedInterface<NucleusSemiIntegratedController> implements ISemiIntegratedInterface {
    public NucleusSemiIntegrated(NucleusSemiIntegratedController deviceController) throws ConfigurationException {
        super(deviceController);
    }
}
