// Stand-in for the card-vault SDK's vault environments (not in the tree, not served).
package com.torsadex.vgscollect.core;

public enum Environment {
    SANDBOX,
    LIVE
}
