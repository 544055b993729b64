/*
 * A form row that shows the chosen product modifiers as a text summary and, when tapped, pushes a
 * ProductModifiersFragment onto the navigation fragment to edit them. The row creates one fragment
 * for its lifetime and forwards the product service to it. A tap copies the row's current value
 * into the fragment and adds back and done buttons; Done validates in the fragment, pops it and
 * writes the fragment's selection back with setValue, while Back pops without copying and
 * refreshes the label on the next main-loop pass. With no navigation fragment set, taps do
 * nothing.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.UI.Shared.Forms.TitleValueFormItem;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;
import java.util.Map;

public class PushableProductModifiersItem extends
        TitleValueFormItem<Map<DBProductAttributes, List<DBProductAttributesMap>>> implements
        View.OnClickListener {

    /**
     * Created with the row and reused for every push.
     */
    private final ProductModifiersFragment mModifiersFragment = new ProductModifiersFragment();

    private TextView mValueTextView;
    private NavigationFragment mNavigationFragment;
    private View mAccessoryView;
    private View mTitleValueContainer;

    // -------------------------------------------------------------------------------------------

    public PushableProductModifiersItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // -------------------------------------------------------------------------------------------

    public DBProductService getProductService() {
        return mModifiersFragment.getProductService();
    }

    /**
     * Also titles the pushed screen with the service name; a null service leaves the previous
     * title in place.
     */
    public void setProductService(DBProductService productService) {
        mModifiersFragment.setProductService(productService);

        if (productService != null) {
            mModifiersFragment.getNavigationItem().setTitle(productService.name);
        }
    }

    public NavigationFragment getNavigationFragment() {
        return mNavigationFragment;
    }

    public void setNavigationFragment(NavigationFragment navigationFragment) {
        mNavigationFragment = navigationFragment;
    }

    // -------------------------------------------------------------------------------------------

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_pushable_product_modifiers;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mAccessoryView = findViewById(R.id.accessoryView);
        mValueTextView = (TextView) findViewById(R.id.valueTextView);

        mTitleValueContainer = findViewById(R.id.title_value_container);
        mTitleValueContainer.setOnClickListener(this);

        invalidateView();
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // The null checks make these updates no-ops until instanceInitialize has found the views.
        if (mValueTextView != null) {
            mValueTextView.setText(getTitleFromAttributes());
        }

        if (mAccessoryView != null) {
            mAccessoryView.setVisibility(isInEditableState() ? VISIBLE : GONE);
        }
    }

    /**
     * Builds "group: values " for each map entry in map order; entry names are joined with no
     * separator. Example: Size with Large and Extras with Cheese and Ham gives "Size: Large
     * Extras: CheeseHam ". A null or empty value gives "".
     */
    private String getTitleFromAttributes() {
        if (getValue() == null || getValue().size() == 0) {
            return "";
        }

        String result = "";
        for (Map.Entry<DBProductAttributes, List<DBProductAttributesMap>> item : getValue()
                .entrySet()) {
            String section = item.getKey().name;

            // Compute selected values.
            String value = "";
            for (DBProductAttributesMap attributeMap : item.getValue()) {
                value += attributeMap.name;
            }

            result += String.format("%s: %s ", section, value);
        }

        return result;
    }

    @Override
    public boolean validateValue() {
        // Only validate when the product has required attributes.
        if (!mModifiersFragment.hasRequiredAttributes()) {
            return true;
        }

        // Only requires some selection; whether each required group has one is checked by the
        // fragment's validateValue when Done is pressed.
        boolean result = getValue() != null && getValue().size() > 0;

        return result;
    }

    @Override
    public void onClick(View v) {
        NavigationFragment navigationFragment = getNavigationFragment();
        if (navigationFragment == null)
            return;

        Context context = getNavigationFragment().getActivity();
        MaterialGlyphButton backButton = new MaterialGlyphButton(context, null,
                com.velmeren.isskit.R.attr.ic_theme_backbutton_style);
        FontRobotoMediumGlyphButton doneButton = new FontRobotoMediumGlyphButton(context, null,
                com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigationFragment().popFragmentAnimated(false);

                // Posting defers the label refresh until after the pop has been handled; the row's
                // value is left unchanged on back.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        invalidateView();
                    }
                });
            }
        });

        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onProductModifiersDonePressed();
            }
        });

        // The fragment's grid may not exist yet, in which case the fragment holds this value and
        // applies it when its view is created.
        mModifiersFragment.setValue(getValue());
        mModifiersFragment.getNavigationItem().setLeftButton(backButton);
        mModifiersFragment.getNavigationItem().setRightButton(doneButton);

        getNavigationFragment().pushFragmentAnimated(mModifiersFragment, false);
    }

    /**
     * On failed validation the fragment stays on screen with its shake animation; on success it is
     * popped before the row's value is replaced.
     */
    private void onProductModifiersDonePressed() {
        if (!mModifiersFragment.validateValue()) {
            return;
        }

        mNavigationFragment.popFragmentAnimated(false);
        setValue(mModifiersFragment.getValue());
    }
}
