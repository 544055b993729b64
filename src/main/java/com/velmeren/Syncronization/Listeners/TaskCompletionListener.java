package com.velmeren.Syncronization.Listeners;

import com.velmeren.isskit.Webservice.ICJsonTask;

/**
 * Told once when a back-office task ends: success, or failure with its message.
 */
public interface TaskCompletionListener {
    void onCompleted(ICJsonTask task, boolean success, String errorMessage);
}
