/*
 * Combines the semi-integrated command set with bringing a given activity to the foreground.
 */
package com.global.sdk.abstractions;

public interface IDeviceInterface extends ISemiIntegratedInterface, IActivityInterface {
}
