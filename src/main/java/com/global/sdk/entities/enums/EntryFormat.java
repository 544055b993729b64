package com.global.sdk.entities.enums;

/**
 * In most cases this can be Alphanumeric but can be designated differently if the data entry
 * should be restricted. Password will disguise the information as typed on the screen with *.
*/
public enum EntryFormat {
	/**
	* Displays NUMBERS only
	 *
	*/
	Numeric,

	/**
	 * Displays ASTERISK (*) per character
	 */
	Password,

	/**
	 * Displays ALPHANUMERIC characters
	 */
	Alphanumeric
}
