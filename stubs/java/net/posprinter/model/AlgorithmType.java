// Stand-in for the Xprinter SDK's image conversion kinds (not in the tree, not served): a luminance threshold is the one used.
package net.posprinter.model;

public enum AlgorithmType {
    Threshold
}
