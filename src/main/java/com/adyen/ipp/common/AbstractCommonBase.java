/*
 * Empty abstract class with no members, so subclasses inherit only Object's behavior.
 */
package com.adyen.ipp.common;

public abstract class AbstractCommonBase {
}
