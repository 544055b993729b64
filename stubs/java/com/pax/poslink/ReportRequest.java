// Stand-in for PAX POSLink (not served by any registry): a report request.
package com.pax.poslink;

public class ReportRequest {
    public int TransType;
    public int EDCType;
    public int CardType;
    public int PaymentType;
    public String ECRRefNum = "";

    public int ParseTransType(String name) { return TransCodes.parse(TransCodes.REPORT_TRANS, name); }

    public int ParseEDCType(String name) { return TransCodes.parse(TransCodes.EDC_TYPES, name); }

    public int ParseCardType(String name) { return TransCodes.parse(TransCodes.ANY, name); }

    public int ParsePaymentType(String name) { return TransCodes.parse(TransCodes.ANY, name); }
}
