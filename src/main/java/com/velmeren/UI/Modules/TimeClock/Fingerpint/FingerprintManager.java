package com.velmeren.UI.Modules.TimeClock.Fingerpint;

import androidx.fragment.app.FragmentManager;

import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.Settings;

/**
 * Fingerprint sign-in of employees: the store setting and the enrollment popup. Enrollment needs a
 * fingerprint reader with its driver; this build has no reader driver, so no device counts as
 * compatible and the fingerprint options stay hidden.
 */
public class FingerprintManager {
    private static final String FINGERPRINT_SCAN_ENABLED = "FINGERPRINT_SCAN_ENABLED";

    private FingerprintManager() {
    }

    public static boolean isFingerprintScanEnabled() {
        return Settings.getBool(FINGERPRINT_SCAN_ENABLED);
    }

    public static boolean isDeviceCompatibleWithReader() {
        return false;
    }

    /**
     * @param employee    whose finger is enrolled, or null when the template only goes to a form
     * @param showTitle   shows the employee's name in the popup title
     * @param isEnrollment whether a new template is recorded (as opposed to a finger check)
     */
    public static void showEnrollPopup(FragmentManager fragmentManager, DBEmployee employee, boolean showTitle,
                                       boolean isEnrollment, EnrollFingerprintPopupFragment.EventListener listener) {
        if (fragmentManager == null) {
            return;
        }
        EnrollFingerprintPopupFragment popup = new EnrollFingerprintPopupFragment();
        popup.setEmployee(showTitle ? employee : null);
        popup.setEnrollment(isEnrollment);
        popup.setEventListener(listener);
        popup.show(fragmentManager, EnrollFingerprintPopupFragment.class.getSimpleName());
    }
}
