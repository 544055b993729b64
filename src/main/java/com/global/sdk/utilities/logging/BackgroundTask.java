package com.global.sdk.utilities.logging;

/**
 *  BackgroundTask is a callback interface to execute tasks in the background and store the result in the log file
 *
 *  @method executeTask runs the selected task in the background and returns the resulting string
 */

public interface BackgroundTask {

    /**
     * Runs on its own thread, and the returned string becomes the log message.
     */
    String executeTask();
}
