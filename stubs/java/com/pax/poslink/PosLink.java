// Stand-in for PAX POSLink (not served by any registry): a link that reaches no terminal, so every transaction ends in a connect error.
package com.pax.poslink;

import android.content.Context;

public class PosLink {
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse;
    public ManageRequest ManageRequest;
    public ManageResponse ManageResponse;
    public BatchRequest BatchRequest;
    public BatchResponse BatchResponse;
    public ReportRequest ReportRequest;
    public ReportResponse ReportResponse;
    public String appDataFolder;

    private CommSetting mCommSetting;

    public PosLink(Context context) {
    }

    public void SetCommSetting(CommSetting commSetting) {
        mCommSetting = commSetting;
    }

    /** No terminal is reachable here: the request is not sent and no response is set. */
    public ProcessTransResult ProcessTrans() {
        String target = mCommSetting == null ? "no connection settings" : mCommSetting.describe();
        return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "CONNECT ERROR (" + target + ")");
    }

    public void CancelTrans() {
    }
}
