/*
 * Exception type for builder errors, carrying only a message to ApiException.
 */
package com.global.sdk.utilities.exceptions;

public class BuilderException extends ApiException {

    public BuilderException(String message) {
        super(message);
    }
}
