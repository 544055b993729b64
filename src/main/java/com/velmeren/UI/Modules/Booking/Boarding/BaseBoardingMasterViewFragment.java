/*
 * Abstract base for the boarding master views: it holds the filter state, builds the week of dates
 * and the booking query, and supplies shared view builders. setFilters stores all four filters and
 * then calls the subclass hook onFiltersChanged. getDates turns the date filter into a seven-entry
 * week, and prepareLoadParams turns such a date list into a boarding booking query sorted by
 * customer name. The create* helpers build the dividers, headers and weighted containers that
 * subclasses arrange using ViewStyle. sortByFamily then regroups loaded bookings so that members
 * of one family sit together.
 */
package com.velmeren.UI.Modules.Booking.Boarding;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.UI.Shared.Components.DateFilter.DateFilterFragment;
import com.velmeren.isskit.Helpers.DateUtil;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBoardingMasterViewFragment extends ICFragment {
    /**
     * Length of the week that getDates returns; its loop marks entry NUMBER_OF_DAYS - 1 as the
     * last day.
     */
    public static final int NUMBER_OF_DAYS = 7;

    protected DBProductService.ServiceType mServiceType;
    protected List<DBCustomer.PetType> mPetTypes;
    protected String mSearchQuery;
    protected DateFilterFragment.DateFilter mDateFilter;

    /**
     * Each style carries a text size in sp, top and bottom margins in dp (the getters convert them
     * to pixels) and a colour resource used by createHeaderView.
     */
    public enum ViewStyle {
        COUNT(16, 10, 06, R.color.ic_theme_default_text_color),
        OCCUPANCY(16, 00, 00, R.color.ic_theme_default_text_color),
        INFO(12, 04, 00, R.color.ic_theme_hint_text_color),
        DATE(16, 00, 00, R.color.ic_theme_hint_text_color),
        STATS(12, 04, 00, R.color.ic_theme_hint_text_color);

        final int textSize;
        final int topMargin;
        final int bottomMargin;
        final int colorResId;

        ViewStyle(int textSize, int topMargin, int bottomMargin, int colorResId) {
            this.textSize = textSize;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            this.colorResId = colorResId;
        }

        public int getTextSize() {
            return textSize;
        }
        public int getTopMargin() {
            return ViewHelper.dpToPx(topMargin);
        }

        public int getBottomMargin() {
            return ViewHelper.dpToPx(bottomMargin);
        }

        public int getTextColor(Context context) {
            return ContextCompat.getColor(context, colorResId);
        }

        /**
         * Only INFO is drawn at normal weight; every other style is bold.
         */
        public int getTypeFace() {
            return this == INFO ? Typeface.NORMAL:Typeface.BOLD;
        }
    }

    /**
     * All four fields are assigned before onFiltersChanged runs, so the subclass hook sees the
     * complete new filter set. Nulls are stored as given; getDates later replaces a null date
     * filter with Today.
     */
    public void setFilters(DateFilterFragment.DateFilter dateFilter,
                           DBProductService.ServiceType serviceType,
                           String searchQuery,
                           List<DBCustomer.PetType> petTypes) {
        mDateFilter = dateFilter;
        mServiceType = serviceType;
        mSearchQuery = searchQuery;
        mPetTypes = petTypes;
        onFiltersChanged();
    }

    public abstract void invalidateView();

    public abstract BoardingMasterFragment.StatsInfo getStatsInfo();

    public abstract void onSettingsChanged();

    public abstract boolean isDataReloading();

    protected abstract void onFiltersChanged();

    /**
     * Defaults to false; subclasses that can show an empty state override it.
     */
    public boolean isEmptyStateVisible() {
        return false;
    }

    /**
     * Example: if the filter range starts mid-week, the result is the first day of that week (as
     * DateUtil defines it) followed by the next six days. The seventh entry is moved to the end of
     * its day, so the list can serve as an inclusive range.
     */
    public List<Date> getDates() {
        // The default Today filter is stored in the field, not just used once, so later calls and
        // subclasses see the same filter.
        if (mDateFilter == null) {
            mDateFilter = new DateFilterFragment.DateFilter(DateFilterFragment.DateFilterType.Today);
        }
        Date beginningOfWeek = DateUtil.beginningOfWeek(mDateFilter.getDateRange().first);
        List<Date> weekDates = new ArrayList<>();
        weekDates.add(beginningOfWeek);
        for (int i=1;i<NUMBER_OF_DAYS;i++) {
            Date itemDate = DateUtil.addDaysToDate(beginningOfWeek,i);
            // This is true only for i == 6, the final entry.
            if (i + 1 == NUMBER_OF_DAYS ) {
                //add end of the day for the item date
                itemDate = DateUtil.endOfDay(itemDate);
            }
            weekDates.add(itemDate);
        }
        return weekDates;
    }

    protected View createVerticalDivider(Context parent) {
        View view = new View(parent);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewHelper.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(ContextCompat.getColor(parent, com.velmeren.isskit.R.color.ic_theme_divider_color));
        return view;
    }

    /**
     * When row is true the style's colour is replaced by the default text colour. Size, margins
     * and weight still come from the style.
     */
    protected TextView createHeaderView(Context context, String text, boolean row, ViewStyle style) {
        TextView headerView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = style.getTopMargin();
        params.bottomMargin = style.getBottomMargin();
        headerView.setLayoutParams(params);
        headerView.setGravity(Gravity.CENTER);
        headerView.setAllCaps(false);
        headerView.setTextColor(row ? ContextCompat.getColor(context, R.color.ic_theme_default_text_color) : style.getTextColor(context));
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float)style.getTextSize());
        // Passing the current typeface keeps the font family and changes only the weight chosen by
        // the style.
        headerView.setTypeface(headerView.getTypeface(), style.getTypeFace());
        headerView.setText(text);
        return headerView;
    }

    /**
     * A zero width plus a weight lets the horizontal parent split its width among sibling
     * containers in proportion to their weights.
     */
    protected LinearLayout createContainer(Context context, float weight) {
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        int horizontalPadding = ViewHelper.dpToPx(6);
        contentLayout.setPadding(horizontalPadding, ViewHelper.dpToPx(14),
                horizontalPadding, ViewHelper.dpToPx(16));
        return contentLayout;
    }

    /**
     * The range runs from the first to the last date, widened to whole days. An empty list falls
     * back to today's whole day. With getDates output, the query spans the start of the week's
     * first day to the end of its seventh.
     */
    protected DBBooking.LoadBookingsParams prepareLoadParams(List<Date> dates, boolean applySearchQuery) {
        Date startDate = DateUtil.now();
        Date endDate = DateUtil.now();
        if (!dates.isEmpty()) {
            startDate = dates.get(0);
            endDate = dates.get(dates.size() -1);
        }
        startDate = DateUtil.beginningOfDay(startDate);
        endDate = DateUtil.endOfDay(endDate);
        DBBooking.LoadBookingsParams params = new DBBooking.LoadBookingsParams(DBBooking.Type.Boarding, startDate, endDate);

        params.setStatuses(Arrays.asList(DBBooking.BookingStatus.NotCheckedIn,
                DBBooking.BookingStatus.InService,
                DBBooking.BookingStatus.CheckedIn,
                DBBooking.BookingStatus.ServiceComplete,
                DBBooking.BookingStatus.Confirmed,
                DBBooking.BookingStatus.NotConfirmed,
                DBBooking.BookingStatus.CheckedOut));

        params.timeRange.isResourceMode = false;
        // Case-insensitive customer-name order; sortByFamily keeps this order within each family
        // group.
        params.sortBy = DBBooking.LoadBookingsParams.SortField.CUSTOMER_NAME_NO_CASE;
        // The search query is set only when applySearchQuery is true.
        if (applySearchQuery) {
            params.searchQuery = mSearchQuery;
        }
        return params;
    }
    /**
     * Groups keep first-appearance order, and bookings keep their original order within a group,
     * because of LinkedHashMap. Example: A(family 1), B(family 2), C(family 1) becomes A, C, B.
     * Bookings with no customer or no parent-or-self share the null-key group. The list is rebuilt
     * in place, so it must be modifiable.
     */
    public static void sortByFamily (List<DBBooking> boardings){
        Map<Long,List<DBBooking>> groupPairs = new LinkedHashMap<>();
        boardings.forEach(booking -> {
            DBCustomer customer =  booking.getCustomer();
            DBCustomer parentOrSelf = customer != null ? customer.getParentOrSelf() : null;
            Long id = parentOrSelf != null ? parentOrSelf.getId() : null;
            List<DBBooking> list = groupPairs.computeIfAbsent(id, k -> new ArrayList<>());
            list.add(booking);
        });
        boardings.clear();
        groupPairs.values().forEach(boardings::addAll);
    }
}
