// Stand-in for the Seiko thermal printer SDK (not served by any registry): the drawer pulse length.
package com.seikoinstruments.sdk.thermalprinter.printerenum;

public enum PulseWidth { ON_OFF_TIME_100 }
