/*
 * Holds one batch id; with no constructor or setter declared, getBatchId returns null on a new
 * instance.
 */
package com.global.sdk.entities;

public class AvailableBatches {
    
    private String _batchId;

    public String getBatchId() {
        return _batchId;
    }
}
