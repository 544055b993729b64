/*
 * Binds the views of the reservation details layout to typed fields, so callers reach them without
 * repeated id lookups. Either inflate overload builds the tree from
 * R.layout.fragment_reservation_details and hands its root to bind. bind finds every required
 * child by id and only then calls the private constructor. An instance therefore exists only when
 * all thirty-nine child views were found, which is why each field can be marked non-null. The root
 * itself is kept privately and exposed through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

/**
 * Instances are fixed holders: every field is final and set once in the constructor. A binding
 * keeps pointing at the views it was bound to and does not follow later changes to the tree, such
 * as views removed or replaced after binding.
 */
public final class FragmentReservationDetailsBinding implements ViewBinding {
  /**
   * Kept private and typed as LinearLayout; bind casts the given root to this type, so the
   * layout's top element has to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout appointmentsContainer;

  @NonNull
  public final LinearLayout appointmentsSection;

  /**
   * Typed as plain View, so the lookup in bind accepts any widget class carrying this id; the same
   * holds for logsSeparator and scheduleSeparator.
   */
  @NonNull
  public final View appointmentsSeparator;

  @NonNull
  public final ImageView barcodeImageView;

  @NonNull
  public final TextView companyAddressTextView;

  @NonNull
  public final LinearLayout companyDetailsContainer;

  @NonNull
  public final TextView companyEmailTextView;

  @NonNull
  public final ImageView companyImageView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final TextView companyPhoneTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView exerciseNotesTextView;

  @NonNull
  public final LinearLayout exerciseScheduleContainer;

  @NonNull
  public final LinearLayout exerciseScheduleSection;

  @NonNull
  public final TextView exerciseTitleTextView;

  @NonNull
  public final TextView feedingNotesTextView;

  @NonNull
  public final LinearLayout feedingScheduleContainer;

  @NonNull
  public final LinearLayout feedingScheduleSection;

  @NonNull
  public final TextView feedingTitleTextView;

  @NonNull
  public final LinearLayout logsContainer;

  @NonNull
  public final LinearLayout logsSection;

  @NonNull
  public final View logsSeparator;

  @NonNull
  public final TextView medicalNotesTextView;

  @NonNull
  public final LinearLayout medicalScheduleContainer;

  @NonNull
  public final LinearLayout medicalScheduleSection;

  @NonNull
  public final TextView medicalTitleTextView;

  @NonNull
  public final TextView notesTextView;

  @NonNull
  public final TextView notesTitleTextView;

  @NonNull
  public final TextView parentContactTextView;

  @NonNull
  public final TextView parentNameTextView;

  @NonNull
  public final TextView parentTitleTextView;

  @NonNull
  public final TextView petInfoTextView;

  @NonNull
  public final TextView petNameTextView;

  @NonNull
  public final TextView petTitleTextView;

  @NonNull
  public final TextView resourceNameTextView;

  @NonNull
  public final TextView resourceTitleTextView;

  @NonNull
  public final View scheduleSeparator;

  @NonNull
  public final TextView serviceNameTextView;

  @NonNull
  public final TextView serviceTitleTextView;

