package com.velmeren.Helpers.Update.Migration;

import java.net.URI;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Pure decisions for pre-downloading the new build, kept apart from the
 * file system, the network and the system services so every branch is
 * unit-testable. The prefetcher service supplies the facts.
 */
public final class MigrationPrefetchRules {

    /**
     * What kind of connection is available.
     */
    public enum NetworkKind {
        NONE,
        METERED,
        UNMETERED
    }

    /**
     * The safety margin: a file is kept only when the free space is at
     * least twice the file.
     */
    public static final long STORAGE_FACTOR = 2;

    /**
     * How many times a single attempt may try.
     */
    public static final int MAX_TRIES_PER_ATTEMPT = 3;

    /**
     * The longest a latest-build answer is trusted before it is asked again.
     */
    public static final long LATEST_REFRESH_MS = 5 * 60 * 1000L;

    /**
     * The largest build size that is accepted.
     */
    public static final long MAX_APK_BYTES = 1000000000L;

    /**
     * A host passes only when it equals TRUSTED_DOMAIN or ends with a dot plus it. A host that
     * merely ends with the same letters, with no dot before them, does not match.
     */
    private static final String TRUSTED_DOMAIN = "trusted-vendor.example";
    /**
     * Only letters, digits, dot, underscore and dash are allowed, and the name must end in .apk,
     * so no path separator can appear in a file name.
     */
    private static final Pattern FILE_NAME = Pattern.compile("^[A-Za-z0-9._-]+\\.apk$");
    /**
     * Exactly 64 hex digits in either case. parseTarget stores the hash lower-cased.
     */
    private static final Pattern SHA256 = Pattern.compile("^[0-9a-fA-F]{64}$");

    /**
     * A URL the prefetcher answers to: the trusted domain, https only.
     */
    static boolean isTrustedUrl(String url) {
        // A malformed URL throws in the URI constructor and lands in the catch. A URL with no
        // parsable host gives a null host and fails below.
        if (url == null || url.isEmpty()) return false;
        try {
            URI uri = new URI(url);
            String host = uri.getHost();
            // The scheme is compared ignoring case. The host is lower-cased with Locale.ROOT so
            // the match does not depend on the device language.
            return "https".equalsIgnoreCase(uri.getScheme())
                    && host != null
                    && (host.toLowerCase(Locale.ROOT).equals(TRUSTED_DOMAIN)
                    || host.toLowerCase(Locale.ROOT).endsWith("." + TRUSTED_DOMAIN));
        } catch (Exception e) {
            return false;
        }
    }

    private MigrationPrefetchRules() {
    }

    /**
     * Derives the kind of connection from the two answers the system gives.
     */
    public static NetworkKind networkKind(boolean connected, boolean metered) {
        // Not connected wins over metered: a disconnected metered network is NONE.
        if (!connected) return NetworkKind.NONE;
        return metered ? NetworkKind.METERED : NetworkKind.UNMETERED;
    }

    /**
     * The only place the latest-build response becomes a target.
     * <p>
     * Enforced here: https on the trusted domain, a simple file name, a
     * valid sha256, a build code of the new app, a real size within the
     * limit, and a build that can run on this device. Anything that fails
     * yields null.
     */
    public static Target parseTarget(JSONObject body, int deviceSdk) {
        // A missing body, a missing or false "ok", or a missing "update" object yields null before
        // any field is read.
        if (body == null || !body.optBoolean("ok", false)) return null;
        JSONObject update = body.optJSONObject("update");
        if (update == null) return null;

        // Missing strings default to empty, which the patterns reject. Missing build number and
        // size default to 0, which fail below. A missing minSdk defaults to 0, which any device
        // passes.
        String url = update.optString("url", "").trim();
        String fileName = update.optString("fileName", "").trim();
        String sha256 = update.optString("sha256", "").trim();
        String versionName = update.optString("versionName", "").trim();
        int buildNumber = update.optInt("buildNumber", 0);
        long size = update.optLong("size", 0);
        int minSdk = update.optInt("minSdk", 0);

        // Every condition must hold. The size is bounded on both sides: 0 and 1,000,000,001 both
        // fail, while 1,000,000,000 passes.
        if (!isTrustedUrl(url)
                || !FILE_NAME.matcher(fileName).matches()
                || !SHA256.matcher(sha256).matches()
                || !MigrationRules.isFranpos10(buildNumber)
                || size <= 0
                || size > MAX_APK_BYTES
                || minSdk > deviceSdk) {
            return null;
        }
        // The hash is kept lower-cased so one form is stored. isDownloadVerified compares ignoring
        // case anyway.
        return new Target(url, fileName, versionName, buildNumber,
                sha256.toLowerCase(Locale.ROOT), size);
    }

