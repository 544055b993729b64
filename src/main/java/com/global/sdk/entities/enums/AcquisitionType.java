package com.global.sdk.entities.enums;

/** 
	* The AcquisitionType enum allows the developer to predetermine how a 
    * card will be read.
*/
public enum AcquisitionType {

    /** The Contact type is for EMV chip cards */
	Contact,

    /** The Contactless type is for NFC cards and card wallets ONLY */
    ContactLess,

    /** The Swipe type is for entering data off the magnetic stripe of most cards */
    Swipe,

    /** The Manual type allows for the card account information to be entered manually */
    Manual,

    /** The Scan type allows for the card account information to be scanned with a barcode scanner */
    Scan
}
