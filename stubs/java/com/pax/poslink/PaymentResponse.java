// Stand-in for PAX POSLink (not served by any registry): a payment reply (only a terminal fills it; none is reachable here).
package com.pax.poslink;

public class PaymentResponse {
    public String ResultCode;
    public String ResultTxt;
    public String Message;
    public String HostCode;
    public String HostResponse;
    public String AuthCode;
    public String RefNum;
    public String BogusAccountNum;
    public String CardType;
    public String ApprovedAmount;
    public String Timestamp;
}
