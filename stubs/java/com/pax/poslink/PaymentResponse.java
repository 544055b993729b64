// Stand-in for PAX POSLink (not served by any registry): a payment reply, filled from the terminal's answer.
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
