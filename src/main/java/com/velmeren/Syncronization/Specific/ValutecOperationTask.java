package com.velmeren.Syncronization.Specific;

import java.util.Map;

/**
 * A Valutec gift card operation (balance transfer, void, activation, add value), sent as the gift
 * card operation of the same id with the fields the Valutec page fills in ("Operation" holds the
 * operation's id).
 */
public class ValutecOperationTask extends GiftCardOperationTask {
    public static final String PARAM_OPERATION_ID = "Operation";

    public enum ValutecOperation {
        Activation(GiftCardOperation.Activation),
        AddValue(GiftCardOperation.AddValue),
        BalanceTransfer(GiftCardOperation.BalanceTransfer),
        Void(GiftCardOperation.Void);

        private final GiftCardOperation mOperation;

        ValutecOperation(GiftCardOperation operation) {
            mOperation = operation;
        }

        public int getId() {
            return mOperation.getId();
        }

        @Override
        public String toString() {
            return mOperation.toString();
        }

        static GiftCardOperation giftCardOperationFor(Object id) {
            for (ValutecOperation operation : values()) {
                if (id instanceof Number && operation.getId() == ((Number) id).intValue()) {
                    return operation.mOperation;
                }
            }
            return null;
        }
    }

    public ValutecOperationTask(Map<String, Object> params) {
        super(ValutecOperation.giftCardOperationFor(params.get(PARAM_OPERATION_ID)), params);
    }
}
