// Stand-in for PAX POSLink (not served by any registry): a manage reply, filled from the terminal's answer.
package com.pax.poslink;

public class ManageResponse {
    public String ResultCode;
    public String ResultTxt;
    public String ButtonNum;
    public String Text;
    public String PAN;
    public String SigFileName;
    public String SN;
    public String ModelName;
    public String OSVersion;
}
