package com.global.sdk.entities.enums;

/**
 * The enumeration lists the options that can be set for application display language on the device
 * Supported languages English, French, and Spanish
*/
public enum LanguageCode {

    /** Currently Supported */
    English,

    /** Currently Supported */
    French,

    /** Currently Supported */
    Spanish
}
