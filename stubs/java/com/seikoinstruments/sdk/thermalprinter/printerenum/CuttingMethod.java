// Stand-in for the Seiko thermal printer SDK (not served by any registry): how the paper is cut.
package com.seikoinstruments.sdk.thermalprinter.printerenum;

public enum CuttingMethod { CUT_PARTIAL }
