package com.global.sdk.utilities.logging;

/**
 * Both values go straight to Thread.sleep, and the nanosecond value must be between 0 and 999999.
 */
public class ReturnSpeed {

    int milliseconds;
    int nanoseconds;

    /**  Constructor to set the return speed of the line by line callback
     * @param milliseconds the length of time to sleep in milliseconds
     * @param nanoseconds additional nanoseconds to sleep
     */

    public ReturnSpeed(int milliseconds, int nanoseconds){
        this.milliseconds = milliseconds;
        this.nanoseconds = nanoseconds;
    }
}
