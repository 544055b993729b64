/*
 * Keeps direct references to the views of the customer detail screen layout, so callers don't have
 * to look them up again. Either inflate overload builds the view tree from the layout resource and
 * passes its root to bind. bind finds the twenty-six required descendants by id in a fixed order
 * and hands them to the private constructor only when every one is present. If any id is missing,
 * bind throws a NullPointerException that names that id, so a built instance never holds a null
 * view. Beyond the views that bind found, the instance keeps no state.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;
import com.joanzapata.iconify.widget.IconButton;

/**
 * Instances can only be built through bind, directly or by way of inflate, because the constructor
 * is private.
 */
public final class FragmentCustomerDetailBinding implements ViewBinding {
  /**
   * This is the top of the tree that bind was given. It stays private and is read through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is set once in the constructor from a view that bind has already checked for
   * null, so callers never need a null check. Changing a view's class in the layout means updating
   * its field type, the constructor and bind together.
   */
  @NonNull
  public final FloatingActionButton actionFab;

  @NonNull
  public final TextView customIconsEditButton;

  @NonNull
  public final LinearLayout customIconsLayout;

  @NonNull
  public final TextView customerCredit;

  @NonNull
  public final LinearLayout customerCreditLayout;

  @NonNull
  public final LinearLayout customerCreditRewardLayout;

  @NonNull
  public final TextView customerCreditTitle;

  @NonNull
  public final ImageTextPlaceholderView customerDetailIcon;

  @NonNull
  public final TextView customerDetailName;

  @NonNull
  public final TabLayout customerDetailTabLayout;

  @NonNull
  public final RelativeLayout customerIconShadow;

  @NonNull
  public final TextView customerPhone;

  @NonNull
  public final TextView customerReward;

  @NonNull
  public final LinearLayout customerRewardLayout;

  @NonNull
  public final TextView customerStatistic;

  @NonNull
  public final LinearLayout customerStatisticLayout;

  @NonNull
  public final TextView inactiveTextView;

  @NonNull
  public final FloatingActionButton moreFab;

  @NonNull
  public final ICViewPager pager;

  @NonNull
  public final AppCompatButton parentFirstname;

  @NonNull
  public final TextView petTagRegistered;

  @NonNull
  public final IconButton reloadButton;

  @NonNull
  public final ProgressBar saveCustomerProgressBar;

  @NonNull
  public final FA6GlyphView saveCustomerView;

  @NonNull
  public final TextView sharedCompanyName;

  @NonNull
  public final RelativeLayout titleContainer;

  /**
   * Arguments follow the field order. Several of them share a type, such as TextView or
   * LinearLayout, so swapping two of the same type still compiles but wires the wrong view to the
   * field.
   */
  private FragmentCustomerDetailBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton actionFab, @NonNull TextView customIconsEditButton,
      @NonNull LinearLayout customIconsLayout, @NonNull TextView customerCredit,
      @NonNull LinearLayout customerCreditLayout, @NonNull LinearLayout customerCreditRewardLayout,
      @NonNull TextView customerCreditTitle, @NonNull ImageTextPlaceholderView customerDetailIcon,
      @NonNull TextView customerDetailName, @NonNull TabLayout customerDetailTabLayout,
      @NonNull RelativeLayout customerIconShadow, @NonNull TextView customerPhone,
      @NonNull TextView customerReward, @NonNull LinearLayout customerRewardLayout,
      @NonNull TextView customerStatistic, @NonNull LinearLayout customerStatisticLayout,
      @NonNull TextView inactiveTextView, @NonNull FloatingActionButton moreFab,
      @NonNull ICViewPager pager, @NonNull AppCompatButton parentFirstname,
      @NonNull TextView petTagRegistered, @NonNull IconButton reloadButton,
      @NonNull ProgressBar saveCustomerProgressBar, @NonNull FA6GlyphView saveCustomerView,
      @NonNull TextView sharedCompanyName, @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.actionFab = actionFab;
    this.customIconsEditButton = customIconsEditButton;
    this.customIconsLayout = customIconsLayout;
    this.customerCredit = customerCredit;
    this.customerCreditLayout = customerCreditLayout;
    this.customerCreditRewardLayout = customerCreditRewardLayout;
    this.customerCreditTitle = customerCreditTitle;
    this.customerDetailIcon = customerDetailIcon;
    this.customerDetailName = customerDetailName;
    this.customerDetailTabLayout = customerDetailTabLayout;
    this.customerIconShadow = customerIconShadow;
    this.customerPhone = customerPhone;
    this.customerReward = customerReward;
    this.customerRewardLayout = customerRewardLayout;
    this.customerStatistic = customerStatistic;
    this.customerStatisticLayout = customerStatisticLayout;
    this.inactiveTextView = inactiveTextView;
    this.moreFab = moreFab;
    this.pager = pager;
    this.parentFirstname = parentFirstname;
    this.petTagRegistered = petTagRegistered;
    this.reloadButton = reloadButton;
    this.saveCustomerProgressBar = saveCustomerProgressBar;
    this.saveCustomerView = saveCustomerView;
    this.sharedCompanyName = sharedCompanyName;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomerDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params that suit the parent's type. Passing
    // false keeps it from attaching, since attaching would make inflate return the parent instead
    // of the layout's root.
    View root = inflater.inflate(R.layout.fragment_customer_detail, parent, false);
    // parent must be non-null when attachToParent is true. With a null parent, addView throws a
    // NullPointerException here before bind ever runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before the lookups, so bind sees the same tree either way.
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its id before searching. A break therefore leaves id holding the first id
    // not found, skips the return, and falls through to the error below. Lookups after a missing
    // one are never attempted.
    missingId: {
      id = R.id.action_fab;
      // ViewBindings.findChildViewById searches the children of rootView and their subtrees, not
      // rootView itself. Its result is cast to the variable's type, so a view of another class
      // under this id throws a ClassCastException instead of reporting a missing id.
      FloatingActionButton actionFab = ViewBindings.findChildViewById(rootView, id);
      if (actionFab == null) {
        break missingId;
      }

      id = R.id.custom_icons_edit_button;
      TextView customIconsEditButton = ViewBindings.findChildViewById(rootView, id);
      if (customIconsEditButton == null) {
        break missingId;
      }

      id = R.id.custom_icons_layout;
      LinearLayout customIconsLayout = ViewBindings.findChildViewById(rootView, id);
      if (customIconsLayout == null) {
        break missingId;
      }

      id = R.id.customer_credit;
      TextView customerCredit = ViewBindings.findChildViewById(rootView, id);
      if (customerCredit == null) {
        break missingId;
      }

      id = R.id.customer_credit_layout;
      LinearLayout customerCreditLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerCreditLayout == null) {
        break missingId;
      }

