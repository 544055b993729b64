// Stand-in for the OmniDriver SDK's connection callback (not in the tree, not served): told when the driver service binds or is lost.
package com.synetec.omnidriver;

public interface OmniConnection {
    void onConnected();

    void onDisconnected(int error);
}
