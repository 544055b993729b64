package com.global.sdk.entities.enums;

/**
 * The DeviceType enum is used to identify the Card Reader. 
*/
public enum DeviceType {

    /** S1000F with Full Integrated Device */
    CASTLES_S1000F_FI,

    /** S1000F with Semi Integrated Device */
    CASTLES_S1000F_SI,

    /** S1000F with Mixed Integration */
    CASTLES_S1000F_MIXED
}
