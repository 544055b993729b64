// Stand-in for the Nucleus terminal SDK's base exception (not in the tree, not served): a checked exception with a message.
package com.global.sdk.utilities.exceptions;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
