// Stand-in for the zDefend threat SDK (not served by any registry): the license key names; the code names none, and no key is made here.
package com.prinevia.api.v5;

public enum ZDefendLicenseKeyNames {
}
