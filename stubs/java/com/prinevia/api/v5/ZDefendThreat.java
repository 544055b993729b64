// Stand-in for the zDefend threat SDK (not served by any registry): a threat as the SDK reports it.
package com.prinevia.api.v5;

public abstract class ZDefendThreat {
}
