// Stand-in for PAX POSLink (not served by any registry): a report reply, filled from the terminal's answer; a found
// transaction carries the fields that the app copies into a payment reply by name.
package com.pax.poslink;

public class ReportResponse {
    public String ResultCode;
    public String ResultTxt;
    public String AuthCode;
    public String RefNum;
    public String BogusAccountNum;
    public String CardType;
    public String ApprovedAmount;
    public String Timestamp;
}