      id = R.id.customer_credit_reward_layout;
      LinearLayout customerCreditRewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerCreditRewardLayout == null) {
        break missingId;
      }

      id = R.id.customer_credit_title;
      TextView customerCreditTitle = ViewBindings.findChildViewById(rootView, id);
      if (customerCreditTitle == null) {
        break missingId;
      }

      id = R.id.customer_detail_icon;
      ImageTextPlaceholderView customerDetailIcon = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailIcon == null) {
        break missingId;
      }

      id = R.id.customer_detail_name;
      TextView customerDetailName = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailName == null) {
        break missingId;
      }

      id = R.id.customer_detail_tab_layout;
      TabLayout customerDetailTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerDetailTabLayout == null) {
        break missingId;
      }

      id = R.id.customer_icon_shadow;
      RelativeLayout customerIconShadow = ViewBindings.findChildViewById(rootView, id);
      if (customerIconShadow == null) {
        break missingId;
      }

      id = R.id.customer_phone;
      TextView customerPhone = ViewBindings.findChildViewById(rootView, id);
      if (customerPhone == null) {
        break missingId;
      }

      id = R.id.customer_reward;
      TextView customerReward = ViewBindings.findChildViewById(rootView, id);
      if (customerReward == null) {
        break missingId;
      }

      id = R.id.customer_reward_layout;
      LinearLayout customerRewardLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerRewardLayout == null) {
        break missingId;
      }

      id = R.id.customer_statistic;
      TextView customerStatistic = ViewBindings.findChildViewById(rootView, id);
      if (customerStatistic == null) {
        break missingId;
      }

      id = R.id.customer_statistic_layout;
      LinearLayout customerStatisticLayout = ViewBindings.findChildViewById(rootView, id);
      if (customerStatisticLayout == null) {
        break missingId;
      }

      id = R.id.inactive_textView;
      TextView inactiveTextView = ViewBindings.findChildViewById(rootView, id);
      if (inactiveTextView == null) {
        break missingId;
      }

      id = R.id.more_fab;
      FloatingActionButton moreFab = ViewBindings.findChildViewById(rootView, id);
      if (moreFab == null) {
        break missingId;
      }

      id = R.id.pager;
      ICViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.parent_firstname;
      AppCompatButton parentFirstname = ViewBindings.findChildViewById(rootView, id);
      if (parentFirstname == null) {
        break missingId;
      }

      id = R.id.pet_tag_registered;
      TextView petTagRegistered = ViewBindings.findChildViewById(rootView, id);
      if (petTagRegistered == null) {
        break missingId;
      }

      id = R.id.reload_button;
      IconButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.save_customer_progress_bar;
      ProgressBar saveCustomerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (saveCustomerProgressBar == null) {
        break missingId;
      }

      id = R.id.save_customer_view;
      FA6GlyphView saveCustomerView = ViewBindings.findChildViewById(rootView, id);
      if (saveCustomerView == null) {
        break missingId;
      }

      id = R.id.shared_company_name;
      TextView sharedCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (sharedCompanyName == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      // This line is reached only when all twenty-six lookups returned a view.
      return new FragmentCustomerDetailBinding((LinearLayout) rootView, actionFab,
          customIconsEditButton, customIconsLayout, customerCredit, customerCreditLayout,
          customerCreditRewardLayout, customerCreditTitle, customerDetailIcon, customerDetailName,
          customerDetailTabLayout, customerIconShadow, customerPhone, customerReward,
          customerRewardLayout, customerStatistic, customerStatisticLayout, inactiveTextView,
          moreFab, pager, parentFirstname, petTagRegistered, reloadButton, saveCustomerProgressBar,
          saveCustomerView, sharedCompanyName, titleContainer);
    }
    // For example, if customer_credit_title is absent, the six lookups before it succeed and id
    // equals R.id.customer_credit_title. getResourceName then turns it into a name of the form
    // package:id/customer_credit_title.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a view fail when bind runs, not later when a caller
    // first uses the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
