// Stand-in for the Nucleus terminal SDK's log writer callback (not in the tree, not served): SDKLogger's worker calls it to flush queued logs.
package com.global.sdk.utilities.logging;

interface WriteBridge {
    void writeToFile();
}
