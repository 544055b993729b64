/*
 * Holds one open tab's reference, clerk id, masked card number, card type and authorized amount;
 * with no setter or constructor, every getter returns null on a new instance.
 */
package com.global.sdk.entities;

import java.math.BigDecimal;

public class OpenTabDetails {
    
    private String _referenceNumber;
    private Integer _clerkId;
    private String _maskedPan;
    private String _cardType;
    private BigDecimal _authorizedAmount;

    public String getReferenceNumber() {
        return _referenceNumber;
    }

    public Integer getClerkId() {
        return _clerkId;
    }

    public String getMaskedPan() {
        return _maskedPan;
    }

    public String getCardType() {
        return _cardType;
    }

    public BigDecimal getAuthorizedAmount() {
        return _authorizedAmount;
    }
}
