// Stand-in for the card-vault SDK's submit result callback (not in the tree, not served).
package com.torsadex.vgscollect.core;

import com.torsadex.vgscollect.core.model.network.VGSResponse;

public interface VgsCollectResponseListener {
    void onResponse(VGSResponse response);
}
