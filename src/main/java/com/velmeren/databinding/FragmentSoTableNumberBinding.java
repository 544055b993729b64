/*
 * Binds the views of the fragment_so_table_number layout to typed final fields: a prompt and a
 * clearable text field for an order reference, a next button, images, a network-loaded logo and an
 * included back button. Either inflate overload ends in bind, which looks up each required view in
 * order and throws with the name of the first one that is missing. The included back button is
 * wrapped in its own ViewSoBackBinding rather than kept as a plain view.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;

public final class FragmentSoTableNumberBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  /**
   * A nested binding for an included layout, so the views inside the back button are reached
   * through this object.
   */
  @NonNull
  public final ViewSoBackBinding backButton;

  @NonNull
  public final AppCompatButton nextButton;

  @NonNull
  public final TextView orderReferencePromptTextView;

  @NonNull
  public final ClearableEditText orderReferenceTextView;

  @NonNull
  public final ImageView poweredByLabel;

  /**
   * Set in bind from a cast of the root, so it is the same object as rootView_.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final NetworkImageView selfOrderingCustomerLogo;

  @NonNull
  public final ImageView tableNumberImage;

  private FragmentSoTableNumberBinding(@NonNull RelativeLayout rootView_,
      @NonNull ViewSoBackBinding backButton, @NonNull AppCompatButton nextButton,
      @NonNull TextView orderReferencePromptTextView,
      @NonNull ClearableEditText orderReferenceTextView, @NonNull ImageView poweredByLabel,
      @NonNull RelativeLayout rootView, @NonNull NetworkImageView selfOrderingCustomerLogo,
      @NonNull ImageView tableNumberImage) {
    this.rootView_ = rootView_;
    this.backButton = backButton;
    this.nextButton = nextButton;
    this.orderReferencePromptTextView = orderReferencePromptTextView;
    this.orderReferenceTextView = orderReferenceTextView;
    this.poweredByLabel = poweredByLabel;
    this.rootView = rootView;
    this.selfOrderingCustomerLogo = selfOrderingCustomerLogo;
    this.tableNumberImage = tableNumberImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static FragmentSoTableNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSoTableNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and addView attaches afterwards, so bind always gets the
    // inflated root. A true flag with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_so_table_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoTableNumberBinding bind(@NonNull View rootView) {
    // Keeps the ID being looked up so that, after a break, the message can name the missing view.
    int id;
    missingId: {
      id = R.id.back_button;
      View backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }
      // Binding the included view checks its own children; a failure there is thrown from
      // ViewSoBackBinding.bind and does not pass through this method's missing-view message.
      ViewSoBackBinding binding_backButton = ViewSoBackBinding.bind(backButton);

      id = R.id.next_button;
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.order_reference_prompt_text_view;
      TextView orderReferencePromptTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderReferencePromptTextView == null) {
        break missingId;
      }

      id = R.id.order_reference_text_view;
      ClearableEditText orderReferenceTextView = ViewBindings.findChildViewById(rootView, id);
      if (orderReferenceTextView == null) {
        break missingId;
      }

      id = R.id.powered_by_label;
      ImageView poweredByLabel = ViewBindings.findChildViewById(rootView, id);
      if (poweredByLabel == null) {
        break missingId;
      }

      // A cast of the root and not a lookup, so a root of another type throws ClassCastException
      // here.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.selfOrderingCustomerLogo;
      NetworkImageView selfOrderingCustomerLogo = ViewBindings.findChildViewById(rootView, id);
      if (selfOrderingCustomerLogo == null) {
        break missingId;
      }

      id = R.id.table_number_image;
      ImageView tableNumberImage = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberImage == null) {
        break missingId;
      }

      // The root is passed twice, as rootView_ and as rootView2, so both fields end up holding the
      // same view.
      return new FragmentSoTableNumberBinding((RelativeLayout) rootView, binding_backButton,
          nextButton, orderReferencePromptTextView, orderReferenceTextView, poweredByLabel,
          rootView2, selfOrderingCustomerLogo, tableNumberImage);
    }
    // Reached only through a break, with id still set to the view that could not be found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
