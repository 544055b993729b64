/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.adyen.ipp.networking;

public interface ApiConfig2  {
}
