package com.velmeren.isskit.Helpers;

/**
 * Maps the 0-100 progress of one step onto the band [from, to] of the progress of a larger
 * operation, reported to the wrapped callback. The step's success completes its band; the band
 * that ends at 100 is the last step, so its success is the larger operation's success. Errors are
 * passed on.
 */
public class FractionalProgressCallback extends Callback<Object> {
    private final int mFrom;
    private final int mTo;
    private final Callback mCallback;

    public FractionalProgressCallback(int from, int to, Callback callback) {
        mFrom = from;
        mTo = to;
        mCallback = callback;
    }

    @Override
    public void onProgress(Object progress) {
        if (mCallback != null && progress instanceof Number) {
            // For example, 50% of the band 10-50 reports 30.
            mCallback.onProgress(mFrom + Math.round((mTo - mFrom) * ((Number) progress).floatValue() / 100f));
        }
    }

    @Override
    public void onSuccess(Object data) {
        if (mCallback != null) {
            mCallback.onProgress(mTo);
            if (mTo >= 100) {
                mCallback.onSuccess(data);
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        if (mCallback != null) {
            mCallback.onError(exception);
        }
    }
}
