/*
 * Declares an empty marker interface that every engine command type implements.
 */
package com.adyen.ipp.core.engine

public interface Command
