/*
 * Holds typed references to the views of the popup_info layout: a LinearLayout root with twelve
 * AppCompatButton children and three TextView children. Either inflate overload builds the layout
 * and hands its root to bind, or a caller with an already inflated root calls bind directly. bind
 * resolves every child by id and only then calls the private constructor, so a constructed
 * instance has all fifteen child references set. Every field is final, and all but the root are
 * public; the root is reached through getRoot.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class PopupInfoBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot, whose return type is narrowed to
   * LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a lookup in bind, and none is
   * null on a constructed instance.
   */
  @NonNull
  public final AppCompatButton aboutButton;

  @NonNull
  public final AppCompatButton anydeskButton;

  @NonNull
  public final TextView cidTextView;

  @NonNull
  public final TextView companyNameTextView;

  @NonNull
  public final AppCompatButton exitButton;

  @NonNull
  public final AppCompatButton referButton;

  @NonNull
  public final AppCompatButton releaseNotesButton;

  @NonNull
  public final AppCompatButton restartButton;

  @NonNull
  public final AppCompatButton screenShareButton;

  @NonNull
  public final AppCompatButton selfOrderingButton;

  @NonNull
  public final AppCompatButton serviceButton;

  @NonNull
  public final AppCompatButton supportButton;

  @NonNull
  public final AppCompatButton updateButton;

  @NonNull
  public final AppCompatButton verifySupportCallButton;

  @NonNull
  public final TextView versionTextView;

  /**
   * Private, so bind is the only caller and every argument has been null-checked before it
   * arrives; the constructor itself only stores references and checks nothing.
   */
  private PopupInfoBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton aboutButton,
      @NonNull AppCompatButton anydeskButton, @NonNull TextView cidTextView,
      @NonNull TextView companyNameTextView, @NonNull AppCompatButton exitButton,
      @NonNull AppCompatButton referButton, @NonNull AppCompatButton releaseNotesButton,
      @NonNull AppCompatButton restartButton, @NonNull AppCompatButton screenShareButton,
      @NonNull AppCompatButton selfOrderingButton, @NonNull AppCompatButton serviceButton,
      @NonNull AppCompatButton supportButton, @NonNull AppCompatButton updateButton,
      @NonNull AppCompatButton verifySupportCallButton, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.aboutButton = aboutButton;
    this.anydeskButton = anydeskButton;
    this.cidTextView = cidTextView;
    this.companyNameTextView = companyNameTextView;
    this.exitButton = exitButton;
    this.referButton = referButton;
    this.releaseNotesButton = releaseNotesButton;
    this.restartButton = restartButton;
    this.screenShareButton = screenShareButton;
    this.selfOrderingButton = selfOrderingButton;
    this.serviceButton = serviceButton;
    this.supportButton = supportButton;
    this.updateButton = updateButton;
    this.verifySupportCallButton = verifySupportCallButton;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Passing a parent lets the inflater build layout parameters suited to that parent's type even
   * when attachToParent is false.
   */
  @NonNull
  public static PopupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself rather than parent,
    // which is the view bind expects; any attaching is done by hand below.
    View root = inflater.inflate(R.layout.popup_info, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind can still throw here if the layout lacks a required id, even after the root has been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves the children of an existing root; rootView must be a LinearLayout, or the cast before
   * construction throws ClassCastException, though only after every child lookup has succeeded.
   */
  @NonNull
  public static PopupInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the failing id. For example, if about_button and anydesk_button are found but
    // cid_text_view is not, id equals R.id.cid_text_view when the break fires.
    missingId: {
      id = R.id.about_button;
      // findChildViewById searches the views below rootView, not rootView itself.
      AppCompatButton aboutButton = ViewBindings.findChildViewById(rootView, id);
      if (aboutButton == null) {
        break missingId;
      }

      id = R.id.anydesk_button;
      AppCompatButton anydeskButton = ViewBindings.findChildViewById(rootView, id);
      if (anydeskButton == null) {
        break missingId;
      }

      id = R.id.cid_text_view;
      TextView cidTextView = ViewBindings.findChildViewById(rootView, id);
      if (cidTextView == null) {
        break missingId;
      }

      id = R.id.company_name_text_view;
      TextView companyNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTextView == null) {
        break missingId;
      }

      id = R.id.exit_button;
      AppCompatButton exitButton = ViewBindings.findChildViewById(rootView, id);
      if (exitButton == null) {
        break missingId;
      }

      id = R.id.refer_button;
      AppCompatButton referButton = ViewBindings.findChildViewById(rootView, id);
      if (referButton == null) {
        break missingId;
      }

      id = R.id.release_notes_button;
      AppCompatButton releaseNotesButton = ViewBindings.findChildViewById(rootView, id);
      if (releaseNotesButton == null) {
        break missingId;
      }

      id = R.id.restart_button;
      AppCompatButton restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      id = R.id.screen_share_button;
      AppCompatButton screenShareButton = ViewBindings.findChildViewById(rootView, id);
      if (screenShareButton == null) {
        break missingId;
      }

      id = R.id.self_ordering_button;
      AppCompatButton selfOrderingButton = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingButton == null) {
        break missingId;
      }

      id = R.id.service_button;
      AppCompatButton serviceButton = ViewBindings.findChildViewById(rootView, id);
      if (serviceButton == null) {
        break missingId;
      }

      id = R.id.support_button;
      AppCompatButton supportButton = ViewBindings.findChildViewById(rootView, id);
      if (supportButton == null) {
        break missingId;
      }

      id = R.id.update_button;
      AppCompatButton updateButton = ViewBindings.findChildViewById(rootView, id);
      if (updateButton == null) {
        break missingId;
      }

      id = R.id.verify_support_call_button;
      AppCompatButton verifySupportCallButton = ViewBindings.findChildViewById(rootView, id);
      if (verifySupportCallButton == null) {
        break missingId;
      }

      id = R.id.version_text_view;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null; this return is the only
      // successful exit from the block.
      return new PopupInfoBinding((LinearLayout) rootView, aboutButton, anydeskButton, cidTextView,
          companyNameTextView, exitButton, referButton, releaseNotesButton, restartButton,
          screenShareButton, selfOrderingButton, serviceButton, supportButton, updateButton,
          verifySupportCallButton, versionTextView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // missing view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so a missing view fails at bind time rather than leaving
    // a null field to fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
