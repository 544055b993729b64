package com.global.sdk.utilities.logging;

/**
 * Collects values for one NucleusLog. Fields that are never set stay null, and the NucleusLog
 * constructor turns null metadata into empty strings.
 */
public class NucleusLogBuilder {
    private String timestamp;
    private String category;
    private String tag;
    private String errorCode;
    private String message;
    private BackgroundTask task;

    // Builder's constructor

    public NucleusLogBuilder() {
        }

    /**
     *  Creates a NucleusLog object from the values stored by this builder
     *
     *  @return a new NucleusLog object with the values stored on the builder
     */

    public NucleusLog buildLog() {

        // Can be called repeatedly; each call returns a new NucleusLog that shares the same task
        // instance.
        return new NucleusLog(this.timestamp, this.category, this.tag, this.errorCode, this.message, task);
    }
    
    /**
     * CustomThread.run overwrites the timestamp with its own creation time, so this value never
     * reaches the file through addLog.
     */
    protected NucleusLogBuilder timestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     *  sets the category value
     *
     *  @return this builder object with the new category value
     */
    
    public NucleusLogBuilder category(String category) {
        this.category = category;
        return this;
    }

    /**
     *  sets the tag value
     *
     *  @return this builder object with the new tag value
     */


    public NucleusLogBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     *  sets the errorCode value
     *
     *  @return this builder object with the new errorCode value
     */

    public NucleusLogBuilder errorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    /**
     *  sets the message value
     *
     *  @return this builder object with the new message value
     */

    public NucleusLogBuilder message(String message) {
        this.message = message;
        return this;
    }

    /**
     *  sets the task value
     *
     *  @return this builder object with the new task value
     */

    public NucleusLogBuilder task(BackgroundTask task) {
        this.task = task;
        return this;
    }
}
