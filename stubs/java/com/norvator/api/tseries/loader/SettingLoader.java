// Stand-in for the T-series SDK's peripheral settings source (not in the tree, not served): the device categories it defines, in order.
package com.norvator.api.tseries.loader;

import java.util.List;

public interface SettingLoader {
    List<String> getAllDeviceCategory();
}
