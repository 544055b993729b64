/*
 * Binds the modifiers_stub_sections layout, whose root is itself a
 * SelfOrderingModifiersSectionsFormItem, so no child lookup takes place. bind casts the root and
 * stores it as both the root and productModifiersItem, which therefore refer to one object.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.SelfOrderingModifiersSectionsFormItem;

public final class ModifiersStubSectionsBinding implements ViewBinding {
  @NonNull
  private final SelfOrderingModifiersSectionsFormItem rootView;

  @NonNull
  public final SelfOrderingModifiersSectionsFormItem productModifiersItem;

  private ModifiersStubSectionsBinding(@NonNull SelfOrderingModifiersSectionsFormItem rootView,
      @NonNull SelfOrderingModifiersSectionsFormItem productModifiersItem) {
    this.rootView = rootView;
    this.productModifiersItem = productModifiersItem;
  }

  @Override
  @NonNull
  public SelfOrderingModifiersSectionsFormItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifiersStubSectionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifiersStubSectionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the form item itself; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.modifiers_stub_sections, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifiersStubSectionsBinding bind(@NonNull View rootView) {
    // Needed because casting null does not throw; without this check a binding holding null views
    // would be returned despite the @NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws ClassCastException; this binding has no missing-ID message.
    SelfOrderingModifiersSectionsFormItem productModifiersItem = (SelfOrderingModifiersSectionsFormItem) rootView;

    return new ModifiersStubSectionsBinding((SelfOrderingModifiersSectionsFormItem) rootView,
        productModifiersItem);
  }
}
