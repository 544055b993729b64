/*
 * Shows one employee's time clock page: a header with avatar, name, phone and current clock
 * status, above a tab strip and pager holding three sub pages (clock in/out, a schedule page
 * picked by the company's advanced schedule setting, and history). setEmployee is the way in for
 * the employee: it redraws the header and hands the same employee to every sub page, and
 * reloadData fans out to them the same way. Data change broadcasts for employees or time clock
 * entries redraw only the header. The clock in/out page reports back through onClockInOutFinished,
 * which is relayed to this fragment's own listener.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBTimeClock;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Listeners.SimpleTabSelectedListener;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class TimeClockDetails extends ICFragment implements TimeClockInOutFragment.EventListener {
    /**
     * Listener the host must supply; getListener casts the base listener to this type, so a host
     * that sets a listener not implementing it fails with a ClassCastException on first use.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onClockInOutFinished();
    }

    private TextView mCurrentStatusTextView;
    private TextView mEmployeeNameTextView;
    private TextView mEmployeePhoneTextView;
    private TextView mWelcomeTextView;
    private ImageTextPlaceholderView mEmployeeIconImageView;

    private DBEmployee mEmployee;

    private TabLayout mTabLayout;
    private ICViewPager mViewPager;
    /**
     * Filled by setUpSupPages in tab order; the pager adapter reads positions straight from this
     * list, so its order must match the tabs added in initTabs.
     */
    private List<TimeClockSubPage> mSubPages = new ArrayList<>();
    private View mMenuButton;

    /**
     * Redraws only the header; sub pages listen for their own data changes.
     */
    private BroadcastReceiver mModuleDataChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidateView();
        }
    };

    public List<TimeClockSubPage> getSubPages() {
        return mSubPages;
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public DBEmployee getEmployee() {
        return mEmployee;
    }

    /**
     * Header first, then each sub page in list order; sub pages created later by setUpSupPages
     * read the employee from the field instead.
     */
    public void setEmployee(DBEmployee employee) {
        mEmployee = employee;
        invalidateView();
        for (TimeClockSubPage subPage : getSubPages()) {
            subPage.setEmployee(mEmployee);
        }
    }

    public void reloadData() {
        for (TimeClockSubPage subPage : getSubPages()) {
            subPage.reloadData();
        }
    }

    /**
     * Subscribes and unsubscribes with the base class so the receiver is never left registered
     * after the base stops observing.
     */
    @Override
    protected void observeBroadcasts(boolean subscribe) {
        super.observeBroadcasts(subscribe);
        BroadcastManager.observeBroadcasts(subscribe, mModuleDataChanged,
                SyncableEntity.getDataDidChangeEventName(DBEmployee.class),
                SyncableEntity.getDataDidChangeEventName(DBTimeClock.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_time_clock_details, container, false);

        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (ICViewPager) view.findViewById(R.id.view_pager);
        mMenuButton = view.findViewById(R.id.time_clock_menu);
        mEmployeeIconImageView = (ImageTextPlaceholderView) view.findViewById(R.id.employee_icon);
        mCurrentStatusTextView = (TextView) view.findViewById(R.id.clock_in_status);
        mEmployeeNameTextView = (TextView) view.findViewById(R.id.employee_name_text_view);
        mEmployeePhoneTextView = (TextView) view.findViewById(R.id.employee_phone);
        mWelcomeTextView = (TextView) view.findViewById(R.id.welcome_text);

        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // No menu without an employee, since the popup is built around one.
                if (getEmployee() == null) {
                    return;
                }

                // Skips showing a popup window when the fragment or activity is gone or the anchor
                // is off screen, since a popup needs a live window to attach to.
                if (!isAdded() || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() ||
                        mMenuButton == null || !mMenuButton.isAttachedToWindow()) {
                    return;
                }

                try {
                    EmployeeMenuPopUpWindow employeeMenu = new EmployeeMenuPopUpWindow(getActivity(), getEmployee(), getChildFragmentManager());
                    int offsetX = 0;
                    // showAsDropDown places the popup below the anchor; shifting it up by the
                    // anchor's height lines its top up with the button's top, e.g. a 48 px button
                    // gives an offset of -48.
                    int offsetY = -mMenuButton.getHeight();
                    employeeMenu.showAsDropDown(mMenuButton, offsetX, offsetY);
                } catch (Exception e) {
                    LogManager.log("Error showing employee menu: " + e.getMessage());
                }
            }
        });

        // Draws the header first, then builds the sub pages before the tabs and adapter, because
        // the adapter's count comes from the sub page list.
        invalidateView();
        setUpSupPages();
        initTabs();

        return view;
    }

    /**
     * Clears first so a recreated view does not add a second set of pages; each page gets the
     * current employee, and only the clock in/out page gets this fragment as listener.
     */
    private void setUpSupPages() {
        getSubPages().clear();
        DBEmployee employee = getEmployee();

        TimeClockInOutFragment timeClockInOutFragment = new TimeClockInOutFragment();
        timeClockInOutFragment.setEmployee(employee);
        timeClockInOutFragment.setListener(this);
        getSubPages().add(timeClockInOutFragment);

        // Company setting picks which schedule page fills the second slot; either way there are
        // exactly three pages.
        if (DBCompany.isAdvancedScheduleEnabled()) {
            TimeClockAdvancedScheduleFragment timeClockScheduleFragment = new TimeClockAdvancedScheduleFragment();
            timeClockScheduleFragment.setEmployee(employee);
            getSubPages().add(timeClockScheduleFragment);
        } else {
            TimeClockScheduleFragment timeClockScheduleFragment = new TimeClockScheduleFragment();
            timeClockScheduleFragment.setEmployee(employee);
            getSubPages().add(timeClockScheduleFragment);
        }

        TimeClockHistoryFragment timeClockHistoryFragment = new TimeClockHistoryFragment();
        timeClockHistoryFragment.setEmployee(employee);
        getSubPages().add(timeClockHistoryFragment);
    }

    /**
     * Three tabs in the same order as the pages built in setUpSupPages; selecting a tab moves the
     * pager to that index.
     */
    private void initTabs() {
        setupTab(com.velmeren.isskit.R.string.ic_timer, R.string.clock_in_out);
        setupTab(com.velmeren.isskit.R.string.ic_today, R.string.schedule);
        setupTab(com.velmeren.isskit.R.string.ic_history, R.string.clock_in_history);

        mTabLayout.addOnTabSelectedListener(new SimpleTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
            }
        });

        // Pages come from the sub page list, so getItem(1) is whichever schedule page was chosen.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return  getSubPages().get(position).getFragment();
            }

            @Override
            public int getCount() {
                return getSubPages().size();
            }

            // Returning null keeps the adapter from saving page state, so pages are not restored
            // from saved state.
            @Override
            public Parcelable saveState() {
                return null;
            }
        });
    }

    private void setupTab(int iconTextResId, int nameTextResId) {
        TabLayout.Tab tab = mTabLayout.newTab();

        // Inflated without a parent because the tab takes it as a custom view.
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_customer_details, null);
        tab.setCustomView(tabView);

        MaterialGlyphView tabIcon = (MaterialGlyphView) tabView.findViewById(R.id.tab_icon);
        TextView tabName = (TextView) tabView.findViewById(R.id.tab_name);
        // The icon is a glyph resource string shown as text; the label goes through
        // LocalizationManager.
        tabIcon.setText(iconTextResId);
        tabName.setText(LocalizationManager.getString(nameTextResId));

        mTabLayout.addTab(tab);
    }

    /**
     * Safe to call with no employee: name and status are cleared, the phone row is hidden and the
     * welcome text shows.
     */
    private void invalidateView() {
        DBEmployee employee = getEmployee();

        boolean isEmployeeExist = employee != null;
        boolean isClockedIn = isEmployeeExist && employee.isClockedIn();

        String employeeName = isEmployeeExist ? employee.fullName : null;
        String statusText = isEmployeeExist ? employee.getTimeClockStatus().getTitle() : null;
        // Green-style complete color only when clocked in; clocked out and no employee both use
        // the theme accent.
        int statusColorResId = isClockedIn ? R.color.order_status_complete : com.velmeren.isskit.R.color.ic_theme_accent_color;

        mEmployeeNameTextView.setText(employeeName);
        mCurrentStatusTextView.setText(statusText);
        mCurrentStatusTextView.setTextColor(getResources().getColor(statusColorResId));

        if (isEmployeeExist) {
            // Prefers the cell phone, falls back to the main phone; the row is hidden when both
            // are empty.
            String phone = !TextUtils.isEmpty(employee.cellPhone) ? employee.cellPhone : employee.phone;
            boolean phoneExists = !TextUtils.isEmpty(phone);
            if (phoneExists) {
                mEmployeePhoneTextView.setText(LocalizationManager.formatPhoneNumber(phone));
            }
            mEmployeePhoneTextView.setVisibility(phoneExists ? View.VISIBLE : View.GONE);
        } else {
            mEmployeePhoneTextView.setVisibility(View.GONE);
        }

        mWelcomeTextView.setVisibility(isEmployeeExist ? View.GONE : View.VISIBLE);

        loadEmployeeAvatar(employee);
    }

    private void loadEmployeeAvatar(DBEmployee employee) {
        // Clears any earlier image first so a previous employee's picture does not linger when the
        // new one has no URL.
        mEmployeeIconImageView.getImageView().setImageUrl(null, null);

        if (employee == null) {
            mEmployeeIconImageView.setPlaceholderText("");
            return;
        }

        if (employee.imageUrl != null) {
            mEmployeeIconImageView.getImageView().setImageUrl(employee.imageUrl, ImageLoadingManager.getImageLoader());
        }

        // Initials are set whether or not an image URL exists, so they show until or unless the
        // image loads.
        mEmployeeIconImageView.setPlaceholderText(employee.getInitials());
    }

    @Override
    public void onClockInOutFinished() {
        if (getListener() == null) {
            return;
        }

        getListener().onClockInOutFinished();
    }
}
