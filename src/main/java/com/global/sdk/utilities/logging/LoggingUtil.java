package com.global.sdk.utilities.logging;

import java.util.ArrayList;

/**
 * Both callbacks are invoked on NucleusLogger background threads, not on the caller's thread.
 */
public interface LoggingUtil {

    /**
     *  callback to for reading log files line by line and done in a background thread
     *
     *  @method getLine used to execute other methods from
     */


    void getLine(String line);

    /**
     *  callback to for reading log files and returning an Array of log objects
     *
     *  @method getLogs used to execute other methods from
     */

    void getLogs(ArrayList<NucleusLog> logs);
}
