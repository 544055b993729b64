// Stand-in for the terminal SDK's hardware platform list (not in the tree, not served): the platforms ProductInfo names.
package com.brivetor.device.enums;

public enum EloPlatform {
    PUCK,
    I_SERIES_1,
    I_SERIES_2,
    PAYPOINT_1,
    PAYPOINT_REFRESH,
    PAYPOINT_2,
    AECM
}
