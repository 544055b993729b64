/*
 * The two transaction workflows, Sale and Refund.
 */
package com.global.sdk.entities.enums;

/**
 * Transaction workflow
 */
public enum TransactionType {
	Sale,
	Refund
}
