/*
 * One-method callback that takes a tag string to log an entry.
 */
package com.global.sdk.utilities.logging;

interface AddLogBridge {

    void addLog(String tag);
}
