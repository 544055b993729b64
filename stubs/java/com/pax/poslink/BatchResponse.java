// Stand-in for PAX POSLink (not served by any registry): a batch reply (only a terminal fills it; none is reachable here).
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
