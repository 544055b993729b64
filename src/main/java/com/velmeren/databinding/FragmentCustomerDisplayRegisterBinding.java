/*
 * Wraps one inflated customer-display register layout and gives typed, non-null references to its
 * customer, rewards, loyalty-progress, order-item and order-total views, all under a FrameLayout
 * root. Callers start from inflate or bind. inflate builds the view tree and passes its root to
 * bind. bind resolves each required child by id, in a fixed order, and only then calls the private
 * constructor. A finished instance therefore holds all fifteen child views plus the root, and an
 * absent view shows up as an exception from bind, never as a null field.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.UI.Components.ICListView;

import de.halfbit.pinnedsection.PinnedSectionListView;

/**
 * A view binding class for the layout file R.layout.fragment_customer_display_register.
 */
public final class FragmentCustomerDisplayRegisterBinding implements ViewBinding {
    /**
     * Kept private and handed out only through getRoot. It is typed as FrameLayout because bind
     * casts the root to that class.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout customerLayout;

    @NonNull
    public final LinearLayout customerNameLayout;

    @NonNull
    public final TextView customerNameTextView;

    @NonNull
    public final LinearLayout customerRewardsLayout;

    @NonNull
    public final MaterialGlyphView customerRewardsSelectIcon;

    @NonNull
    public final TextView customerRewardsTextLink;

    @NonNull
    public final TextView customerRewardsTextView;

    @NonNull
    public final MaterialGlyphView customerSelectIcon;

    @NonNull
    public final TextView customerTitleTextView;

    @NonNull
    public final RelativeLayout loyaltyProgressLayout;

    @NonNull
    public final TextView orderItemsCountTextView;

    /**
     * Comes from the pinned-section list library. It is looked up under the camelCase id
     * orderItemsListView, unlike the snake_case ids of its neighbours, so renaming the id in the
     * layout means changing that lookup too.
     */
    @NonNull
    public final PinnedSectionListView orderItemsListView;

    @NonNull
    public final TextView orderTotalLabelTextView;

    @NonNull
    public final TextView orderTotalSumTextView;

    @NonNull
    public final ICListView orderTotalsListView;

