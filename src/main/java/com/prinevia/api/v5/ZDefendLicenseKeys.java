/*
 * Passes the chosen license key name straight to b0.b; nothing else happens here.
 */
package com.prinevia.api.v5;

import androidx.GarminYnx.b0;

public class ZDefendLicenseKeys {
  public static void selectLicenseKey(ZDefendLicenseKeyNames name) {
    b0.b(name);
  }
}
