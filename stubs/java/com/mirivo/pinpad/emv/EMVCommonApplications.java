// Stand-in for the pinpad SDK's common EMV application list (not in the tree, not served).
package com.mirivo.pinpad.emv;

public class EMVCommonApplications {
    public final boolean based;
    public final EMVApplication[] applications;

    public EMVCommonApplications(boolean based, EMVApplication[] applications) {
        this.based = based;
        this.applications = applications;
    }
}
