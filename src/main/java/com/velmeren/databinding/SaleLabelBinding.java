/*
 * Binds the sale_label layout, a RelativeLayout with a single text view, so callers set the label
 * text through saleLabelTextView; inflate builds the tree and bind checks that the text view is
 * present.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class SaleLabelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView saleLabelTextView;

  private SaleLabelBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView saleLabelTextView) {
    this.rootView = rootView;
    this.saleLabelTextView = saleLabelTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SaleLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no container layout params are applied and the view stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SaleLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sale_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaleLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; if it is absent, id keeps this value and the error below names
      // it.
      id = R.id.saleLabelTextView;
      TextView saleLabelTextView = ViewBindings.findChildViewById(rootView, id);
      if (saleLabelTextView == null) {
        break missingId;
      }

      return new SaleLabelBinding((RelativeLayout) rootView, saleLabelTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException carrying the resource name, not the raw integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
