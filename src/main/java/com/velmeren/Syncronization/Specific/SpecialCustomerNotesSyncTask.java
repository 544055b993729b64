/*
 * Syncs customer notes for the given ids through customer/notes/sync, relying entirely on the
 * shared special-customer sync logic.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomerNote;

import java.util.List;

public class SpecialCustomerNotesSyncTask extends BaseSpecialCustomerSyncTask {
    public SpecialCustomerNotesSyncTask(List<Integer> entityIds) {
        super(entityIds, "customer/notes/sync", DBCustomerNote.class);
    }
}
