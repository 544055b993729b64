package com.velmeren.Helpers.Update.Migration;

/**
 * The states reported for the migration.
 */
public final class MigrationStatus {

    /**
     * The migration step last reported.
     */
    public enum Status {
        /**
         * Statuses are saved by name(), so renaming a constant changes the reported text.
         */
        BridgeInstalled,
        NoticeShown,
        Preparing,
        Blocked,
        WaitingForInstall
    }

    /**
     * Why a migration was held back.
     */
    public enum Blocker {
        /**
         * Blockers are saved by name(), so renaming a constant changes the reported text.
         */
        Offline,
        UnsentData,
        PaymentInProgress,
        InstallFailed
    }

    private MigrationStatus() {
    }
}
