/*
 * Binds the board column card: a CardView root holding a header image, a title, a subtitle and a
 * RecyclerView. inflate creates the card from item_board_column and hands it to bind, which finds
 * the four children in field order and builds the binding only when all exist. The RecyclerView is
 * exposed as-is; this class sets no adapter or layout manager on it.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.velmeren.R;

public final class ItemBoardColumnBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * A ShapeableImageView from the Material library; the layout must use that class for this ID, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ShapeableImageView columnHeaderImage;

  @NonNull
  public final TextView columnHeaderTitle;

  @NonNull
  public final RecyclerView columnRecyclerView;

  @NonNull
  public final TextView columnSubtitle;

  private ItemBoardColumnBinding(@NonNull CardView rootView,
      @NonNull ShapeableImageView columnHeaderImage, @NonNull TextView columnHeaderTitle,
      @NonNull RecyclerView columnRecyclerView, @NonNull TextView columnSubtitle) {
    this.rootView = rootView;
    this.columnHeaderImage = columnHeaderImage;
    this.columnHeaderTitle = columnHeaderTitle;
    this.columnRecyclerView = columnRecyclerView;
    this.columnSubtitle = columnSubtitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBoardColumnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBoardColumnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters; addView below does the attaching, so bind
    // always gets the card itself. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_board_column, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBoardColumnBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so if, say, column_recycler_view is missing, the first two
    // lookups succeed and the exception names column_recycler_view.
    missingId: {
      id = R.id.column_header_image;
      ShapeableImageView columnHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (columnHeaderImage == null) {
        break missingId;
      }

      id = R.id.column_header_title;
      TextView columnHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (columnHeaderTitle == null) {
        break missingId;
      }

      id = R.id.column_recycler_view;
      RecyclerView columnRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (columnRecyclerView == null) {
        break missingId;
      }

      id = R.id.column_subtitle;
      TextView columnSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (columnSubtitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; otherwise ClassCastException follows
      // the four successful lookups.
      return new ItemBoardColumnBinding((CardView) rootView, columnHeaderImage, columnHeaderTitle,
          columnRecyclerView, columnSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
