/*
 * Wraps the booking list layout: it inflates the layout or takes an already inflated root, looks
 * up nine child views by resource id, and keeps them in final fields so callers reach them without
 * repeated lookups. Both inflate overloads end in bind, the single place that checks the view
 * tree, so a binding only exists once every required child has been found. The root is held
 * privately and exposed through getRoot, typed as RelativeLayout because bind casts it to that.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.OptionFormItem;
import com.velmeren.UI.Shared.Forms.SegmentedControlFormItem;

public final class FragmentBookingListBinding implements ViewBinding {
  /**
   * The same object bind received, cast to RelativeLayout; getRoot hands it out so a caller can
   * place the whole layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is set once in the constructor and is non-null, because bind throws before
   * building the object if any lookup fails.
   */
  @NonNull
  public final RecyclerView bookingRecyclerView;

  @NonNull
  public final OptionFormItem bookingStatusOptionItem;

  @NonNull
  public final LinearLayout filterSearchLayout;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final MaterialGlyphButton printButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ClearableEditText searchEditText;

  @NonNull
  public final MaterialGlyphButton sortOptionsButton;

  @NonNull
  public final SegmentedControlFormItem sortOptionsItem;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor stores them without checks of its own.
   */
  private FragmentBookingListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView bookingRecyclerView, @NonNull OptionFormItem bookingStatusOptionItem,
      @NonNull LinearLayout filterSearchLayout, @NonNull LinearLayout headerContainer,
      @NonNull MaterialGlyphButton printButton, @NonNull ProgressBar progressBar,
      @NonNull ClearableEditText searchEditText, @NonNull MaterialGlyphButton sortOptionsButton,
      @NonNull SegmentedControlFormItem sortOptionsItem) {
    this.rootView = rootView;
    this.bookingRecyclerView = bookingRecyclerView;
    this.bookingStatusOptionItem = bookingStatusOptionItem;
    this.filterSearchLayout = filterSearchLayout;
    this.headerContainer = headerContainer;
    this.printButton = printButton;
    this.progressBar = progressBar;
    this.searchEditText = searchEditText;
    this.sortOptionsButton = sortOptionsButton;
    this.sortOptionsItem = sortOptionsItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root unattached, so the caller must add it to a
   * container.
   */
  @NonNull
  public static FragmentBookingListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater even when attachToParent is true, so the parent only supplies the
   * root's layout params. The root is then added by hand, and bind still receives the layout's own
   * root rather than the parent. With attachToParent true the parent must be non-null, since
   * addView is called on it.
   */
  @NonNull
  public static FragmentBookingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_booking_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks children up in a fixed order, and id always holds the id of the lookup in progress. When
   * a lookup returns null, the break leaves the labelled block with that id still set, and the
   * code after the block reports it. Example: if booking_status_option_item is absent, the first
   * lookup succeeds, id is set to booking_status_option_item's value, the null check breaks, and
   * the exception names that id.
   */
  @NonNull
  public static FragmentBookingListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.booking_recycler_view;
      // findChildViewById searches the root's descendants, not the root itself.
      RecyclerView bookingRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (bookingRecyclerView == null) {
        break missingId;
      }

      id = R.id.booking_status_option_item;
      OptionFormItem bookingStatusOptionItem = ViewBindings.findChildViewById(rootView, id);
      if (bookingStatusOptionItem == null) {
        break missingId;
      }

      id = R.id.filter_search_layout;
      LinearLayout filterSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterSearchLayout == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.print_button;
      MaterialGlyphButton printButton = ViewBindings.findChildViewById(rootView, id);
      if (printButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      ClearableEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.sort_options_button;
      MaterialGlyphButton sortOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsButton == null) {
        break missingId;
      }

      id = R.id.sort_options_item;
      SegmentedControlFormItem sortOptionsItem = ViewBindings.findChildViewById(rootView, id);
      if (sortOptionsItem == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the layout's root to be a
      // RelativeLayout; any other root fails with ClassCastException rather than the missing-id
      // error.
      return new FragmentBookingListBinding((RelativeLayout) rootView, bookingRecyclerView,
          bookingStatusOptionItem, filterSearchLayout, headerContainer, printButton, progressBar,
          searchEditText, sortOptionsButton, sortOptionsItem);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
