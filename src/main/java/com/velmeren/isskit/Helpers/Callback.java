package com.velmeren.isskit.Helpers;

/**
 * Result of an asynchronous operation. Every method does nothing by default, so a caller overrides
 * only the outcomes it cares about.
 */
public class Callback<T> {
    public void onSuccess(T data) {
    }

    public void onError(Exception exception) {
    }

    public void onProgress(Object progress) {
    }
}
