package com.global.sdk.entities.enums;

/**
 * Card Issuer decision
 */
public enum HostDecision {

    /**
     * Besides Approved and Declined, a decision may be FailedToConnect or StandIN.
     */
    Approved,
    Declined,
    FailedToConnect,

    /** STAND-IN PROCESSING */
    StandIN
}
