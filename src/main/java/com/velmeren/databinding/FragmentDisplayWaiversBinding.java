/*
 * Binds the views of the fragment_display_waivers layout to typed fields so callers can reach them
 * without findViewById. Either inflate overload creates the view tree and hands its root to bind.
 * Callers can also call bind directly on a root they have already inflated. bind resolves eleven
 * child views by resource ID and builds the instance through the private constructor only after
 * every lookup succeeds. So each public field is non-null and fixed for the object's life, and
 * getRoot exposes the ConstraintLayout at the top.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Signature.SignatureView;

public final class FragmentDisplayWaiversBinding implements ViewBinding {
  /**
   * Reached only through getRoot, which returns it typed as ConstraintLayout rather than plain
   * View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialGlyphView accessoryViewLeft;

  @NonNull
  public final MaterialGlyphView accessoryViewRight;

  @NonNull
  public final AppCompatButton agreeButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final TextView countTextView;

  @NonNull
  public final AppCompatButton declineButton;

  @NonNull
  public final LinearLayout signatureContainer;

  @NonNull
  public final SignatureView signatureView;

  @NonNull
  public final RelativeLayout titleContainer;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private FragmentDisplayWaiversBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphView accessoryViewLeft, @NonNull MaterialGlyphView accessoryViewRight,
      @NonNull AppCompatButton agreeButton, @NonNull AppCompatButton cancelButton,
      @NonNull TextView countTextView, @NonNull AppCompatButton declineButton,
      @NonNull LinearLayout signatureContainer, @NonNull SignatureView signatureView,
      @NonNull RelativeLayout titleContainer, @NonNull TextView titleTextView,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.accessoryViewLeft = accessoryViewLeft;
    this.accessoryViewRight = accessoryViewRight;
    this.agreeButton = agreeButton;
    this.cancelButton = cancelButton;
    this.countTextView = countTextView;
    this.declineButton = declineButton;
    this.signatureContainer = signatureContainer;
    this.signatureView = signatureView;
    this.titleContainer = titleContainer;
    this.titleTextView = titleTextView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisplayWaiversBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets default layout params and stays detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisplayWaiversBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand, because with true LayoutInflater returns the parent
    // instead of the inflated root, and bind would search the wrong view; a given parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_display_waivers, parent, false);
    // attachToParent set to true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisplayWaiversBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    // A break out of this labelled block skips the return and leaves id holding the ID that was
    // not found; checks run in field order, so if agree_Button and viewPager are both absent, only
    // agree_Button is named.
    missingId: {
      id = R.id.accessoryViewLeft;
      MaterialGlyphView accessoryViewLeft = ViewBindings.findChildViewById(rootView, id);
      if (accessoryViewLeft == null) {
        break missingId;
      }

      id = R.id.accessoryViewRight;
      MaterialGlyphView accessoryViewRight = ViewBindings.findChildViewById(rootView, id);
      if (accessoryViewRight == null) {
        break missingId;
      }

      // The IDs agree_Button, cancel_Button and decline_Button are spelled differently from their
      // fields; renaming one in the layout means changing it here too.
      id = R.id.agree_Button;
      AppCompatButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.cancel_Button;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.count_text_view;
      TextView countTextView = ViewBindings.findChildViewById(rootView, id);
      if (countTextView == null) {
        break missingId;
      }

      id = R.id.decline_Button;
      AppCompatButton declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      id = R.id.signature_container;
      LinearLayout signatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (signatureContainer == null) {
        break missingId;
      }

      id = R.id.signature_view;
      SignatureView signatureView = ViewBindings.findChildViewById(rootView, id);
      if (signatureView == null) {
        break missingId;
      }

      id = R.id.title_container;
      RelativeLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast runs only after every child is found; a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view error.
      return new FragmentDisplayWaiversBinding((ConstraintLayout) rootView, accessoryViewLeft,
          accessoryViewRight, agreeButton, cancelButton, countTextView, declineButton,
          signatureContainer, signatureView, titleContainer, titleTextView, viewPager);
    }
    // getResourceName gives the full package:type/entry name, ending for example in id/viewPager,
    // so the message pinpoints the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
