/*
 * Binds a numeric keypad layout built on a ConstraintLayout root. It exposes ten digit buttons, a
 * double-zero key, enter and erase buttons, a glyph backspace button, six guidelines and a
 * FrameLayout container. Either inflate method ends in bind, which looks up each view in a fixed
 * order and throws on the first absent one with its resource name. Only when all are found does
 * bind cast the root and build the holder. The holder sets no listeners or text itself; it only
 * keeps final references.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;

public final class FragmentNumpadBigEnterBinding implements ViewBinding {
  /**
   * Private root, returned as a ConstraintLayout by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only key typed as MaterialGlyphButton; the other keys are AppCompatButton. If the view
   * with this id is of another class, bind's lookup fails with ClassCastException.
   */
  @NonNull
  public final MaterialGlyphButton backspaceButton;

  @NonNull
  public final AppCompatButton button0;

  /**
   * A key separate from button0 with its own id. bind requires it just like the single digits.
   */
  @NonNull
  public final AppCompatButton button00;

  @NonNull
  public final AppCompatButton button1;

  @NonNull
  public final AppCompatButton button2;

  @NonNull
  public final AppCompatButton button3;

  @NonNull
  public final AppCompatButton button4;

  @NonNull
  public final AppCompatButton button5;

  @NonNull
  public final AppCompatButton button6;

  @NonNull
  public final AppCompatButton button7;

  @NonNull
  public final AppCompatButton button8;

  @NonNull
  public final AppCompatButton button9;

  @NonNull
  public final AppCompatButton enterButton;

  @NonNull
  public final AppCompatButton eraseButton;

  /**
   * Guidelines are views in the tree, so they are fetched and checked like the buttons. A layout
   * missing any of the six fails bind.
   */
  @NonNull
  public final Guideline guidelineH1;

  @NonNull
  public final Guideline guidelineH2;

  @NonNull
  public final Guideline guidelineH3;

  @NonNull
  public final Guideline guidelineV1;

  @NonNull
  public final Guideline guidelineV2;

  @NonNull
  public final Guideline guidelineV3;

  /**
   * Container frame found among the root's descendants; it is not the root itself.
   */
  @NonNull
  public final FrameLayout numpadContainer;

  /**
   * Private, so only bind creates instances, after every lookup has returned non-null.
   */
  private FragmentNumpadBigEnterBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialGlyphButton backspaceButton, @NonNull AppCompatButton button0,
      @NonNull AppCompatButton button00, @NonNull AppCompatButton button1,
      @NonNull AppCompatButton button2, @NonNull AppCompatButton button3,
      @NonNull AppCompatButton button4, @NonNull AppCompatButton button5,
      @NonNull AppCompatButton button6, @NonNull AppCompatButton button7,
      @NonNull AppCompatButton button8, @NonNull AppCompatButton button9,
      @NonNull AppCompatButton enterButton, @NonNull AppCompatButton eraseButton,
      @NonNull Guideline guidelineH1, @NonNull Guideline guidelineH2, @NonNull Guideline guidelineH3,
      @NonNull Guideline guidelineV1, @NonNull Guideline guidelineV2, @NonNull Guideline guidelineV3,
      @NonNull FrameLayout numpadContainer) {
    this.rootView = rootView;
    this.backspaceButton = backspaceButton;
    this.button0 = button0;
    this.button00 = button00;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.enterButton = enterButton;
    this.eraseButton = eraseButton;
    this.guidelineH1 = guidelineH1;
    this.guidelineH2 = guidelineH2;
    this.guidelineH3 = guidelineH3;
    this.guidelineV1 = guidelineV1;
    this.guidelineV2 = guidelineV2;
    this.guidelineV3 = guidelineV3;
    this.numpadContainer = numpadContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNumpadBigEnterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-generated layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNumpadBigEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the keypad root, because with true LayoutInflater would return
    // parent. parent is passed only so layout params can be generated.
    View root = inflater.inflate(R.layout.fragment_numpad_big_enter, parent, false);
    // addView is called on parent, so requesting attachment with a null parent throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNumpadBigEnterBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before each lookup, so a break leaves it naming the failed view. For
    // example, with every digit key present but enterButton absent, id is R.id.enterButton at the
    // break. eraseButton, the guidelines and numpadContainer are then never looked up, and the
    // message ends in id/enterButton.
    missingId: {
      id = R.id.backspaceButton;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id. Its generic result is cast on this assignment, so a wrong view class throws
      // ClassCastException rather than breaking out.
      MaterialGlyphButton backspaceButton = ViewBindings.findChildViewById(rootView, id);
      if (backspaceButton == null) {
        break missingId;
      }

      id = R.id.button0;
      AppCompatButton button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button00;
      // The double-zero key is checked between button0 and button1, so in the failure order it
      // comes before the single digits 1 to 9.
      AppCompatButton button00 = ViewBindings.findChildViewById(rootView, id);
      if (button00 == null) {
        break missingId;
      }

      id = R.id.button1;
      AppCompatButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      AppCompatButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      AppCompatButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      AppCompatButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      AppCompatButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      AppCompatButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      AppCompatButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      AppCompatButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      AppCompatButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.enterButton;
      AppCompatButton enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.eraseButton;
      AppCompatButton eraseButton = ViewBindings.findChildViewById(rootView, id);
      if (eraseButton == null) {
        break missingId;
      }

      // The generated constants differ in style: the guidelines use underscored ids, such as
      // guideline_h1 for guidelineH1, while the buttons use camel-case ids. Renaming an id in the
      // layout changes the R constant this line refers to.
      id = R.id.guideline_h1;
      Guideline guidelineH1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH1 == null) {
        break missingId;
      }

      id = R.id.guideline_h2;
      Guideline guidelineH2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH2 == null) {
        break missingId;
      }

      id = R.id.guideline_h3;
      Guideline guidelineH3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineH3 == null) {
        break missingId;
      }

      id = R.id.guideline_v1;
      Guideline guidelineV1 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV1 == null) {
        break missingId;
      }

      id = R.id.guideline_v2;
      Guideline guidelineV2 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV2 == null) {
        break missingId;
      }

      id = R.id.guideline_v3;
      Guideline guidelineV3 = ViewBindings.findChildViewById(rootView, id);
      if (guidelineV3 == null) {
        break missingId;
      }

      id = R.id.numpadContainer;
      FrameLayout numpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (numpadContainer == null) {
        break missingId;
      }

      // The ConstraintLayout cast is the final step and throws ClassCastException for a root of
      // any other type. The arguments follow the constructor's parameter order, so a new view must
      // be added at the same position in both.
      return new FragmentNumpadBigEnterBinding((ConstraintLayout) rootView, backspaceButton,
          button0, button00, button1, button2, button3, button4, button5, button6, button7, button8,
          button9, enterButton, eraseButton, guidelineH1, guidelineH2, guidelineH3, guidelineV1,
          guidelineV2, guidelineV3, numpadContainer);
    }
    // getResourceName gives the package:type/entry form, so a missing guideline_v2 yields "Missing
    // required view with ID: <package>:id/guideline_v2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
