/*
 * Checks a number as a port, converting it to a double first.
 */
package com.velmeren.UI.Shared.Forms.Validation;

/**
 * Passes a whole port number from 1 to 65535.
 */
public class TCPPortValidator implements Validator<Number> {
    @Override
    public boolean validate(Number value) {
        if (value == null) {
            return false;
        }
        double port = value.doubleValue();
        // rint rejects fractions: 80.0 passes, 80.5 fails.
        return port == Math.rint(port) && port >= 1 && port <= 65535;
    }
}
