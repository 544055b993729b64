package com.global.sdk.entities.enums;

/**
 * The merchant's decision on how an EMV transaction should proceed.
*/
public enum MerchantDecision {
	/**
	 * Approve the transaction (TC)
	 */
    ApproveTC,

	/**
	 * Send the transaction online for authorization
	 */
    ForceOnline,

    /**
     * Force the transaction to decline (AAC)
     */
    ForceDeclineAAC
}
