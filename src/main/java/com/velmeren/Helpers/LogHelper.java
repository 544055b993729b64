/*
 * Sorts log tags into groups, keeps the list of ignored groups in Settings, and passes the tags of
 * those groups to LogManager as ignored prefixes. getIgnoredLogGroups reads the stored list and
 * falls back to a legacy key or to the defaults. enableLogGroup rewrites the list and re-applies
 * the prefixes straight away.
 */
package com.velmeren.Helpers;

import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogHelper {
    public enum Group {
        Printer,
        AnrTrace,
        ExtendedApi;

        /**
         * The default list holds all three groups, so nothing is logged for any group until it is
         * enabled. The list comes from Arrays.asList and is fixed-size.
         */
        public static List<Group> getDefaultIgnoredGroups() {
            return defaultIgnoredGroups;
        }

        public static List<String> getRegisteredTags(Group group) {
            return switch (group) {
                case Printer -> PRINTER_TAGS;
                case AnrTrace -> ANR_TRACE_TAGS;
                case ExtendedApi -> EXTENDED_API_TAGS;
            };
        }

        /**
         * The tag constants are compile-time strings that are inlined, so their use here does not
         * depend on the outer class being initialized first. DEVICE_RESTART_LOG_TAG belongs to no
         * group, so group settings never hide it.
         */
        private static final List<String> PRINTER_TAGS = List.of(
                PRINT_QUEUE_LOG_TAG,
                PRINT_JOB_LOG_TAG,
                PRINTER_LOG_TAG,
                FRANPOS_PRINTER_LOG_TAG,
                EPSON_PRINTER_LOG_TAG,
                SYSTEM_PRINTER_LOG_TAG,
                DEVICE_MANAGER_WITH_PRINTERS_LOG_TAG
        );

        private static final List<String> ANR_TRACE_TAGS = List.of(
                ANR_TRACE_LOG_TAG
        );

        private static final List<String> EXTENDED_API_TAGS = List.of(
                EXTENDED_API_LOG_TAG
        );
    }

    private static final List<Group> defaultIgnoredGroups = Arrays.asList(Group.Printer, Group.AnrTrace, Group.ExtendedApi);

    private static final String IGNORED_LOG_GROUPS_KEY = "IGNORED_LOG_GROUPS_KEY";

    public static final String PRINT_QUEUE_LOG_TAG = "Print Queue Log";
    public static final String PRINT_JOB_LOG_TAG = "Print Job Log";
    public static final String PRINTER_LOG_TAG = "Printer Log";
    public static final String FRANPOS_PRINTER_LOG_TAG = "Franpos printer(X)";
    public static final String EPSON_PRINTER_LOG_TAG = "Epson printer";
    public static final String SYSTEM_PRINTER_LOG_TAG = "System printer";
    public static final String DEVICE_MANAGER_WITH_PRINTERS_LOG_TAG = "Device Manager > Printers";
    public static final String ANR_TRACE_LOG_TAG = "ANR-trace";
    public static final String DEVICE_RESTART_LOG_TAG = "Device Restart";
    public static final String EXTENDED_API_LOG_TAG = "Extended API Log";

    public static boolean isGroupEnabled(Group group) {
        return !getIgnoredLogGroups().contains(group);
    }

    public static List<String> getIgnoredLogTags() {
        return getIgnoredLogTags(getIgnoredLogGroups());
    }

    /**
     * Tags are concatenated in group order; a group listed twice contributes its tags twice.
     */
    private static List<String> getIgnoredLogTags(List<Group> groupList) {
        List<String> tags = new ArrayList<>();

        for (Group group : groupList) {
            tags.addAll(Group.getRegisteredTags(group));
        }

        return tags;
    }

    public static void saveIgnoredLogGroups(List<Group> groupList) {
        Settings.putList(IGNORED_LOG_GROUPS_KEY, groupList);
    }

    /**
     * A migrated or default list is computed but never saved here, so it is rebuilt on every call
     * until a list is saved. For example, a legacy list of [Printer] becomes [Printer,
     * ExtendedApi].
     */
    public static List<Group> getIgnoredLogGroups() {
        List<Group> groupList = Settings.getList(IGNORED_LOG_GROUPS_KEY, Group.class);

        // No need to migrate if the new ignore groups list is available
        if (groupList != null) {
            return groupList;
        }

        // Migrate from the legacy ignored log tags key
        String legacyIgnoredLogTagsKey = "IGNORED_LOG_TAGS_KEY";
        List<Group> legacyIgnoreGroups = Settings.getList(legacyIgnoredLogTagsKey, Group.class);

        if (legacyIgnoreGroups == null) {
            // No legacy data
            return Group.getDefaultIgnoredGroups();
        }

        groupList = new ArrayList<>(legacyIgnoreGroups);

        // Legacy version didn't have the ExtendedApi group,
        // so it is ignored by default after migration
        if (!groupList.contains(Group.ExtendedApi)) {
            groupList.add(Group.ExtendedApi);
        }

        return groupList;
    }

    /**
     * The group is removed first and re-added only when it is being disabled, so it never appears
     * twice. For example, with [Printer, AnrTrace], disabling Printer gives [AnrTrace, Printer],
     * and enabling AnrTrace gives [Printer].
     */
    public static void enableLogGroup(Group group, boolean enabled) {
        if (group == null) return;

        List<Group> groupList = ListHelper.filter(getIgnoredLogGroups(),
                (ignoredGroup) -> ignoredGroup != group);

        if (!enabled) {
            groupList.add(group);
        }

        saveIgnoredLogGroups(groupList);
        LogManager.setIgnoredLogPrefixes(getIgnoredLogTags());
    }
}
