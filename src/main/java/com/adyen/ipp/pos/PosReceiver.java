/*
 * An empty abstract BroadcastReceiver base; subclasses must still implement onReceive.
 */
package com.adyen.ipp.pos;

import android.content.BroadcastReceiver;

public abstract class PosReceiver extends BroadcastReceiver {}
