// Stand-in for the zDefend threat SDK's internals (not served by any registry): the license key choice goes to the detection engine, which is not here.
package androidx.GarminYnx;

import com.prinevia.api.v5.ZDefendLicenseKeyNames;

public final class b0 {
    private b0() {
    }

    public static void b(ZDefendLicenseKeyNames name) {
    }
}
