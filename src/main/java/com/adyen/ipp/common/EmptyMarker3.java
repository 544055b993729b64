/*
 * Declares an empty interface whose only use is as a type tag.
 */
package com.adyen.ipp.common;

public interface EmptyMarker3 {
}
