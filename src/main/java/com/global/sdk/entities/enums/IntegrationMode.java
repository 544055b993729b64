package com.global.sdk.entities.enums;

/**
 * The IntegrationMode enum defines how the payment workflow
 * will be processed on the device.
 * @property FI Full Integration. The integrated payment device
 * controls all session data such as keyboard input, signature
 * capture, and the transaction workflow.
 * @property SI Semi Integration. The payment device serves 
 * only to collect PCI-compliant data (card read/tap) and other 
 * non-PCI information such as entering signatures or accepting
 * cashiers commands. The card reader hardware controls its own
 * transaction workflow and card data interactions.
 *
*/
public enum IntegrationMode {

    /** Full integration with integrated POS hardware */
    FI,

    /** Semi-Integration with integrated POS hardware */
    SI
}
