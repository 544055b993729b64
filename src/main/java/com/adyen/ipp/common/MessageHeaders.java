/*
 * Static holder with one native method taking a MessageHeader and a MessageCategory and returning
 * a MessageHeader.
 */
package com.adyen.ipp.common;

import com.adyen.ipp.api.internal.payment.model.MessageCategory;
import com.adyen.ipp.api.internal.payment.model.MessageHeader;

import ipp_pc.Loader;

public abstract class MessageHeaders {
    static {
        Loader.l(-169045525);
    }

    public static final native MessageHeader a(MessageHeader header, MessageCategory category);
}
