// Stand-in for the zDefend threat SDK (not served by any registry): a function run when a linked threat is activated or mitigated.
package com.prinevia.api.v5;

public interface ZLinkedFunctionV2 {
    void onEvent(ZLinkedFunctionEvent event);
}