    /**
     * The URL of the latest-build endpoint for the given domain, or null
     * when the domain is not a plain host name. The ABI is added only when
     * given.
     */
    public static String latestUrl(boolean useApiHost, String domain, int sdk, String abi) {
        // The domain must have at least two dot-separated labels of letters, digits and dashes,
        // such as "x.y". A single label, or anything with a slash, colon or space, yields null, so
        // the domain cannot add a path or port.
        if (domain == null || !domain.matches("^[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$")) return null;
        String url = "https://" + (useApiHost ? "api" : "fpnewapi") + "." + domain
                + "/public/pulse-app/latest?sdk=" + sdk;
        if (abi != null && !abi.trim().isEmpty()) {
            try {
                // The ABI is URL-encoded so a space or an ampersand in it cannot add parameters.
                url = url + "&abi=" + URLEncoder.encode(abi.trim(), "UTF-8");
            } catch (Exception e) {
                // The URL stays without the ABI.
            }
        }
        return url;
    }

    /**
     * Copies the target into a ready migration info. The version name is
     * only replaced when the target has one.
     */
    public static boolean applyLatest(MigrationInfo info, Target target) {
        // On false nothing in info is written. Only a ready info is changed.
        if (info == null || !info.isReady() || target == null
                || !MigrationRules.isFranpos10(target.buildNumber)) {
            return false;
        }
        info.targetUrl = target.url;
        info.targetFileName = target.fileName;
        info.targetVersionCode = target.buildNumber;
        // An empty version name leaves the earlier one in place.
        if (target.versionName != null && !target.versionName.isEmpty()) {
            info.targetVersionName = target.versionName;
        }
        return true;
    }

    /**
     * A new migration info describing the target, or null when the target
     * is not a build of the new app.
     */
    public static MigrationInfo infoFor(Target target) {
        if (target == null || !MigrationRules.isFranpos10(target.buildNumber)) return null;
        MigrationInfo info = new MigrationInfo();
        info.targetUrl = target.url;
        info.targetFileName = target.fileName;
        info.targetVersionCode = target.buildNumber;
        // An empty version name is stored as null, never as an empty string.
        info.targetVersionName = target.versionName != null && !target.versionName.isEmpty()
                ? target.versionName : null;
        return info;
    }

    /**
     * A build taken verbatim from the latest answer.
     */
    public static final class Target {
        public final String url;
        public final String fileName;
        public final String versionName;
        public final int buildNumber;
        public final String sha256;
        public final long size;

        Target(String url, String fileName, String versionName,
               int buildNumber, String sha256, long size) {
            this.url = url;
            this.fileName = fileName;
            this.versionName = versionName;
            this.buildNumber = buildNumber;
            this.sha256 = sha256;
            this.size = size;
        }
    }

    /**
     * Whether a previously answered latest endpoint may still be queried.
     */
    public static boolean isLatestRefreshDue(long lastRefreshAt, long now) {
        // The refresh is due when there was never a refresh (0 or negative), when the clock went
        // back, or after 5 minutes. For example, last at 1,000,000 and now 1,300,000 is due, since
        // 300,000 ≥ 300,000.
        return lastRefreshAt <= 0 || now < lastRefreshAt || now - lastRefreshAt >= LATEST_REFRESH_MS;
    }

    /**
     * Whether a partial download was really stopped in the middle: some
     * bytes kept and not yet the whole file. Anything else starts over.
     */
    public static boolean isResumable(long downloadedOffset, long fileSize) {
        // For a 100-byte file, offset 50 resumes, while 0, 100 or 120 start over. A file size of 0
        // or less never resumes.
        return downloadedOffset > 0 && downloadedOffset < fileSize;
    }

    /**
     * Whether one attempt, on the expected day, may start right now.
     */
    public static boolean shouldPrefetch(MigrationInfo info, String today,
                                         String lastAttemptDate,
                                         boolean preparationRunning,
                                         boolean preparationStarted,
                                         boolean installInProgress,
                                         boolean registerBusy,
                                         NetworkKind network) {
        // At most one attempt per day: an attempt already made today stops it.
        if (today == null) return false;
        if (!isPrefetchDay(info, today)) return false;
        if (installInProgress) return false;
        if (registerBusy) return false;
        if (preparationRunning) return false;
        if (today.equals(lastAttemptDate)) return false;
        // A started preparation is passed as the blocker flag, so it stops the attempt.
        if (MigrationRules.blockerBeforeSync(preparationStarted) != null) return false;
        // METERED and NONE both refuse. Only an unmetered connection may download.
        return network == NetworkKind.UNMETERED;
    }

