/*
 * Binds the time clock details layout: employee header views (icon, icon shadow, name, phone,
 * clock-in status, welcome text), a title container with a menu button, a tab layout and a view
 * pager. Either inflate overload inflates the layout detached and calls bind. bind checks ten
 * required children in a fixed order, throws naming the first absent one, and otherwise builds the
 * binding. All ten fields are non-null after a successful bind, and the root must be a
 * FrameLayout.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ICViewPager;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.ImageTextPlaceholderView;

public final class FragmentTimeClockDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView clockInStatus;

  @NonNull
  public final ImageTextPlaceholderView employeeIcon;

  @NonNull
  public final RelativeLayout employeeIconShadow;

  @NonNull
  public final TextView employeeNameTextView;

  @NonNull
  public final TextView employeePhone;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialGlyphButton timeClockMenu;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final ICViewPager viewPager;

  @NonNull
  public final TextView welcomeText;

  private FragmentTimeClockDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull TextView clockInStatus, @NonNull ImageTextPlaceholderView employeeIcon,
      @NonNull RelativeLayout employeeIconShadow, @NonNull TextView employeeNameTextView,
      @NonNull TextView employeePhone, @NonNull TabLayout tabLayout,
      @NonNull MaterialGlyphButton timeClockMenu, @NonNull RelativeLayout titleContainer,
      @NonNull ICViewPager viewPager, @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.clockInStatus = clockInStatus;
    this.employeeIcon = employeeIcon;
    this.employeeIconShadow = employeeIconShadow;
    this.employeeNameTextView = employeeNameTextView;
    this.employeePhone = employeePhone;
    this.tabLayout = tabLayout;
    this.timeClockMenu = timeClockMenu;
    this.titleContainer = titleContainer;
    this.viewPager = viewPager;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeClockDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeClockDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams; a true flag with a null parent fails in addView.
    View root = inflater.inflate(R.layout.fragment_time_clock_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeClockDetailsBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out with its id for the error message.
    int id;
    // Order matters only for reporting: with several children missing, the earliest in this
    // sequence (clock_in_status first, welcome_text last) names the error.
    missingId: {
      id = R.id.clock_in_status;
      TextView clockInStatus = ViewBindings.findChildViewById(rootView, id);
      if (clockInStatus == null) {
        break missingId;
      }

      id = R.id.employee_icon;
      // The generic lookup is cast at this assignment, so a view of another class under this id
      // throws ClassCastException here rather than the missing-view exception.
      ImageTextPlaceholderView employeeIcon = ViewBindings.findChildViewById(rootView, id);
      if (employeeIcon == null) {
        break missingId;
      }

      id = R.id.employee_icon_shadow;
      RelativeLayout employeeIconShadow = ViewBindings.findChildViewById(rootView, id);
      if (employeeIconShadow == null) {
        break missingId;
      }

      id = R.id.employee_name_text_view;
      TextView employeeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (employeeNameTextView == null) {
        break missingId;
      }

      id = R.id.employee_phone;
      TextView employeePhone = ViewBindings.findChildViewById(rootView, id);
      if (employeePhone == null) {
        break missingId;
      }

      // The tab layout and view pager are found independently, and this binding does not link
      // them.
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.time_clock_menu;
      MaterialGlyphButton timeClockMenu = ViewBindings.findChildViewById(rootView, id);
      if (timeClockMenu == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ICViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeText == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null; the FrameLayout cast comes last.
      return new FragmentTimeClockDetailsBinding((FrameLayout) rootView, clockInStatus,
          employeeIcon, employeeIconShadow, employeeNameTextView, employeePhone, tabLayout,
          timeClockMenu, titleContainer, viewPager, welcomeText);
    }
    // Example: if employee_phone and view_pager are both absent, the break at employee_phone comes
    // first, so the message ends with id/employee_phone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
