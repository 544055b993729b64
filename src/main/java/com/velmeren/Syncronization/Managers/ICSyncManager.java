package com.velmeren.Syncronization.Managers;

import com.velmeren.isskit.Synchronization.SyncManager;

/**
 * A sync runner of its own, beside the process-wide one: the app creates one per job (a search, an
 * upload, a reset, a screen's refresh) so that its scenario, state and callbacks stay apart from
 * the main sync.
 */
public class ICSyncManager extends SyncManager {
}