    /**
     * Whether the keep-rule leaves room for a file of this size. A size
     * that is not positive keeps nothing.
     */
    public static boolean hasEnoughStorage(long usableBytes, long fileSize) {
        // A file size of 0 or less, or a negative usable figure, never passes.
        if (fileSize <= 0) return false;
        if (usableBytes < 0) return false;
        // Dividing the free space instead of doubling the file size cannot overflow a long. The
        // division rounds down: 3,000 or 3,001 usable bytes both allow at most 1,500.
        return usableBytes / STORAGE_FACTOR >= fileSize;
    }

    /**
     * Whether a kept file is still the same one that was verified: its
     * recorded size and date match the file on disk.
     */
    public static boolean isFileIntact(ReadyFile ready, boolean exists, long fileSize, long lastModified) {
        if (ready == null || !exists) return false;
        // A record with no positive size is never intact, even when the disk file's size is 0 too.
        if (ready.size <= 0) return false;
        return fileSize == ready.size && lastModified == ready.lastModified;
    }

    /**
     * Whether a downloaded file has the size and hash of the answer.
     */
    public static boolean isDownloadVerified(Target target, long size, String actualSha256) {
        // The size is compared first, and the hash only when the size matches. target must not be
        // null.
        if (size != target.size) return false;
        return actualSha256 != null && actualSha256.equalsIgnoreCase(target.sha256);
    }

    /**
     * Whether a kept file still deserves its place: a build of the new
     * app, not older than the one a ready migration info asks for.
     */
    public static boolean fitsTarget(ReadyFile ready, MigrationInfo info) {
        if (ready == null) return false;
        if (!MigrationRules.isFranpos10(ready.buildNumber)) return false;
        // Without a ready info, the floor is the first build of the new app. With one, a kept
        // build older than the target build does not fit.
        int minimum = info != null && info.isReady() ? info.targetVersionCode : MigrationRules.FRANPOS10_MIN_VERSION_CODE;
        return ready.buildNumber >= minimum;
    }

    /**
     * Whether a kept file is at or below the installed build and can go.
     */
    public static boolean isStale(ReadyFile ready, int installedVersionCode) {
        // Equal counts as stale: a kept build equal to the installed one is already installed.
        return ready != null && ready.buildNumber <= installedVersionCode;
    }

    /**
     * Whether one entry of the updates directory must be deleted: it is
     * neither the kept file nor the partial of the kept file.
     */
    public static boolean shouldDeleteFile(String name, String keptName) {
        // No kept name deletes every entry. name must not be null.
        if (keptName == null) return true;
        // With kept "a.apk", both "a.apk" and "a.apk.part" stay and every other entry goes.
        return !name.equals(keptName) && !name.equals(partialName(keptName));
    }

    /**
     * The file a partial download writes next to its destination. The cleaner
     * keeps it whenever the destination is kept.
     */
    public static String partialName(String keptName) {
        // shouldDeleteFile uses this same name, so a partial written under any other name is
        // deleted.
        return keptName + ".part";
    }

    /**
     * One ready build: the kept file's name and the facts of its
     * verification - its hash and its size and date at the moment it was
     * verified.
     */
    public static final class ReadyFile {
        public final String fileName;
        public final int buildNumber;
        public final String versionName;
        public final String sha256;
        public final long size;
        public final long lastModified;

        public ReadyFile(String fileName, int buildNumber, String versionName,
                         String sha256, long size, long lastModified) {
            this.fileName = fileName;
            this.buildNumber = buildNumber;
            this.versionName = versionName;
            this.sha256 = sha256;
            this.size = size;
            this.lastModified = lastModified;
        }
    }

    /**
     * The per-attempt gate: whether this is a day to try at all.
     */
    public static boolean isPrefetchDay(MigrationInfo info, String today) {
        if (info == null) return false;
        // A ready info makes every day a prefetch day, with or without a scheduled date.
        if (MigrationRules.isDue(info)) return true;
        java.time.LocalDate scheduled = parseDate(info.scheduledFor);
        java.time.LocalDate day = parseDate(today);
        if (scheduled == null || day == null) return false;
        // With scheduled day D, day D-1 and every later day pass, while D-2 does not. An
        // unparsable date on either side fails.
        return !day.isBefore(scheduled.minusDays(1));
    }

    /**
     * Only ISO yyyy-MM-dd is accepted. Anything else yields null instead of throwing.
     */
    private static java.time.LocalDate parseDate(String date) {
        if (date == null) return null;
        try {
            return java.time.LocalDate.parse(date);
        } catch (java.time.format.DateTimeParseException e) {
            return null;
        }
    }
}
