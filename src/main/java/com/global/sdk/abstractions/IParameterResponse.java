package com.global.sdk.abstractions;

import java.util.HashMap;

/**
 * Parameter values come back as strings keyed by string, with no typed access.
 */
public interface IParameterResponse extends IDeviceResponse {
    HashMap<String, String> getParameters();
}
