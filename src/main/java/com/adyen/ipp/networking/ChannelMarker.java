/*
 * Empty interface: implementing it tags a type without adding methods.
 */
package com.adyen.ipp.networking;

public interface ChannelMarker {
}
