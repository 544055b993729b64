package com.global.sdk.utilities.logging;

/**
 * Fields are public and are set directly by NucleusLogger and its file parser.
 */
public class NucleusLog{

    /**
     *  The objects of this class holds elements of a log line to store them in an file
     *
     *  @param timestamp the current time once the thread was created
     *  @param category the category assigned to the log line being stored on
     *  @param tag The tag associated to the log line being stored on
     *  @param errorCode an error code to categorize the results logged
     *  @param message the message that is being stored on the log file
     */
    public String timestamp;
    public String category;
    public String tag;
    public String errorCode;
    public String message;
    protected BackgroundTask task;

    public NucleusLog(){
    }

    // Builder's custom constructor
    protected NucleusLog(String timestamp, String category, String tag,
                         String errorCode, String message, BackgroundTask task) {

        this.timestamp = timestamp;
        // Null metadata becomes empty so the header shows [] rather than [null]. The timestamp and
        // message are kept exactly as given.
        this.category = (category == null ? "" : category);
        this.tag = (tag == null ? "" : tag);
        this.errorCode = (errorCode == null ? "" : errorCode);
        this.message = message;
        this.task = task;
    }

    /**
     *  Creates a string in a specific format with the variables used by the builder
     *
     *  @param string the string to be encapsulated in brackets []
     *  @return a encapsulated string value
     */

    private String encapsulateInBrackets(String string) {
        
        return '[' + string + ']';
    }
    
    /**
     * Builds the header only, e.g. [ts][cat][tag][code] followed by one space. CustomThread writes
     * the message separately after it, and getLogObjects parses this exact layout.
     */
    protected String getLoggerString() {
        StringBuilder buildString = new StringBuilder();
        
        buildString.append(encapsulateInBrackets(this.timestamp));
        buildString.append(encapsulateInBrackets(this.category));
        buildString.append(encapsulateInBrackets(this.tag));
        buildString.append(encapsulateInBrackets(this.errorCode));
        buildString.append(" ");
        
        return buildString.toString();
    }

    /**
     *  Returns a string in a specific format with the variables used by the builder
     *
     *  @return a properly formated string of the logged elements
     */
    
    public String getString(){
        StringBuilder buildString = new StringBuilder();

            // Unlike getLoggerString, the brackets here are separated by spaces and the message
            // follows the error code with no gap, e.g. [ts] [cat] [tag] [code]text.
            buildString.append(encapsulateInBrackets(this.timestamp) + " ");
            buildString.append(encapsulateInBrackets(this.category) + " ");
            buildString.append(encapsulateInBrackets(this.tag) + " ");
            buildString.append(encapsulateInBrackets(this.errorCode));
            buildString.append(message);

        return buildString.toString();
    }
}
