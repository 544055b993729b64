/*
 * Names EMV data elements and stores each one's TLV tag as hex text. toString is overridden to
 * return that tag instead of the constant name, which changes both logging output and what names()
 * returns.
 */
package com.global.sdk.entities.enums;

import java.util.Arrays;

/**
 * EMV data elements and the tags used to identify them.
*/
public enum EMVTags {
   
    AppId("4F"),
    AppLabel("50"),
    CardHolderName("5F20"),
    TransCurrencyCode("5F2A"),
    PANSeqNumber("5F34"),
    AppInterchangeProfile("82"),
    DFName("84"),
    AuthResponse("8A"),
    TerminalVerResult("95"),
    TransPINData("99"),
    TransDate("9A"),
    TransStatusInfo("9B"),
    TransType("9C"),
    AmountAuth("9F02"),
    OtherAmount("9F03"),
    TerminalAID("9F06"),
    ICCAppVerNumber("9F08"),
    IACDefault("9F0D"),
    IACDenial("9F0E"),
    IACOnline("9F0F"),
    IssuerAppData("9F10"),
    AppPrefName("9F12"),
    TerminalCountryCode("9F1A"),
    IFDSerialNumber("9F1E"),
    AppCrypto("9F26"),
    CryptoInfoData("9F27"),
    TerminalCap("9F33"),
    CardVerMethodResults("9F34"),
    TerminalType("9F35"),
    AppTransCtr("9F36"),
    UnpredictableNumber("9F37"),
    AddTerminalCap("9F40"),
    TransSeqCtr("9F41"),
    /**
     * These last three hold words rather than hex tags, so toString gives "TacDefault",
     * "TacDenial" and "TacOnline" for them.
     */
    TACDefault("TacDefault"),
    TACDenial("TacDenial"),
    TACOnline("TacOnline")
    ;

    private String _tag;

    private EMVTags(String tag) {
        _tag = tag;
    }

    /** Get the ASCII-encoded TLV tag */
    @Override
    public String toString() {
        // Use name() when the constant name itself is needed; this method returns only the tag.
        return _tag;
    }

    public static String[] names()
    {
        // Arrays.toString calls the overridden toString, so the result is the tag strings ("4F",
        // "50", "5F20", …) and not the constant names. The regex strips the enclosing brackets
        // before the split on ", ".
        return Arrays.toString(EMVTags.values()).replaceAll("^.|.$", "").split(", ");
    }
}
