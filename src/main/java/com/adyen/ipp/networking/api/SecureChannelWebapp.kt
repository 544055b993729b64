package com.adyen.ipp.networking.api

/**
 * Specifies towards which web app requests are sent.
 */
public interface SecureChannelWebapp {
    /**
     * The name of the web application where the request is pointed at.
     */
    public val name: String

    /**
     * Each name selects the target web app, so changing a string changes where requests go.
     */
    public data object CheckoutPOS : SecureChannelWebapp {
        override val name: String = "checkoutpos"
    }

    public data object AttestPOS : SecureChannelWebapp {
        override val name: String = "attestpos"
    }
}
