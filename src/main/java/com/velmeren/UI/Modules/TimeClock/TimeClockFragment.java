/*
 * Hosts the time clock module as a master/detail pair: an employee list inside one embedded
 * navigation stack and TimeClockDetails inside another. An employee chosen in the list, or passed
 * in through processInfoForPage, is handed to the details fragment; on phones the detail container
 * is revealed with a back button that hides it again. Finishing a clock in or out clears the list
 * search and reloads the details.
 */
package com.velmeren.UI.Modules.TimeClock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.ModuleDetailFragment;
import com.velmeren.UI.RootPage.RootActivity;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Map;

public class TimeClockFragment extends ModuleDetailFragment implements CustomerListFragment.EventListener, TimeClockDetails.EventListener {
    /**
     * Key in the info map passed to processInfoForPage; its value is cast to DBEmployee.
     */
    public static final String EMPLOYEE_TO_SELECT_KEY = "EMPLOYEE_TO_SELECT_KEY";

    private View mDetailContainer;

    // Child fragments
    private final NavigationFragment mMasterNavigation = new NavigationFragment();
    /**
     * Child fragments are created once with this fragment, so the reused view keeps showing the
     * same instances.
     */
    private final NavigationFragment mDetailNavigation = new NavigationFragment();
    private final TimeClockDetails mClockDetails = new TimeClockDetails();
    private final TimeClockEmployeesFragment mEmployeesFragment = new TimeClockEmployeesFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the view if it was already created
        if (view != null) {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_time_clock, container, false);

        mDetailContainer = view.findViewById(R.id.time_clock_detail_container);

        mEmployeesFragment.setListener(this);
        mEmployeesFragment.getNavigationItem().setTitle(R.string.employees);

        Bundle arguments = new Bundle();
        // Tells the employee list which row layout to inflate.
        arguments.putInt("ITEM_LAYOUT_ID_KEY", R.layout.item_time_clock_employee);
        mEmployeesFragment.setArguments(arguments);

        mClockDetails.setListener(this);
        // The details fragment's own navigation bar item is hidden inside the embedded stack.
        mClockDetails.getNavigationItem().setVisible(false);

        mMasterNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);
        mDetailNavigation.setType(NavigationFragment.NavigationType.EMBEDDED);

        // Each stack gets its root fragment without animation before being placed into its
        // container.
        mMasterNavigation.pushFragmentAnimated(mEmployeesFragment, false);
        mDetailNavigation.pushFragmentAnimated(mClockDetails, false);

        getParentFragmentManager().beginTransaction()
                .replace(R.id.time_clock_master_container, mMasterNavigation)
                .commit();

        getParentFragmentManager().beginTransaction()
                .replace(R.id.time_clock_detail_container, mDetailNavigation)
                .commit();

        return view;
    }

    @Override
    public void processInfoForPage(Map<String, Object> info) {
        // Ignored until the view exists; selects the employee in the list and shows it in the
        // details.
        if (info.containsKey(EMPLOYEE_TO_SELECT_KEY) && getView() != null) {
            DBEmployee employee = (DBEmployee) info.get(EMPLOYEE_TO_SELECT_KEY);
            mEmployeesFragment.selectCustomer(employee);
            mClockDetails.setEmployee(employee);
        }
    }

    @Override
    public void onCustomerListCustomerSelected(CustomerListFragment listFragment, DBCustomer customer) {
        // On phones the detail pane is hidden until a selection: a null selection is ignored, the
        // pane is shown and a back button is installed.
        if (!ICDevice.isTablet()) {
            if (customer == null) {
                return;
            }

            mDetailContainer.setVisibility(View.VISIBLE);

            final RootActivity rootActivity = (RootActivity) getActivity();

            final Module.Type timeClockModuleType = Module.getTypeForCompany(Module.Type.TIME_CLOCK);
            rootActivity.setUpBackButton(timeClockModuleType, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button removes itself and hides the pane, returning to the list.
                    rootActivity.setUpBackButton(timeClockModuleType, null);
                    mDetailContainer.setVisibility(View.GONE);
                }
            });

            // Clears the list selection on phones so the same employee can be picked again after
            // going back.
            listFragment.selectCustomer(null);
        }

        // The list delivers DBCustomer, but here it is cast to DBEmployee, so the list must
        // contain employees.
        mClockDetails.setEmployee((DBEmployee) customer);
    }

    @Override
    public void onClockInOutFinished() {
        final View view = getView();
        if (view == null) {
            return;
        }

        // Clear search field and reload details
        view.post(new Runnable() {
            @Override
            public void run() {
                mEmployeesFragment.getSearchTextView().setText(null);
                mClockDetails.reloadData();
            }
        });
    }

    @Override
    public void onActivated() {
        super.onActivated();
        // Reloads only once the employee list is attached to an activity.
        if (mEmployeesFragment.getActivity() != null) {
            mEmployeesFragment.reloadData();
            mClockDetails.reloadData();
        }
    }
}
