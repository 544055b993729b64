// Stand-in for PAX POSLink (not served by any registry): a batch reply, filled from the terminal's answer.
package com.pax.poslink;

public class BatchResponse {
    public String ResultCode;
    public String ResultTxt;
    public String BatchNum;
    public String HostTraceNum;
    public String AuthCode;
    public String HostCode;
    public String Timestamp;
}