  /**
   * Private, so bind is the only way to build one. The arguments are positional and many share the
   * TextView type, so the argument order in bind must match this list exactly; otherwise views get
   * wired to the wrong fields without any compile error.
   */
  private FragmentReservationDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appointmentsContainer, @NonNull LinearLayout appointmentsSection,
      @NonNull View appointmentsSeparator, @NonNull ImageView barcodeImageView,
      @NonNull TextView companyAddressTextView, @NonNull LinearLayout companyDetailsContainer,
      @NonNull TextView companyEmailTextView, @NonNull ImageView companyImageView,
      @NonNull TextView companyNameTextView, @NonNull TextView companyPhoneTextView,
      @NonNull TextView dateTextView, @NonNull TextView exerciseNotesTextView,
      @NonNull LinearLayout exerciseScheduleContainer, @NonNull LinearLayout exerciseScheduleSection,
      @NonNull TextView exerciseTitleTextView, @NonNull TextView feedingNotesTextView,
      @NonNull LinearLayout feedingScheduleContainer, @NonNull LinearLayout feedingScheduleSection,
      @NonNull TextView feedingTitleTextView, @NonNull LinearLayout logsContainer,
      @NonNull LinearLayout logsSection, @NonNull View logsSeparator,
      @NonNull TextView medicalNotesTextView, @NonNull LinearLayout medicalScheduleContainer,
      @NonNull LinearLayout medicalScheduleSection, @NonNull TextView medicalTitleTextView,
      @NonNull TextView notesTextView, @NonNull TextView notesTitleTextView,
      @NonNull TextView parentContactTextView, @NonNull TextView parentNameTextView,
      @NonNull TextView parentTitleTextView, @NonNull TextView petInfoTextView,
      @NonNull TextView petNameTextView, @NonNull TextView petTitleTextView,
      @NonNull TextView resourceNameTextView, @NonNull TextView resourceTitleTextView,
      @NonNull View scheduleSeparator, @NonNull TextView serviceNameTextView,
      @NonNull TextView serviceTitleTextView) {
    // Plain assignments with no checks; the non-null guarantee comes entirely from bind having
    // rejected every missing view before calling here.
    this.rootView = rootView;
    this.appointmentsContainer = appointmentsContainer;
    this.appointmentsSection = appointmentsSection;
    this.appointmentsSeparator = appointmentsSeparator;
    this.barcodeImageView = barcodeImageView;
    this.companyAddressTextView = companyAddressTextView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.companyEmailTextView = companyEmailTextView;
    this.companyImageView = companyImageView;
    this.companyNameTextView = companyNameTextView;
    this.companyPhoneTextView = companyPhoneTextView;
    this.dateTextView = dateTextView;
    this.exerciseNotesTextView = exerciseNotesTextView;
    this.exerciseScheduleContainer = exerciseScheduleContainer;
    this.exerciseScheduleSection = exerciseScheduleSection;
    this.exerciseTitleTextView = exerciseTitleTextView;
    this.feedingNotesTextView = feedingNotesTextView;
    this.feedingScheduleContainer = feedingScheduleContainer;
    this.feedingScheduleSection = feedingScheduleSection;
    this.feedingTitleTextView = feedingTitleTextView;
    this.logsContainer = logsContainer;
    this.logsSection = logsSection;
    this.logsSeparator = logsSeparator;
    this.medicalNotesTextView = medicalNotesTextView;
    this.medicalScheduleContainer = medicalScheduleContainer;
    this.medicalScheduleSection = medicalScheduleSection;
    this.medicalTitleTextView = medicalTitleTextView;
    this.notesTextView = notesTextView;
    this.notesTitleTextView = notesTitleTextView;
    this.parentContactTextView = parentContactTextView;
    this.parentNameTextView = parentNameTextView;
    this.parentTitleTextView = parentTitleTextView;
    this.petInfoTextView = petInfoTextView;
    this.petNameTextView = petNameTextView;
    this.petTitleTextView = petTitleTextView;
    this.resourceNameTextView = resourceNameTextView;
    this.resourceTitleTextView = resourceTitleTextView;
    this.scheduleSeparator = scheduleSeparator;
    this.serviceNameTextView = serviceNameTextView;
    this.serviceTitleTextView = serviceTitleTextView;
  }

  /**
   * Returns the same object that was passed to bind as its root, so repeated calls return the
   * identical instance.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With no parent the inflater has nothing to
   * build layout params from, so the root's layout_ attributes are not applied at this point.
   */
  @NonNull
  public static FragmentReservationDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReservationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout params. attachToRoot
    // stays false so that inflate returns the new root rather than the parent, which is what bind
    // must receive; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_reservation_details, parent, false);
    // When attachToParent is true the parent is dereferenced here, so it must not be null in that
    // case; with false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is added to the parent before bind runs, so if bind throws for a missing child, the
    // inflated tree stays attached to the parent.
    return bind(root);
  }

  /**
   * Checks the children in a fixed order and returns a binding only if all of them exist. The
   * order matters only for which id gets reported when several are missing, since the first gap
   * ends the search. For example, if appointments_section and logs_section are both absent, the
   * search stops at appointments_section and the later ids are never tried.
   */
  @NonNull
  public static FragmentReservationDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its id.
    int id;
    // Labeled block: each break jumps past the return to the error code after the block. The
    // normal exit is the return inside the block, and the only other exit is the throw.
    missingId: {
      // The id is stored in the shared variable before each lookup, so at a break it still holds
      // exactly the id that failed; the same pattern repeats for every view below.
      id = R.id.appointments_container;
      // findChildViewById searches the views below rootView, skips rootView itself and returns
      // null when nothing matches. The result is cast to the declared type on assignment, so a
      // view with this id but of another class throws ClassCastException here instead of reaching
      // the break.
      LinearLayout appointmentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsContainer == null) {
        break missingId;
      }

      id = R.id.appointments_section;
      LinearLayout appointmentsSection = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsSection == null) {
        break missingId;
      }

      // Because separators are looked up as View, they cannot fail on a class mismatch like the
      // typed lookups around them, only on absence.
      id = R.id.appointments_separator;
      View appointmentsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (appointmentsSeparator == null) {
        break missingId;
      }

      id = R.id.barcode_image_view;
      ImageView barcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeImageView == null) {
        break missingId;
      }

      id = R.id.company_address_text_view;
      TextView companyAddressTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyAddressTextView == null) {
        break missingId;
      }

      id = R.id.company_details_container;
      LinearLayout companyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (companyDetailsContainer == null) {
        break missingId;
      }

      id = R.id.company_email_text_view;
      TextView companyEmailTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyEmailTextView == null) {
        break missingId;
      }

      id = R.id.company_image_view;
      ImageView companyImageView = ViewBindings.findChildViewById(rootView, id);
      if (companyImageView == null) {
        break missingId;
      }

      id = R.id.company_name_text_view;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.company_phone_text_view;
      TextView companyPhoneTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyPhoneTextView == null) {
        break missingId;
      }

      id = R.id.date_text_view;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.exercise_notes_text_view;
      TextView exerciseNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (exerciseNotesTextView == null) {
        break missingId;
      }

      id = R.id.exercise_schedule_container;
      LinearLayout exerciseScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (exerciseScheduleContainer == null) {
        break missingId;
      }

      id = R.id.exercise_schedule_section;
      LinearLayout exerciseScheduleSection = ViewBindings.findChildViewById(rootView, id);
      if (exerciseScheduleSection == null) {
        break missingId;
      }

      id = R.id.exercise_title_text_view;
      TextView exerciseTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (exerciseTitleTextView == null) {
        break missingId;
      }

      id = R.id.feeding_notes_text_view;
      TextView feedingNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedingNotesTextView == null) {
        break missingId;
      }

      id = R.id.feeding_schedule_container;
      LinearLayout feedingScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (feedingScheduleContainer == null) {
        break missingId;
      }

      id = R.id.feeding_schedule_section;
      LinearLayout feedingScheduleSection = ViewBindings.findChildViewById(rootView, id);
      if (feedingScheduleSection == null) {
        break missingId;
      }

      id = R.id.feeding_title_text_view;
      TextView feedingTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedingTitleTextView == null) {
        break missingId;
      }

      id = R.id.logs_container;
      LinearLayout logsContainer = ViewBindings.findChildViewById(rootView, id);
      if (logsContainer == null) {
        break missingId;
      }

      id = R.id.logs_section;
      LinearLayout logsSection = ViewBindings.findChildViewById(rootView, id);
      if (logsSection == null) {
        break missingId;
      }

      id = R.id.logs_separator;
      View logsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (logsSeparator == null) {
        break missingId;
      }

      id = R.id.medical_notes_text_view;
      TextView medicalNotesTextView = ViewBindings.findChildViewById(rootView, id);
      if (medicalNotesTextView == null) {
        break missingId;
      }

      id = R.id.medical_schedule_container;
      LinearLayout medicalScheduleContainer = ViewBindings.findChildViewById(rootView, id);
      if (medicalScheduleContainer == null) {
        break missingId;
      }

      id = R.id.medical_schedule_section;
      LinearLayout medicalScheduleSection = ViewBindings.findChildViewById(rootView, id);
      if (medicalScheduleSection == null) {
        break missingId;
      }

      id = R.id.medical_title_text_view;
      TextView medicalTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (medicalTitleTextView == null) {
        break missingId;
      }

      id = R.id.notes_text_view;
      TextView notesTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTextView == null) {
        break missingId;
      }

      id = R.id.notes_title_text_view;
      TextView notesTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (notesTitleTextView == null) {
        break missingId;
      }

      id = R.id.parent_contact_text_view;
      TextView parentContactTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentContactTextView == null) {
        break missingId;
      }

      id = R.id.parent_name_text_view;
      TextView parentNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentNameTextView == null) {
        break missingId;
      }

      id = R.id.parent_title_text_view;
      TextView parentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (parentTitleTextView == null) {
        break missingId;
      }

      id = R.id.pet_info_text_view;
      TextView petInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (petInfoTextView == null) {
        break missingId;
      }

      id = R.id.pet_name_text_view;
      TextView petNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (petNameTextView == null) {
        break missingId;
      }

      id = R.id.pet_title_text_view;
      TextView petTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (petTitleTextView == null) {
        break missingId;
      }

      id = R.id.resource_name_text_view;
      TextView resourceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (resourceNameTextView == null) {
        break missingId;
      }

      id = R.id.resource_title_text_view;
      TextView resourceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (resourceTitleTextView == null) {
        break missingId;
      }

      id = R.id.schedule_separator;
      View scheduleSeparator = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSeparator == null) {
        break missingId;
      }

      id = R.id.service_name_text_view;
      TextView serviceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceNameTextView == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means none of the thirty-nine lookups hit a break.
      id = R.id.service_title_text_view;
      TextView serviceTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (serviceTitleTextView == null) {
        break missingId;
      }

      // The root is cast only after all lookups pass, so a root of another class raises
      // ClassCastException here rather than the missing-view error. The argument order mirrors the
      // constructor's parameter list.
      return new FragmentReservationDetailsBinding((LinearLayout) rootView, appointmentsContainer,
          appointmentsSection, appointmentsSeparator, barcodeImageView, companyAddressTextView,
          companyDetailsContainer, companyEmailTextView, companyImageView, companyNameTextView,
          companyPhoneTextView, dateTextView, exerciseNotesTextView, exerciseScheduleContainer,
          exerciseScheduleSection, exerciseTitleTextView, feedingNotesTextView,
          feedingScheduleContainer, feedingScheduleSection, feedingTitleTextView, logsContainer,
          logsSection, logsSeparator, medicalNotesTextView, medicalScheduleContainer,
          medicalScheduleSection, medicalTitleTextView, notesTextView, notesTitleTextView,
          parentContactTextView, parentNameTextView, parentTitleTextView, petInfoTextView,
          petNameTextView, petTitleTextView, resourceNameTextView, resourceTitleTextView,
          scheduleSeparator, serviceNameTextView, serviceTitleTextView);
    }
    // Reached only through a break, with id holding the first missing view's id. getResourceName
    // turns it into the full resource name, for example one ending in id/logs_section, and throws
    // Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as a NullPointerException whose message ends with that resource name, so the failing
    // view can be identified without knowing the numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
