package com.global.sdk.entities.enums;

/**
 * The currently supported Encryption Type is ThreeDesDukpt
*/
public enum EncryptionType {

    /** TripleDES + DUKPT */
    ThreeDesDukpt
}
