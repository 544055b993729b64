// Stand-in for PAX POSLink (not served by any registry): a manage (terminal screen and setup) request.
package com.pax.poslink;

public class ManageRequest {
    public int TransType;
    public int EDCType;
    public int Trans;
    public String VarName = "";
    public String VarValue = "";
    public String Title = "";
    public String Text = "";
    public String Button1 = "";
    public String Button2 = "";
    public String Button3 = "";
    public String Button4 = "";
    public String InputType = "";
    public String MagneticSwipeEntryFlag = "";
    public String ManualEntryFlag = "";
    public String TimeOut = "";

    public int ParseTransType(String name) { return TransCodes.parse(TransCodes.MANAGE_TRANS, name); }

    public int ParseEDCType(String name) { return TransCodes.parse(TransCodes.EDC_TYPES, name); }

    public int ParseTrans(String name) { return TransCodes.parse(TransCodes.ANY, name); }
}
