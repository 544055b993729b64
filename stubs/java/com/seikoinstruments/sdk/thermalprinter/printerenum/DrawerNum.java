// Stand-in for the Seiko thermal printer SDK (not served by any registry): which cash drawer to open.
package com.seikoinstruments.sdk.thermalprinter.printerenum;

public enum DrawerNum { DRAWER_1, DRAWER_2 }
