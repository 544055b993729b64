/*
 * Hosts the register's customer picker inside an embedded navigation stack. The list is pushed as
 * the root when the view is created, and detail and note-edit screens are pushed above it; the
 * customer edit helper shares that same stack. The current customer comes from setCustomer or
 * setOrder, and falls back to the order's customer whenever the stored one is not valid. setOrder
 * also limits the list to the customers booked on the order. Events from the list, detail and
 * notes screens come back through the implemented listener interfaces and are passed to the parent
 * listener as a selection, a deselection or a new order item.
 */
package com.velmeren.UI.Modules.Register.Subpages.Customer;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBCustomerNote;
import com.velmeren.DB.Models.DBOrder;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.UI.Modules.Customers.Detail.CustomerDetailFragment;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNoteEditFragment;
import com.velmeren.UI.Modules.Customers.Notes.CustomerNotesListFragment;
import com.velmeren.UI.Modules.Register.Subpages.RegisterSubPageFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.R;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.ArrayList;
import java.util.List;

public class RegisterCustomersListContainerFragment extends RegisterSubPageFragment implements RegisterCustomersListFragment.EventListener, CustomerDetailFragment.EventListener, CustomerNotesListFragment.EventListener, CustomerEditFormHelper.EditCustomerDoneListener {
    public interface EventListener extends RegisterSubPageFragment.EventListener {
        void onCustomerDeselected();
        void onCustomerSelected(DBCustomer customer);
        void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem);
    }

    /**
     * One list instance is kept for the fragment's whole life, and each onCreateView pushes it
     * again as the root of the stack.
     */
    final RegisterCustomersListFragment mCustomerListFragment = new RegisterCustomersListFragment();
    private final NavigationFragment mNavigationFragment = new NavigationFragment();
    /**
     * Field initializers run in declaration order, so mNavigationFragment must be declared above
     * this line or the helper would receive null. Passing this makes onCustomerEditDone the
     * helper's callback.
     */
    private final CustomerEditFormHelper mEditFormHelper = new CustomerEditFormHelper(mNavigationFragment, this);
    /**
     * May be null or not valid. getCustomer fills it in lazily from the current order.
     */
    private DBCustomer mCustomer;
    // Flag to reset search field in the customer list when we return to that fragment the first time
    private boolean mShouldResetSearch;
    /**
     * Only read in onCreateView, so it must be set before the view is created to have any effect.
     */
    private boolean mShowCancelButton;

    /* INITIALIZATION */

    public RegisterCustomersListContainerFragment() {
        setTitleResId(R.string.ic_people);
    }

    @Override
    public NavigationFragment getNavigationFragment() {
        return mNavigationFragment;
    }

    public void setShowCancelButton(boolean value) {
        mShowCancelButton = value;
    }

    /* PROPERTIES */

    public void setCustomer(DBCustomer customer) {
        mCustomer = customer;
        // Does nothing until the view exists; onViewCreated applies the stored customer later.
        invalidateView();
    }

    /**
     * Has a side effect: if mCustomer is not valid and an order exists, the order's customer is
     * cached into mCustomer. For example, mCustomer null with an order for customer C returns C
     * and stores it. With no order, the stored value is returned as it is, even when it is
     * invalid.
     */
    public DBCustomer getCustomer() {
        DBOrder order = getOrder();

        if (!DBCustomer.isValidCustomer(mCustomer) && order != null) {
            mCustomer = order.getCustomer();
        }

        return mCustomer;
    }

    /* LIFECYCLE */

    @Override
    public void resetToInitialState() {
        super.resetToInitialState();
        // Popping to the root without animation leaves the list on top, so the instanceof check
        // below normally succeeds.
        mNavigationFragment.popToRootFragmentAnimated(false);

        if (mNavigationFragment.getTopFragment() instanceof RegisterCustomersListFragment) {
            // Deselect customer from the list
            ((RegisterCustomersListFragment) mNavigationFragment.getTopFragment()).selectCustomer(null);
        }
        // Cleared after the list deselection; getCustomer can still refill it from the order.
        mCustomer = null;

        // Consumed only by didAppear, and only while the list is visible, so the reset waits until
        // the list is actually shown.
        mShouldResetSearch = true;
    }

    @Override
    public void didAppear() {
        super.didAppear();

        // The stack stays empty until onCreateView pushes the list, so there is nothing to show or
        // reload yet.
        if (mNavigationFragment.getFragments().isEmpty()) {
            // No fragments loaded yet
            return;
        }

        DBCustomer customer = getCustomer();
        if (DBCustomer.isValidCustomer(customer)) {
            showCustomerDetails(customer);
        } else {
            // The flag stays set when the list is hidden, so the search text is cleared on a later
            // appearance instead.
            if (mShouldResetSearch && mCustomerListFragment.isVisible()) {
                mCustomerListFragment.getSearchTextView().setText("");
                mShouldResetSearch = false;
            }
            mCustomerListFragment.reloadData();
        }
    }

    @Override
    public void selected() {
        super.selected();
        DBCustomer customer = getCustomer();
        // showCustomerDetails ignores invalid customers, but the list selection is still updated,
        // possibly with null.
        showCustomerDetails(customer);
        mCustomerListFragment.selectCustomer(customer);
    }

    @Override
    public void setOrder(DBOrder order) {
        super.setOrder(order);
        // The allowed set is updated before setCustomer triggers the selection in the list.
        setupAllowedCustomers(order);
        setCustomer(order == null ? null : order.getCustomer());
    }

    public void setupAllowedCustomers(DBOrder order) {
        // A null order leaves any earlier allowed set in place rather than resetting it.
        if (order == null) {
            return;
        }

        List<DBBooking> bookings = order.getBookings();
        if (!bookings.isEmpty()) {
            // Holds raw Pair(serverId, mobileId) entries; child customers are stored under their
            // parent. For example, bookings for a child of P and for no customer give one entry,
            // P's. If every booking lacks a customer, an empty list is set instead of a reset, and
            // a customer booked twice is added twice.
            List customers = new ArrayList<>();
            for (DBBooking booking : bookings) {
                DBCustomer customer = booking.getCustomer();
                if (customer == null) {
                    continue;
                }

                customer = customer.getParentOrSelf();
                customers.add(new Pair(customer.serverId, customer.mobileId));
            }

            mCustomerListFragment.setAllowedCustomers(customers);
        } else {
            mCustomerListFragment.resetAllowedCustomers();
        }
    }

    /* VIEW */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.velmeren.R.layout.fragment_register_customer, container, false);

        final MaterialGlyphButton newCustomerButton = new MaterialGlyphButton(getActivity(), null, R.attr.ic_theme_addcustomerbutton_style);
        newCustomerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new customer form is prefilled with the cell phone taken from the list
                // fragment.
                mEditFormHelper.createNewCustomer(v.getContext(), mCustomerListFragment.getCellPhone());
            }
        });

        if(mShowCancelButton) {
            final FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tells the parent that this subpage closed, then hides the keyboard.
                    if(getListener() != null) getListener().onSubPageClosed(RegisterCustomersListContainerFragment.this);
                    hideKeyboard();
                }
            });
            mCustomerListFragment.getNavigationItem().setLeftButton(cancelButton);
        }

        mCustomerListFragment.setListener(this);
        mCustomerListFragment.getNavigationItem().setTitle(com.velmeren.R.string.select_customer);
        mCustomerListFragment.getNavigationItem().setRightButton(newCustomerButton);

        // The list becomes the root without animation before the navigation fragment is attached
        // to the placeholder through the child fragment manager.
        mNavigationFragment.setType(NavigationFragment.NavigationType.EMBEDDED);
        mNavigationFragment.pushFragmentAnimated(mCustomerListFragment, false);

        getChildFragmentManager()
            .beginTransaction()
            .replace(com.velmeren.R.id.register_customers_placeholder, mNavigationFragment)
            .commit();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        invalidateView();
    }

    private void invalidateView() {
        if (getView() == null) {
            return;
        }

        // Goes through getCustomer, so an order's customer can be selected even if setCustomer was
        // never called.
        mCustomerListFragment.selectCustomer(getCustomer());
    }

    public void openCustomerPackagesTab(DBCustomer customer) {
        // Null comes back when the fragment is not resumed, and in that case no tab is opened.
        CustomerDetailFragment detailsFragment = showDetailsFragmentForCustomer(customer);
        if (detailsFragment != null) {
            detailsFragment.openPackagesTab();
        }
    }

    /* EVENTS */

    @Override
    public void onCustomerListCustomerSelected(CustomerListFragment listFragment, DBCustomer customer) {
        // The customer is stored first, then the parent is told; a null customer from the list
        // means a deselection.
        setCustomer(customer);

        if (customer == null) {
            notifyListenerCustomerDeselected();
        } else {
            notifyOnCustomerSelected(customer);
        }
    }

    @Override
    public void showCustomerDetails(DBCustomer customer) {
        showCustomerDetails(customer, null);
    }

    public void showCustomerDetails(DBCustomer customer, CustomerDetailFragment.Subpage subpageToSelect) {
        // Invalid customers, including null, open nothing.
        if (!DBCustomer.isValidCustomer(customer)) {
            return;
        }
        showDetailsFragmentForCustomer(customer, subpageToSelect);
    }

    private CustomerDetailFragment showDetailsFragmentForCustomer(DBCustomer customer) {
        return showDetailsFragmentForCustomer(customer, null);
    }

    private CustomerDetailFragment showDetailsFragmentForCustomer(DBCustomer customer, CustomerDetailFragment.Subpage subpageToSelect) {
        // Pushing happens only while resumed, so calls made earlier return null and change
        // nothing.
        if(!isResumed()) {
            return null;
        }

        // A detail screen already on top is replaced, not stacked; any other top screen stays
        // below the new one.
        if (mNavigationFragment.getTopFragment() instanceof CustomerDetailFragment) {
            mNavigationFragment.popFragmentAnimated(false);
        }

        // Each call builds a new detail fragment with a close button that pops it off the stack.
        CustomerDetailFragment fragment = new CustomerDetailFragment();

        final FontRobotoMediumGlyphButton closeButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.popFragmentAnimated(false);
            }
        });
        closeButton.setText(com.velmeren.R.string.app_general_close);

        fragment.getNavigationItem().setLeftButton(closeButton);
        fragment.setListener(this);
        fragment.setCustomer(customer);
        if (subpageToSelect != null) {
            fragment.setSubpageToSelect(subpageToSelect);
        }
        mNavigationFragment.pushFragmentAnimated(fragment, false);
        return fragment;
    }

    @Override
    public void onOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
        notifyOrderItemCreated(customer, orderItem);
    }

    @Override
    public void onNavigateToCustomer(DBCustomer customer) {
        showCustomerDetails(customer);
    }

    @Override
    public void onCustomerDeleted() {
        // Reloads the list and then lets it choose its initial selection after a deletion.
        if (mCustomerListFragment != null) {
            mCustomerListFragment.reloadData();
            mCustomerListFragment.selectInitialCustomer();
        }
    }

    @Override
    public EventListener getListener() {
        // The cast throws ClassCastException if the parent listener does not implement this
        // fragment's EventListener.
        return (EventListener) super.getListener();
    }

    /* NOTES */

    private void showEditFromForNote(DBCustomerNote note, int titleResId) {
        // A null note opens nothing.
        if(note == null) return;

        final CustomerNoteEditFragment noteEditFragment = new CustomerNoteEditFragment();

        final FontRobotoMediumGlyphButton cancelButton = new FontRobotoMediumGlyphButton(getActivity(), null, R.attr.ic_theme_cancelbutton_style);
        final Button doneButton = new Button(getActivity(), null, R.attr.ic_theme_navigationdonebutton_style);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationFragment.popFragmentAnimated(false);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid input keeps the form open, and so does a null model. Otherwise the note
                // is saved with its relations, the change is broadcast and the form is popped.
                if (noteEditFragment.validateItemValues()) {
                    DBCustomerNote note = noteEditFragment.formToModel();
                    if(note == null) return;
                    note.saveWithRelations();
                    BroadcastManager.broadcastEntityChanges(DBCustomerNote.class);
                    mNavigationFragment.popFragmentAnimated(false);
                }
            }
        });

        noteEditFragment.setNote(note);

        noteEditFragment.getNavigationItem().setTitle(titleResId);
        noteEditFragment.getNavigationItem().setLeftButton(cancelButton);
        noteEditFragment.getNavigationItem().setRightButton(doneButton);
        noteEditFragment.getNavigationItem().setRightPaddingDimenRes(com.velmeren.R.dimen.zero);

        mNavigationFragment.pushFragmentAnimated(noteEditFragment, false);
    }

    private void deleteNote(DBCustomerNote note) {
        if(note == null) return;

        // Deletion only marks the note and saves it without relations. It then sends both the
        // entity change broadcast and an ORDER_CUSTOMER_CHANGED intent, while saving an edit sends
        // only the first.
        note.markAsDeleted();
        note.saveWithoutRelations();
        BroadcastManager.broadcastEntityChanges(DBCustomerNote.class);

        Intent intent = new Intent("ORDER_CUSTOMER_CHANGED");
        BroadcastManager.sendBroadcast(intent);
    }

    @Override
    public void onNoteSelected(DBCustomerNote note) {
        // A tap and the edit action open the same form with the same title.
        showEditFromForNote(note, com.velmeren.R.string.note_edit);
    }

    @Override
    public void onNoteEditSelected(DBCustomerNote note) {
        showEditFromForNote(note, com.velmeren.R.string.note_edit);
    }

    @Override
    public void onNoteDeleteSelected(DBCustomerNote note) {
        deleteNote(note);
    }

    /* PRIVATE METHODS */

    private void notifyListenerCustomerDeselected() {
        if (getListener() != null) {
            getListener().onCustomerDeselected();
        }
    }

    private void notifyOnCustomerSelected(DBCustomer customer) {
        if (getListener() != null) {
            getListener().onCustomerSelected(customer);
        }
    }

    private void notifyOrderItemCreated(DBCustomer customer, DBOrderItem orderItem) {
        if (getListener() != null) {
            getListener().onOrderItemCreated(customer, orderItem);
        }
    }

    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        showCustomerDetails(customer);
        // After an edit, details are always shown. The parent hears of the selection only when the
        // list is not limited to allowed customers.
        if (mCustomerListFragment.hasAllowedCustomers()) {
            return;
        }

        notifyOnCustomerSelected(customer);
    }
}
