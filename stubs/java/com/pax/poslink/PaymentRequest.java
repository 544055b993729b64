// Stand-in for PAX POSLink (not served by any registry): a payment request.
package com.pax.poslink;

public class PaymentRequest {
    public int TenderType;
    public int TransType;
    public String ECRRefNum = "";
    public String Amount = "";
    public String OrigRefNum = "";
    public String TipAmt = "";
    public String ExtData = "";

    public int ParseTenderType(String name) { return TransCodes.parse(TransCodes.TENDERS, name); }

    public int ParseTransType(String name) { return TransCodes.parse(TransCodes.PAYMENT_TRANS, name); }
}
