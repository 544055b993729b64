/*
 * Base callback whose empty execute method subclasses override.
 */
package com.velmeren.Helpers;

public class ActionCallback {
    public void execute() {}
}
