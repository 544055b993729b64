// Stand-in for the Nucleus terminal SDK's request layout (not in the tree, not served): the JSON group name first, then the TransactionEntities fields that Serialize writes into that group.
package com.global.sdk.entities;

public class Constants {
    public static final String[] PARAMS = {"params", "_clerkId", "_displayOption", "_tokenRequest", "_tokenValue",
            "_allowPartialAuth", "_taxIndicator", "_configuration", "_timeZone", "_downloadType", "_fileType", "_slotNum",
            "_file", "_fileName", "_content", "_configType", "_lineItemLeft", "_lineItemRight", "_header", "_prompt1",
            "_prompt2", "_line1", "_line2", "_timeOut", "_appName", "_launchOrder", "_remove", "_enable", "_silent",
            "_disableTax", "_confirmAmount", "_disableTip", "_processCPC", "_purchaseOrder", "_paramCardIsHSAFSA",
            "_disableDCC", "_cardOnFileIndicator", "_cardBrandTransId"};

    public static final String[] TRANSACTION = {"transaction", "_baseAmount", "_amount", "_authorizedAmount",
            "_totalAmount", "_taxAmount", "_tipAmount", "_cashBackAmount", "_tranNo", "_invoiceNbr", "_referenceNumber",
            "_cardIsHSAFSA", "_prescriptionAmount", "_clinicAmount", "_dentalAmount", "_visionOpticalAmount"};
}