    /**
     * Private, so bind is the only place an instance is made. It stores the references without
     * checking them, because bind has already rejected every null before it gets here.
     */
    private FragmentCustomerDisplayRegisterBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout customerLayout, @NonNull LinearLayout customerNameLayout,
            @NonNull TextView customerNameTextView, @NonNull LinearLayout customerRewardsLayout,
            @NonNull MaterialGlyphView customerRewardsSelectIcon,
            @NonNull TextView customerRewardsTextLink, @NonNull TextView customerRewardsTextView,
            @NonNull MaterialGlyphView customerSelectIcon, @NonNull TextView customerTitleTextView,
            @NonNull RelativeLayout loyaltyProgressLayout,
            @NonNull TextView orderItemsCountTextView,
            @NonNull PinnedSectionListView orderItemsListView,
            @NonNull TextView orderTotalLabelTextView, @NonNull TextView orderTotalSumTextView,
            @NonNull ICListView orderTotalsListView) {
        this.rootView = rootView;
        this.customerLayout = customerLayout;
        this.customerNameLayout = customerNameLayout;
        this.customerNameTextView = customerNameTextView;
        this.customerRewardsLayout = customerRewardsLayout;
        this.customerRewardsSelectIcon = customerRewardsSelectIcon;
        this.customerRewardsTextLink = customerRewardsTextLink;
        this.customerRewardsTextView = customerRewardsTextView;
        this.customerSelectIcon = customerSelectIcon;
        this.customerTitleTextView = customerTitleTextView;
        this.loyaltyProgressLayout = loyaltyProgressLayout;
        this.orderItemsCountTextView = orderItemsCountTextView;
        this.orderItemsListView = orderItemsListView;
        this.orderTotalLabelTextView = orderTotalLabelTextView;
        this.orderTotalSumTextView = orderTotalSumTextView;
        this.orderTotalsListView = orderTotalsListView;
    }

    /**
     * Narrows the View return type of the ViewBinding interface to FrameLayout. It returns the
     * same object that was passed to bind.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflating with no parent means the root's layout_* attributes have no parent to build
     * LayoutParams from. Whoever adds the root to a container later must supply suitable params.
     */
    @NonNull
    public static FragmentCustomerDisplayRegisterBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent goes to the inflater only so the root's layout_* attributes become LayoutParams
     * for that parent type. attachToRoot stays false because inflating with attach set to true
     * returns the parent, not the inflated root, and bind needs the root.
     */
    @NonNull
    public static FragmentCustomerDisplayRegisterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_customer_display_register, parent, false);
        if (attachToParent) {
            // Appends the root as the last child of parent, after its LayoutParams were set during
            // inflation.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCustomerDisplayRegisterBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break it still names the first view that
        // was not found, which the error message needs.
        int id;
        // Every failed lookup breaks out of this labeled block to the error path below. The block
        // cannot be left by falling through, because it ends with a return.
        missingId: {
            id = R.id.customer_layout;
            // Lookups run in declaration order and stop at the first null. For example, if
            // customer_name_layout and order_total_sum_text_view are both absent, the exception
            // names only customer_name_layout.
            LinearLayout customerLayout = ViewBindings.findChildViewById(rootView, id);
            if (customerLayout == null) {
                break missingId;
            }

            id = R.id.customer_name_layout;
            LinearLayout customerNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (customerNameLayout == null) {
                break missingId;
            }

            id = R.id.customer_name_text_view;
            TextView customerNameTextView = ViewBindings.findChildViewById(rootView, id);
            if (customerNameTextView == null) {
                break missingId;
            }

            id = R.id.customer_rewards_layout;
            LinearLayout customerRewardsLayout = ViewBindings.findChildViewById(rootView, id);
            if (customerRewardsLayout == null) {
                break missingId;
            }

            id = R.id.customer_rewards_select_icon;
            MaterialGlyphView customerRewardsSelectIcon = ViewBindings.findChildViewById(rootView, id);
            if (customerRewardsSelectIcon == null) {
                break missingId;
            }

            id = R.id.customer_rewards_text_link;
            TextView customerRewardsTextLink = ViewBindings.findChildViewById(rootView, id);
            if (customerRewardsTextLink == null) {
                break missingId;
            }

            id = R.id.customer_rewards_text_view;
            TextView customerRewardsTextView = ViewBindings.findChildViewById(rootView, id);
            if (customerRewardsTextView == null) {
                break missingId;
            }

            id = R.id.customer_select_icon;
            MaterialGlyphView customerSelectIcon = ViewBindings.findChildViewById(rootView, id);
            if (customerSelectIcon == null) {
                break missingId;
            }

            id = R.id.customer_title_text_view;
            TextView customerTitleTextView = ViewBindings.findChildViewById(rootView, id);
            if (customerTitleTextView == null) {
                break missingId;
            }

            id = R.id.loyalty_progress_layout;
            RelativeLayout loyaltyProgressLayout = ViewBindings.findChildViewById(rootView, id);
            if (loyaltyProgressLayout == null) {
                break missingId;
            }

            id = R.id.order_items_count_text_view;
            TextView orderItemsCountTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderItemsCountTextView == null) {
                break missingId;
            }

            id = R.id.orderItemsListView;
            PinnedSectionListView orderItemsListView = ViewBindings.findChildViewById(rootView, id);
            if (orderItemsListView == null) {
                break missingId;
            }

            id = R.id.order_total_label_text_view;
            TextView orderTotalLabelTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderTotalLabelTextView == null) {
                break missingId;
            }

            id = R.id.order_total_sum_text_view;
            TextView orderTotalSumTextView = ViewBindings.findChildViewById(rootView, id);
            if (orderTotalSumTextView == null) {
                break missingId;
            }

            id = R.id.orderTotalsListView;
            ICListView orderTotalsListView = ViewBindings.findChildViewById(rootView, id);
            if (orderTotalsListView == null) {
                break missingId;
            }

            // The root is cast only after every child has been found. A root that is not a
            // FrameLayout throws ClassCastException here even when all fifteen children exist.
            return new FragmentCustomerDisplayRegisterBinding((FrameLayout) rootView, customerLayout,
                customerNameLayout, customerNameTextView, customerRewardsLayout,
                customerRewardsSelectIcon, customerRewardsTextLink, customerRewardsTextView,
                customerSelectIcon, customerTitleTextView, loyaltyProgressLayout,
                orderItemsCountTextView, orderItemsListView, orderTotalLabelTextView,
                orderTotalSumTextView, orderTotalsListView);
        }
        // getResourceName returns the full package:type/entry form, so a missing
        // customer_select_icon yields a message ending in ":id/customer_select_icon".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
