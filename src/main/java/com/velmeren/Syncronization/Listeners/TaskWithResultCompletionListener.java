package com.velmeren.Syncronization.Listeners;

import com.velmeren.isskit.Webservice.ICJsonTask;

/**
 * Told once when a back-office task ends: success with the task's result, or failure with its
 * message and a null result.
 */
public interface TaskWithResultCompletionListener<T> {
    void onCompleted(ICJsonTask task, boolean success, String errorMessage, T result);
}
