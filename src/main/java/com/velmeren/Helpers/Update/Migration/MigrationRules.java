package com.velmeren.Helpers.Update.Migration;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * The pure decisions behind the migration service, kept in one place so
 * the rules can be unit tested without Android.
 */
public final class MigrationRules {

    /**
     * The first build number of the new app.
     */
    public static final int FRANPOS10_MIN_VERSION_CODE = 100000000;

    /**
     * How long the last good sync may lie back before it counts as stale.
     */
    public static final long STALE_SYNC_MS = 12 * 60 * 60 * 1000L;

    /**
     * How long the download may go without progress.
     */
    public static final long DOWNLOAD_STALL_MS = 5 * 60 * 1000L;

    /**
     * The timeout of a night install.
     */
    public static final long NIGHT_INSTALL_TIMEOUT_MS = 30 * 60 * 1000L;

    /**
     * How long the whole preparation may take.
     */
    public static final long PREPARATION_TIMEOUT_MS = 10 * 60 * 1000L;

    /**
     * How long the preparation screen may stay on screen.
     */
    public static final long PREPARATION_SCREEN_TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * The phrase of a store moved message, matched case-insensitively
     * anywhere in the message.
     */
    private static final String STORE_MOVED_PHRASE = "moved to the new franpos app";

    private MigrationRules() {
    }

    /**
     * The calendar date a date-time string starts on, or null when it is
     * too short or does not start with a valid date.
     */
    public static String locationDate(String transferIdentification) {
        // Only the first ten characters are read, so a string in the form yyyy-MM-ddTHH:mm still
        // yields its date. Shorter strings yield null.
        if (transferIdentification == null || transferIdentification.length() < 10) return null;
        LocalDate date = parseDate(transferIdentification.substring(0, 10));
        return date == null ? null : date.toString();
    }

    /**
     * Whether the heads-up day is today: the scheduled date is tomorrow
     * and the migration is not due yet.
     */
    public static boolean isNoticeDay(MigrationInfo info, String today) {
        // A ready info never gets the heads-up.
        if (info == null || isDue(info)) return false;
        LocalDate scheduled = parseDate(info.scheduledFor);
        LocalDate day = parseDate(today);
        if (scheduled == null || day == null) return false;
        // True only on the day just before: with scheduled day D, D-1 is true and D is false.
        return scheduled.minusDays(1).equals(day);
    }

    /**
     * Whether the migration info is ready.
     */
    public static boolean isDue(MigrationInfo info) {
        return info != null && info.isReady();
    }

