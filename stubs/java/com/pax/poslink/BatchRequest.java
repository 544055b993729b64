// Stand-in for PAX POSLink (not served by any registry): a batch request.
package com.pax.poslink;

public class BatchRequest {
    public int TransType;
    public int EDCType;

    public int ParseTransType(String name) { return TransCodes.parse(TransCodes.BATCH_TRANS, name); }

    public int ParseEDCType(String name) { return TransCodes.parse(TransCodes.EDC_TYPES, name); }
}
