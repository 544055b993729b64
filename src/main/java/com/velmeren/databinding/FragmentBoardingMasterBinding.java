/*
 * Turns the fragment_boarding_master layout into a typed holder exposing 33 of its views plus the
 * ConstraintLayout root. The inflate overloads build the tree from the layout, optionally add it
 * to a parent, and always finish in bind, which looks up each view by id in alphabetical order of
 * the id names. Thirty of the lookups are required and abort binding on the first miss with a
 * NullPointerException naming that id; the three divider views marked @Nullable are stored as
 * found, possibly null. The only way to get an instance is through bind, so every @NonNull field
 * of a returned binding has been checked.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.FA6GlyphView;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.OptionFormItem;

public final class FragmentBoardingMasterBinding implements ViewBinding {
  /**
   * Held privately and handed out through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialGlyphButton apptsApprovalRequiredButton;

  @NonNull
  public final TextView apptsApprovalRequiredTextView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * May be null: bind stores whatever the lookup returns for content_divider without checking it,
   * so callers must test this field before touching it.
   */
  @Nullable
  public final View contentDivider;

  @NonNull
  public final AppCompatButton dateCalendarButton;

  @NonNull
  public final FA6GlyphView daysTypeView;

  @NonNull
  public final FA6GlyphView displayCardTypeView;

  @NonNull
  public final TextView emptyTextView;

  @NonNull
  public final ConstraintLayout headerContainer;

  /**
   * Despite being a plain View like the optional dividers, this one is required; bind throws if
   * header_divider is absent.
   */
  @NonNull
  public final View headerDivider;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final MaterialGlyphView listTypeView;

  @NonNull
  public final MaterialGlyphButton nextWeekButton;

  @NonNull
  public final LinearLayout occupancyInfoContainer;

  @NonNull
  public final ConstraintLayout petTypeContainer;

  @NonNull
  public final ChipGroup petTypeFilterGroup;

  @NonNull
  public final FontAwesomeGlyphView petTypeFilterIcon;

  @NonNull
  public final TextView petTypeFilterItem;

  @NonNull
  public final MaterialGlyphButton previousWeekButton;

  @NonNull
  public final MaterialGlyphButton scannerButton;

  /**
   * Optional like contentDivider; null when no search_divider view sits under the root.
   */
  @Nullable
  public final View searchDivider;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final MaterialGlyphButton settingsButton;

  @NonNull
  public final CheckBox showAppointmentsCheckBox;

  /**
   * Optional; null when no show_appointments_divider view is found under the root.
   */
  @Nullable
  public final View showAppointmentsDivider;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final FA6GlyphView statsIconView;

  @NonNull
  public final TextView statsLevelTextView;

  @NonNull
  public final TextView statsTextView;

  @NonNull
  public final AppCompatButton summaryButton;

  @NonNull
  public final FA6GlyphView tableTypeView;

  @NonNull
  public final AppCompatButton todayButton;

  @NonNull
  public final OptionFormItem typeOptionItem;

  private FragmentBoardingMasterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphButton apptsApprovalRequiredButton,
      @NonNull TextView apptsApprovalRequiredTextView, @NonNull FrameLayout contentContainer,
      @Nullable View contentDivider, @NonNull AppCompatButton dateCalendarButton,
      @NonNull FA6GlyphView daysTypeView, @NonNull FA6GlyphView displayCardTypeView,
      @NonNull TextView emptyTextView, @NonNull ConstraintLayout headerContainer,
      @NonNull View headerDivider, @NonNull TextView headerTextView,
      @NonNull MaterialGlyphView listTypeView, @NonNull MaterialGlyphButton nextWeekButton,
      @NonNull LinearLayout occupancyInfoContainer, @NonNull ConstraintLayout petTypeContainer,
      @NonNull ChipGroup petTypeFilterGroup, @NonNull FontAwesomeGlyphView petTypeFilterIcon,
      @NonNull TextView petTypeFilterItem, @NonNull MaterialGlyphButton previousWeekButton,
      @NonNull MaterialGlyphButton scannerButton, @Nullable View searchDivider,
      @NonNull ClearableEditText searchEditText, @NonNull MaterialGlyphButton settingsButton,
      @NonNull CheckBox showAppointmentsCheckBox, @Nullable View showAppointmentsDivider,
      @NonNull LinearLayout statsContainer, @NonNull FA6GlyphView statsIconView,
      @NonNull TextView statsLevelTextView, @NonNull TextView statsTextView,
      @NonNull AppCompatButton summaryButton, @NonNull FA6GlyphView tableTypeView,
      @NonNull AppCompatButton todayButton, @NonNull OptionFormItem typeOptionItem) {
    this.rootView = rootView;
    this.apptsApprovalRequiredButton = apptsApprovalRequiredButton;
    this.apptsApprovalRequiredTextView = apptsApprovalRequiredTextView;
    this.contentContainer = contentContainer;
    this.contentDivider = contentDivider;
    this.dateCalendarButton = dateCalendarButton;
    this.daysTypeView = daysTypeView;
    this.displayCardTypeView = displayCardTypeView;
    this.emptyTextView = emptyTextView;
    this.headerContainer = headerContainer;
    this.headerDivider = headerDivider;
    this.headerTextView = headerTextView;
    this.listTypeView = listTypeView;
    this.nextWeekButton = nextWeekButton;
    this.occupancyInfoContainer = occupancyInfoContainer;
    this.petTypeContainer = petTypeContainer;
    this.petTypeFilterGroup = petTypeFilterGroup;
    this.petTypeFilterIcon = petTypeFilterIcon;
    this.petTypeFilterItem = petTypeFilterItem;
    this.previousWeekButton = previousWeekButton;
    this.scannerButton = scannerButton;
    this.searchDivider = searchDivider;
    this.searchEditText = searchEditText;
    this.settingsButton = settingsButton;
    this.showAppointmentsCheckBox = showAppointmentsCheckBox;
    this.showAppointmentsDivider = showAppointmentsDivider;
    this.statsContainer = statsContainer;
    this.statsIconView = statsIconView;
    this.statsLevelTextView = statsLevelTextView;
    this.statsTextView = statsTextView;
    this.summaryButton = summaryButton;
    this.tableTypeView = tableTypeView;
    this.todayButton = todayButton;
    this.typeOptionItem = typeOptionItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBoardingMasterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must give it params when adding it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBoardingMasterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params for the root but attaching is deferred to the next step;
    // with true here inflate would hand back the parent, not the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_boarding_master, parent, false);
    // When attachToParent is true the parent must be non-null, otherwise addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a layout missing a required view fails at inflate time
    // with the same exception bind throws.
    return bind(root);
  }

  @NonNull
  public static FragmentBoardingMasterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in alphabetical order of id names and stop at the first miss. Example: if
    // both header_divider and today_button are absent, id equals R.id.header_divider when the
    // break fires, later lookups never run, and only header_divider is reported.
    missingId: {
      id = R.id.appts_approval_required_button;
      // findChildViewById searches the views under rootView and returns null on no match, which
      // the check below turns into a break.
      MaterialGlyphButton apptsApprovalRequiredButton = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredButton == null) {
        break missingId;
      }

      id = R.id.appts_approval_required_text_view;
      TextView apptsApprovalRequiredTextView = ViewBindings.findChildViewById(rootView, id);
      if (apptsApprovalRequiredTextView == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // Optional lookup: id is left unchanged and there is no null check, so a missing
      // content_divider yields a null field rather than an exception.
      View contentDivider = ViewBindings.findChildViewById(rootView, R.id.content_divider);

      id = R.id.date_calendar_button;
      AppCompatButton dateCalendarButton = ViewBindings.findChildViewById(rootView, id);
      if (dateCalendarButton == null) {
        break missingId;
      }

      id = R.id.days_type_view;
      FA6GlyphView daysTypeView = ViewBindings.findChildViewById(rootView, id);
      if (daysTypeView == null) {
        break missingId;
      }

      id = R.id.display_card_type_view;
      FA6GlyphView displayCardTypeView = ViewBindings.findChildViewById(rootView, id);
      if (displayCardTypeView == null) {
        break missingId;
      }

      id = R.id.empty_text_view;
      TextView emptyTextView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTextView == null) {
        break missingId;
      }

      id = R.id.header_container;
      ConstraintLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // Required even though it is typed as a plain View; compare the optional dividers, which
      // skip both the id update and the check.
      id = R.id.header_divider;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.header_text_view;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.list_type_view;
      MaterialGlyphView listTypeView = ViewBindings.findChildViewById(rootView, id);
      if (listTypeView == null) {
        break missingId;
      }

      id = R.id.next_week_button;
      MaterialGlyphButton nextWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (nextWeekButton == null) {
        break missingId;
      }

      id = R.id.occupancy_info_container;
      LinearLayout occupancyInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (occupancyInfoContainer == null) {
        break missingId;
      }

      id = R.id.pet_type_container;
      ConstraintLayout petTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (petTypeContainer == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_group;
      // The ChipGroup comes from the Material components library; the lookup only checks presence
      // and type through the generic return.
      ChipGroup petTypeFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterGroup == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_icon;
      FontAwesomeGlyphView petTypeFilterIcon = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterIcon == null) {
        break missingId;
      }

      id = R.id.pet_type_filter_item;
      TextView petTypeFilterItem = ViewBindings.findChildViewById(rootView, id);
      if (petTypeFilterItem == null) {
        break missingId;
      }

      id = R.id.previous_week_button;
      MaterialGlyphButton previousWeekButton = ViewBindings.findChildViewById(rootView, id);
      if (previousWeekButton == null) {
        break missingId;
      }

      id = R.id.scanner_button;
      MaterialGlyphButton scannerButton = ViewBindings.findChildViewById(rootView, id);
      if (scannerButton == null) {
        break missingId;
      }

      // Same optional pattern as content_divider; a miss leaves searchDivider null and binding
      // continues.
      View searchDivider = ViewBindings.findChildViewById(rootView, R.id.search_divider);

      id = R.id.search_edit_text;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.settings_button;
      MaterialGlyphButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.show_appointments_check_box;
      CheckBox showAppointmentsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (showAppointmentsCheckBox == null) {
        break missingId;
      }

      // Last of the three optional lookups; its result goes into the constructor unchecked.
      View showAppointmentsDivider = ViewBindings.findChildViewById(rootView,
          R.id.show_appointments_divider);

      id = R.id.stats_container;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.stats_icon_view;
      FA6GlyphView statsIconView = ViewBindings.findChildViewById(rootView, id);
      if (statsIconView == null) {
        break missingId;
      }

      id = R.id.stats_level_text_view;
      TextView statsLevelTextView = ViewBindings.findChildViewById(rootView, id);
      if (statsLevelTextView == null) {
        break missingId;
      }

      id = R.id.stats_text_view;
      TextView statsTextView = ViewBindings.findChildViewById(rootView, id);
      if (statsTextView == null) {
        break missingId;
      }

      id = R.id.summary_button;
      AppCompatButton summaryButton = ViewBindings.findChildViewById(rootView, id);
      if (summaryButton == null) {
        break missingId;
      }

      id = R.id.table_type_view;
      FA6GlyphView tableTypeView = ViewBindings.findChildViewById(rootView, id);
      if (tableTypeView == null) {
        break missingId;
      }

      id = R.id.today_button;
      AppCompatButton todayButton = ViewBindings.findChildViewById(rootView, id);
      if (todayButton == null) {
        break missingId;
      }

      id = R.id.type_option_item;
      // Final required lookup; reaching the return below means all thirty required views were
      // found.
      OptionFormItem typeOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (typeOptionItem == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the inflated root is not a ConstraintLayout,
      // even when every child view was found.
      return new FragmentBoardingMasterBinding((ConstraintLayout) rootView,
          apptsApprovalRequiredButton, apptsApprovalRequiredTextView, contentContainer,
          contentDivider, dateCalendarButton, daysTypeView, displayCardTypeView, emptyTextView,
          headerContainer, headerDivider, headerTextView, listTypeView, nextWeekButton,
          occupancyInfoContainer, petTypeContainer, petTypeFilterGroup, petTypeFilterIcon,
          petTypeFilterItem, previousWeekButton, scannerButton, searchDivider, searchEditText,
          settingsButton, showAppointmentsCheckBox, showAppointmentsDivider, statsContainer,
          statsIconView, statsLevelTextView, statsTextView, summaryButton, tableTypeView,
          todayButton, typeOptionItem);
    }
    // Reached only through a break, so id is the first missing required view; getResourceName
    // converts it to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned: the caller gets a NullPointerException whose message ends
    // with that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
