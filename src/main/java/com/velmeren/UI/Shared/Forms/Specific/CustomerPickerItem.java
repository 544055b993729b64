/*
 * A form row that shows one chosen customer and, when tapped, pushes a customer list onto a
 * navigation fragment so the user can pick a customer or create one. A tap runs onClick and then
 * showCustomerList, which saves the bottom bar state, builds the list with a back button and an
 * optional add button, and then hides the bar. A pick from the list or a finished new customer
 * pops a fragment and hands the customer to setValue, which refuses customers without a parent
 * while the other-contact filter is on. invalidateView redraws the name, subtitle, description and
 * icon rows from the current value. setNavigationFragment must be called before a tap has any
 * effect.
 */
package com.velmeren.UI.Shared.Forms.Specific;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.R;
import com.velmeren.UI.Modules.Customers.List.CustomerListFragment;
import com.velmeren.UI.Modules.Register.Subpages.Customer.CustomerEditFormHelper;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

public class CustomerPickerItem extends TitleValueFormItem<DBCustomer>
        implements View.OnClickListener, CustomerListFragment.EventListener, CustomerEditFormHelper.EditCustomerDoneListener {

    private TextView mValueTextView;
    private TextView mSubValueTextView;
    private TextView mDescriptionsTextView;
    private NavigationFragment mNavigationFragment;
    private CustomerEditFormHelper mEditFormHelper;
    private boolean mFamilyOnly;
    private boolean mOtherContactOnly;
    /**
     * Holds the bottom bar's hidden state as it was just before the list was pushed, so the back
     * button and a selection can put it back after the list forced it hidden.
     */
    private boolean mBottomBarHiddenOriginalState;
    private boolean mShowAddButton = true;
    private String mSubTitle;
    private CharSequence mDescription;
    private LinearLayout mCustomIconsLayout;
    private LinearLayout mParentIconsLayout;

    public CustomerPickerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each redraw request also refreshes the text and icons from the current value; setSubTitle
     * relies on this to show a new subtitle.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        invalidateView();
    }

    /**
     * Finds the child views in the layout and makes the whole row a tap target that opens the
     * customer list.
     */
    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mValueTextView = findViewById(R.id.textViewItemValue);
        mSubValueTextView = findViewById(R.id.textViewItemSubValue);
        mDescriptionsTextView = findViewById(R.id.textViewItemDescriptions);
        mCustomIconsLayout = findViewById(R.id.custom_icons_layout);
        mParentIconsLayout = findViewById(R.id.parent_icons_layout);

        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // Skipped while the value view has not been found; setupCustomIcons also uses the icon
        // layouts without a null check, so it needs them present whenever this view is.
        if (mValueTextView != null) {
            DBCustomer value = getValue();
            CharSequence displayName;
            if (value != null) {
                // An archived customer is drawn struck through, with the parent's first name
                // appended in parentheses when there is a parent.
                if (value.isArchived) {
                    displayName = getArchivedFullName(value, true);
                } else {
                    displayName = value.getFullName();
                }
            } else {
                // With no customer, the row shows the localized select prompt in place of a name.
                displayName = LocalizationManager.getString(R.string.option_select);
            }

            mValueTextView.setText(displayName);
            mValueTextView.setEnabled(isInEditableState());
            setupCustomIcons(value);
        }

        if (mSubValueTextView != null) {
            String subTitle = getSubTitle();
            mSubValueTextView.setText(subTitle);
            // A null or empty subtitle hides the line with GONE so it takes no space; the
            // description below follows the same rule.
            mSubValueTextView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
            mSubValueTextView.setEnabled(isInEditableState());
        }

        if (mDescriptionsTextView != null) {
            CharSequence description = getDescription();
            mDescriptionsTextView.setText(description);
            mDescriptionsTextView.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
            mDescriptionsTextView.setEnabled(isInEditableState());
        }

        // Clickability follows the editable state, so a read-only row never opens the list.
        setClickable(isInEditableState());
    }

    /**
     * With no customer, both icon rows are hidden. The parent icons row is shown only
     * when a parent exists.
     */
    private void setupCustomIcons(DBCustomer customer) {
        if (customer == null) {
            mCustomIconsLayout.setVisibility(View.GONE);
            mParentIconsLayout.setVisibility(View.GONE);
            return;
        }
        CustomIconHelper.setupIconsLayout(mCustomIconsLayout, customer);

        DBCustomer parentCustomer = customer.getParentCustomer();
        mParentIconsLayout.setVisibility(parentCustomer != null ? View.VISIBLE : View.GONE);
        if (parentCustomer == null) {
            return;
        }
        CustomIconHelper.setupIconsLayout(mParentIconsLayout, parentCustomer);
    }

    /**
     * This and the other two flags are only read when the list is built, so changing them has no
     * effect on a list that is already open.
     */
    public void setFamilyOnly(boolean familyOnly) {
        mFamilyOnly = familyOnly;
    }

    public void setShowAddButton(boolean showAddButton) {
        mShowAddButton = showAddButton;
    }

    /**
     * Besides filtering the list, this flag makes canAddCustomer reject customers that have no
     * parent.
     */
    public void setOtherContactOnly(boolean otherContactOnly) {
        mOtherContactOnly = otherContactOnly;
    }

    /**
     * Builds a fresh edit helper bound to this fragment on every call; both the tap path and the
     * add button need the fragment and the helper set here.
     */
    public void setNavigationFragment(NavigationFragment navFragment) {
        mNavigationFragment = navFragment;
        mEditFormHelper = new CustomerEditFormHelper(mNavigationFragment, this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_customer_picker;
    }

    private void showCustomerList() {
        if (mNavigationFragment == null) {
            return;
        }

        CustomerListFragment listFragment = new CustomerListFragment();

        // Saved before the bar is hidden, once the list is pushed, so the saved value is the state
        // from before the list appeared.
        mBottomBarHiddenOriginalState = mNavigationFragment.isBottomBarHidden();

        MaterialGlyphButton backBtn = new MaterialGlyphButton(mNavigationFragment.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_backbutton_style);

        if (mShowAddButton) {
            MaterialGlyphButton addBtn = new MaterialGlyphButton(mNavigationFragment.getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_addcustomerbutton_style);
            // A customer created here comes back through onCustomerEditDone, not through the
            // list's selection callback.
            addBtn.setOnClickListener(e ->
                    mEditFormHelper.createNewCustomer(e.getContext()));
            listFragment.getNavigationItem().setRightButton(addBtn);
        }

        // Back closes the list without choosing anyone and restores the saved bar state.
        backBtn.setOnClickListener(e -> {
            mNavigationFragment.setBottomBarHidden(mBottomBarHiddenOriginalState);
            mNavigationFragment.popFragmentAnimated(false);
        });

        listFragment.getNavigationItem().setLeftButton(backBtn);
        listFragment.getNavigationItem().setTitle(R.string.app_name_customers);
        listFragment.setFamilyOnly(mFamilyOnly);
        listFragment.setOtherContactOnly(mOtherContactOnly);
        listFragment.setListener(this);

        DBCustomer value = getValue();
        // With no current value the list gets null and starts with no preselection.
        listFragment.setDefaultCustomer(value != null ? value.getParentOrSelf() : null);

        mNavigationFragment.pushFragmentAnimated(listFragment, false);
        mNavigationFragment.setBottomBarHidden(true);
    }

    @Override
    public void onClick(View v) {
        showCustomerList();
    }

    @Override
    public void onCustomerListCustomerSelected(CustomerListFragment fragment, DBCustomer customer) {
        // The list closes even when setValue then rejects the customer, in which case the previous
        // value stays.
        mNavigationFragment.setBottomBarHidden(mBottomBarHiddenOriginalState);
        mNavigationFragment.popFragmentAnimated(false);

        setValue(customer);
    }

    /**
     * Only the customer's own name is struck through; the span covers positions 0 to its length,
     * so the appended parent name stays plain. A null fullName gives an empty struck span.
     */
    public CharSequence getArchivedFullName(DBCustomer customer, boolean withParentName) {
        String customerFullName = customer.fullName == null ? "" : customer.fullName;
        SpannableStringBuilder customerFullNameSpan = new SpannableStringBuilder(customerFullName);
        customerFullNameSpan.setSpan(new StrikethroughSpan(), 0, customerFullName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (withParentName) {
            DBCustomer parentCustomer = customer.getParentCustomer();
            if (parentCustomer != null) {
                customerFullNameSpan.append(String.format(" (%s)", parentCustomer.firstName));
            }
        }
        return customerFullNameSpan;
    }

    @Override
    public void onCustomerEditDone(DBCustomer customer) {
        // A rejected customer leaves the edit screen open and the value unchanged.
        if (!canAddCustomer(customer)) {
            return;
        }

        mNavigationFragment.popFragmentAnimated(false);
        setValue(customer);
    }

    /**
     * Rejected values are dropped silently, without reaching the base class or any listener.
     */
    @Override
    public void setValue(DBCustomer value) {
        if (!canAddCustomer(value)) {
            return;
        }
        super.setValue(value);
    }

    /**
     * Null is always allowed so the selection can be cleared. Otherwise, with mOtherContactOnly
     * on, only customers that have a parent pass: a customer with no parent gives false and is
     * ignored.
     */
    private boolean canAddCustomer(DBCustomer customer) {
        return customer == null || customer.hasParent() || !mOtherContactOnly;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    /**
     * Redraws at once through invalidate, unlike setDescription.
     */
    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
        invalidate();
    }

    public CharSequence getDescription() {
        return mDescription;
    }

    /**
     * Stores the text without redrawing; it appears on the next invalidateView.
     */
    public void setDescription(CharSequence mDescription) {
        this.mDescription = mDescription;
    }
}
