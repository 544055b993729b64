package com.global.sdk.entities.enums;

/**
 * Only these four card brands are listed, and there is no catch-all value.
 */
public enum CardType {

	/** Visa */
	    Visa,

	/** Mastercard */
	    Mastercard,

	/** Discover */
	    Discover,

	/** American Express */
        AmericanExpress 
    
}
