/*
 * Holds localized UI strings as constants. They are resolved once when the class is first loaded,
 * so they keep the language that was active at that moment, and a later locale switch is not
 * reflected until the process restarts.
 */
package com.velmeren.Helpers;

import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class LocaleHelper {
    public static final String CUSTOMER_PLACEHOLDER = LocalizationManager.getString(R.string.customer_guest_placeholder);
    public static final String CUSTOMER_GUEST = LocalizationManager.getString(R.string.customer_guest);
    public static final String CUSTOMER_SHARED = LocalizationManager.getString(R.string.customer_guest_shared);

    public static final String CLOSE = LocalizationManager.getString(R.string.app_general_close);
    public static final String UNKNOWN = LocalizationManager.getString(R.string.app_general_unknown);
    public static final String ERROR = LocalizationManager.getString(R.string.app_general_error);
    public static final String WARNING = LocalizationManager.getString(R.string.app_general_warning);
    public static final String SUCCESS = LocalizationManager.getString(R.string.app_general_success);
    public static final String LOADING = LocalizationManager.getString(R.string.loading_ellipsis);
    /**
     * The trailing newline makes any text appended after this message start on its own line.
     */
    public static final String NO_RECORDS_FOUND = LocalizationManager.getString(R.string.no_records_found_on_this_device) + "\n";
    public static final String SEARCH_ON_SERVER = LocalizationManager.getString(R.string.search_on_server);
    /**
     * The 3 is inserted into the warning as the minimum number of characters a server search
     * needs.
     */
    public static final String SEARCH_ON_SERVER_MIN_CHAR = LocalizationManager.getString(R.string.search_on_server_min_char_warning, 3);
}