    private static LocalDate parseDate(String date) {
        if (date == null) return null;
        try {
            return LocalDate.parse(date);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * The blocker before the sync: only a payment in progress.
     */
    public static MigrationStatus.Blocker blockerBeforeSync(boolean paymentInProgress) {
        return paymentInProgress ? MigrationStatus.Blocker.PaymentInProgress : null;
    }

    /**
     * Checks the blockers again after the sync.
     */
    public static MigrationStatus.Blocker blockerAfterSync(boolean isInterrupted,
                                                           boolean offline,
                                                           boolean hasUnsentData,
                                                           boolean paymentInProgress) {
        // The order sets the priority: a payment beats offline, and offline beats unsent data. An
        // interrupted sync reports Offline.
        if (paymentInProgress) return MigrationStatus.Blocker.PaymentInProgress;
        if (offline || isInterrupted) return MigrationStatus.Blocker.Offline;
        if (hasUnsentData) return MigrationStatus.Blocker.UnsentData;
        return null;
    }

    /**
     * What to do after the data is uploaded: stop on a blocker, install
     * unattended when that is available, or open the update screen.
     */
    public static NextStep nextStepAfterUpload(MigrationStatus.Blocker blocker, boolean unattendedAvailable) {
        // A blocker wins even when an unattended install is available.
        if (blocker != null) return NextStep.BLOCK;
        return unattendedAvailable ? NextStep.INSTALL_UNATTENDED : NextStep.OPEN_UPDATE_SCREEN;
    }

    /**
     * Whether the unattended night update may run: the migration is due,
     * it was not attempted today yet, a session is open and the screen is
     * locked, no payment is in progress, and the app can install.
     */
    public static boolean isNightUpdateAllowed(MigrationInfo info,
                                               String today,
                                               String lastAttemptDate,
                                               boolean signedIn,
                                               boolean screenLocked,
                                               boolean paymentInProgress,
                                               boolean canInstall) {
        // Every condition is required, and at most one night install runs per day.
        if (!isDue(info)) return false;
        if (today == null) return false;
        if (today.equals(lastAttemptDate)) return false;
        if (!signedIn || !screenLocked) return false;
        if (paymentInProgress) return false;
        return canInstall;
    }

    /**
     * Whether the update dialogue may show. On the scheduled day only when
     * the minute of day reached the service time; on any other day always.
     */
    public static boolean isUpdatePopupDue(MigrationInfo info, String today, int minuteOfDay, int serviceTimeMinutes) {
        if (!isDue(info)) return false;
        LocalDate scheduled = parseDate(info.scheduledFor);
        LocalDate day = parseDate(today);
        // An unparsable date, or any day other than the scheduled one, shows the dialogue. On the
        // scheduled day it waits until minuteOfDay reaches serviceTimeMinutes.
        if (scheduled == null || !scheduled.equals(day)) return true;
        return minuteOfDay >= serviceTimeMinutes;
    }

    /**
     * How old the last successful sync is.
     */
    public enum SyncAge {
        /** No usable sync time is recorded, the clock starts now. */
        SEED,
        /** The last sync is recent. */
        FRESH,
        /** The last sync is too old. */
        STALE
    }

    /**
     * How old the last successful sync is. A missing or future time is a
     * seed: the clock starts again.
     */
    public static SyncAge syncAge(long lastSuccessAt, long now) {
        // A future time, after the clock moved back, reseeds instead of giving a negative age. 12
        // h is 43,200,000 ms, and exactly 12 h is already STALE.
        if (lastSuccessAt <= 0 || lastSuccessAt > now) return SyncAge.SEED;
        return now - lastSuccessAt >= STALE_SYNC_MS ? SyncAge.STALE : SyncAge.FRESH;
    }

    /**
     * Whether a message says that the store moved to the new app.
     *
     * @param text the message to search; may be null
     * @return true when the message contains the store moved phrase,
     * case-insensitively
     */
    public static boolean isStoreMovedMessage(String text) {
        // Lower-casing with Locale.ROOT keeps the match independent of the device language.
        return text != null && text.toLowerCase(Locale.ROOT).contains(STORE_MOVED_PHRASE);
    }

    /**
     * What to do with open work on sign-out: open orders ask the register
     * first, a held cart is kept, anything else needs nothing.
     *
     * @param askBecauseOpenOrders whether an unpaid order is open on the register
     * @param heldCartId           the held cart, 0 when there is none
     */
    public static CartAction cartAction(boolean askBecauseOpenOrders, long heldCartId) {
        if (askBecauseOpenOrders) return CartAction.ASK_REGISTER;
        // Any non-zero id counts as a held cart, negative ones included.
        if (heldCartId != 0) return CartAction.HOLD_SAVED;
        return CartAction.NONE;
    }

    /**
     * What happens to open work on sign-out.
     */
    public enum CartAction {
        /** Nothing in progress. */
        NONE,
        /** Open orders: ask the register. */
        ASK_REGISTER,
        /** Only a held cart: keep it. */
        HOLD_SAVED
    }

    /**
     * Whether an update is allowed: only below the first build of the new
     * app.
     */
    public static boolean allowsUpdate(int versionCodeOfInstalledApp) {
        // Build 100000000 and above is the new app and takes no update.
        return versionCodeOfInstalledApp < FRANPOS10_MIN_VERSION_CODE;
    }

    /**
     * Whether the download has produced no progress for too long.
     */
    public static boolean isDownloadStalled(long lastProgressAtMs, long nowMs) {
        // Exactly 300,000 ms without progress counts as stalled. A last-progress time in the
        // future gives a negative gap and is not stalled.
        return nowMs - lastProgressAtMs >= DOWNLOAD_STALL_MS;
    }

    /**
     * Whether a build code belongs to the new app.
     */
    public static boolean isFranpos10(int versionCode) {
        return versionCode >= FRANPOS10_MIN_VERSION_CODE;
    }

    /**
     * Whether a preparation has been running so long that it is assumed
     * stuck.
     */
    public static boolean isPreparationStale(long startedAtMs, long nowMs) {
        // Exactly 600,000 ms counts as stale. A start time in the future never does.
        return nowMs - startedAtMs >= PREPARATION_TIMEOUT_MS;
    }

    /**
     * Whether a failure came from the server side: offline mode, a 5xx
     * status, or a response with an unknown status.
     */
    public static boolean isServerOutage(boolean offline, int statusCode, boolean unknownResponse) {
        if (offline) return true;
        // Any status of 500 or above. A status of 0, meaning no HTTP response, is not an outage by
        // itself.
        if (statusCode >= 500) return true;
        return unknownResponse;
    }

    /**
     * The step after the data upload.
     */
    public enum NextStep {
        /**
         * A blocker holds the migration back.
         */
        BLOCK,
        /**
         * No blocker and no unattended install.
         */
        OPEN_UPDATE_SCREEN,
        /**
         * No blocker, and an unattended install is available.
         */
        INSTALL_UNATTENDED
    }
}
