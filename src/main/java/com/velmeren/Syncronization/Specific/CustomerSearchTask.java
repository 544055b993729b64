/*
 * Sends a free-text customer query to the search endpoint, optionally limited to one field by a
 * SearchFilter. The enum pairs each filter's server code with a title string resource and a hint
 * resource, and maps codes back to filters. prepareParams is the usual way to build the map this
 * task's constructor takes.
 */
package com.velmeren.Syncronization.Specific;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerSearchTask extends EntitiesSearchTask {

    public static final String PARAM_INCLUDE_SHARED = "includeShared";

    private static final String mResourceUrl = "v1/customer/search";

    public CustomerSearchTask(Map<String, Object> params) {
        super(mResourceUrl, params, DBCustomer.class);
    }

    public static Map<String, Object> prepareParams(String searchString, SearchFilter filter) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The search string is stored as given, with no trimming or blank check, unlike the exact
        // search.
        params.put("query", searchString);
        // All sends no filterType at all; for example Email sends filterType 2.
        if (filter != SearchFilter.All) {
            params.put("filterType", filter.value);
        }
        return params;
    }

    public enum SearchFilter {
        /**
         * The -1 code of All is never sent, because prepareParams omits the filter for All.
         */
        All(-1, R.string.ic_filter_list, com.velmeren.R.string.booking_categories_all),
        Phone(0, R.string.ic_contact_phone, com.velmeren.R.string.customer_search_phone),
        Name(1, R.string.ic_font_download, com.velmeren.R.string.customer_search_name),
        Email(2, R.string.ic_email, com.velmeren.R.string.customer_search_email),
        CustomerCode(3, R.string.ic_closed_caption, com.velmeren.R.string.customer_search_customer_code);

        public final int value;
        public final int titleResId;
        public final int searchHint;

        SearchFilter(int value, int titleResId, int searchHint) {
            this.value = value;
            this.titleResId = titleResId;
            this.searchHint = searchHint;
        }

        /**
         * Only Phone, Email and CustomerCode qualify; Name and All return false.
         */
        public boolean isAllowedCompanyWide() {
            List<SearchFilter> companyWideFilters = Arrays.asList(Phone, Email, CustomerCode);
            return companyWideFilters.contains(this);
        }

        public static List<SearchFilter> getSupportedSearchOptions() {
            // The same three filters as isAllowedCompanyWide, returned in this fixed order.
            return Arrays.asList(Phone, Email, CustomerCode);
        }

        /**
         * Returns the localized title, not the constant name, so use value and fromValue rather
         * than toString to store or compare a filter.
         */
        @Override
        public String toString() {
            return LocalizationManager.getString(titleResId);
        }

        /**
         * Inserts the localized field name into the shared hint template.
         */
        public String getSearchBy() {
            return LocalizationManager.getString(
                    com.velmeren.R.string.customer_search_filter_hint,
                    LocalizationManager.getString(searchHint));
        }

        /**
         * Null and unknown codes both fall back to All; for example, fromValue(7) returns All.
         */
        public static SearchFilter fromValue(Integer value) {
            if (value == null) {
                return All;
            }

            for(SearchFilter filter: values()) {
                // The Integer is unboxed for this comparison; that is safe because null was
                // handled above.
                if (filter.value == value) {
                    return filter;
                }
            }

            return SearchFilter.All;
        }
    }
}
