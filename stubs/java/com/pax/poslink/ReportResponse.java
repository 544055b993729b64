// Stand-in for PAX POSLink (not served by any registry): a report reply (only a terminal fills it; none is reachable here).
package com.pax.poslink;

public class ReportResponse {
    public String ResultCode;
    public String ResultTxt;
}
