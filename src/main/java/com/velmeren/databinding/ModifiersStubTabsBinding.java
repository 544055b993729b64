/*
 * Binds the modifiers_stub_tabs layout, whose root is itself a
 * MenuProductModifiersTabSectionsFormItem, so bind only casts the root and does no child lookup.
 * The root and productModifiersItem are the same object, reachable through either reference.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.MenuProductModifiersTabSectionsFormItem;

public final class ModifiersStubTabsBinding implements ViewBinding {
  @NonNull
  private final MenuProductModifiersTabSectionsFormItem rootView;

  @NonNull
  public final MenuProductModifiersTabSectionsFormItem productModifiersItem;

  private ModifiersStubTabsBinding(@NonNull MenuProductModifiersTabSectionsFormItem rootView,
      @NonNull MenuProductModifiersTabSectionsFormItem productModifiersItem) {
    this.rootView = rootView;
    this.productModifiersItem = productModifiersItem;
  }

  @Override
  @NonNull
  public MenuProductModifiersTabSectionsFormItem getRoot() {
    return rootView;
  }

  @NonNull
  public static ModifiersStubTabsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModifiersStubTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that root is the form item rather than parent; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.modifiers_stub_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModifiersStubTabsBinding bind(@NonNull View rootView) {
    // Needed because casting null succeeds silently; without this check a binding with null fields
    // would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type throws ClassCastException; unlike the multi-view bindings, there is
    // no ID-based message.
    MenuProductModifiersTabSectionsFormItem productModifiersItem = (MenuProductModifiersTabSectionsFormItem) rootView;

    return new ModifiersStubTabsBinding((MenuProductModifiersTabSectionsFormItem) rootView,
        productModifiersItem);
  }
}
