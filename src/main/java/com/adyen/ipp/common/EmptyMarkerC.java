/*
 * A final class with no fields, methods or explicit constructor.
 */
package com.adyen.ipp.common;

public final class EmptyMarkerC {
    
}
