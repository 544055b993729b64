package com.global.sdk.entities.enums;

/**
 * The buttons used on the menu display are color
 * coded to help guide the user to the required action. The options are
 * as follows:
 * Red, Blue, Green, Yellow
*/
public enum ButtonColor {
	/**
	 * These four values are the full set of menu button colors.
	 */
	Red, Blue, Green, Yellow
}
