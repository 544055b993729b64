// Stand-in for the card-vault SDK's request methods (not in the tree, not served): the one the form submits with.
package com.torsadex.vgscollect.core;

public enum HTTPMethod {
    POST
}
