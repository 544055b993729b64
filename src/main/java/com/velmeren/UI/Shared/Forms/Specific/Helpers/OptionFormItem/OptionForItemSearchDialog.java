/*
 * Shows a searchable option list inside a popup and reports the chosen option. Callers set the
 * title, options, current value, row layout, text converter and listener on the dialog.
 * onCreateView copies them into one OptionFormItemSearchFragment, gives that fragment a close
 * button, pushes it into a new NavigationFragment and places that in the popup's container. A row
 * tap in the fragment comes back through onOptionSelected, which forwards the model to the
 * dialog's listener and closes the popup.
 */
package com.velmeren.UI.Shared.Forms.Specific.Helpers.OptionFormItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class OptionForItemSearchDialog extends PopupFragment implements OptionFormItemSearchFragment.EventListener {
    /**
     * Built once per dialog and reused; the dialog registers itself as its listener in
     * onCreateView.
     */
    private final OptionFormItemSearchFragment mInitialFragment = new OptionFormItemSearchFragment();

    private List<Object> mOptionModels;
    private Object mValue;
    private String mTitle;
    private int mSearchItemLayoutRes;
    private ListHelper.ItemDelegate<Object, String> mItemTextConverter;

    public interface EventListener extends ICFragment.EventListener {
        /**
         * Fires whenever an item is selected
         *
         * @param selectedOptionModel selected option model
         */
        void onOptionSelected(Object selectedOptionModel);
    }

    /**
     * Receives the chosen model; while it is null, a selection is neither forwarded nor closes the
     * dialog.
     */
    private EventListener mListener;

    public EventListener getListener() {
        return mListener;
    }

    public void setListener(EventListener listener) {
        this.mListener = listener;
    }

    public int getSearchItemLayoutRes() {
        return mSearchItemLayoutRes;
    }

    public void setSearchItemLayoutRes(int searchItemLayoutRes) {
        this.mSearchItemLayoutRes = searchItemLayoutRes;
    }

    public OptionForItemSearchDialog() {
        // Closing the popup without a selection calls no listener method.
        this.setCancelable(true);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public List<Object> getOptionModels() {
        return mOptionModels;
    }

    public void setOptionModels(List<Object> optionModels) {
        this.mOptionModels = optionModels;
    }

    public Object getValue() {
        return mValue;
    }

    public void setValue(Object value) {
        this.mValue = value;
    }

    @Override
    public void onOptionSelected(Object selectedOptionModel) {
        if (mListener != null) {
            mListener.onOptionSelected(selectedOptionModel);
            // The listener is told before the popup goes away, so the caller has the choice before
            // dismissal.
            this.dismiss();
        }
    }

    public void setItemTextConverter(ListHelper.ItemDelegate<Object, String> itemTextConverter) {
        this.mItemTextConverter = itemTextConverter;
    }

    protected ListHelper.ItemDelegate<Object, String> getItemTextConverter() {
        return this.mItemTextConverter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The setters must run before this point, because their values are copied into the
        // fragment here and later changes don't reach a dialog already showing.
        final View v = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();
        mInitialFragment.setListener(this);
        mInitialFragment.setTitle(this.getTitle());
        mInitialFragment.setValue(this.getValue());
        mInitialFragment.setOptionModels(this.getOptionModels());
        mInitialFragment.setSearchItemLayoutRes(this.getSearchItemLayoutRes());
        mInitialFragment.setItemTextConverter(this.getItemTextConverter());

        // The close button is built in code with the kit's cancel-button style attribute and
        // becomes the navigation bar's left button; it dismisses without reporting a choice.
        FontRobotoMediumGlyphButton closeImageButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_cancelbutton_style);
        closeImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mInitialFragment.getNavigationItem().setTitle(R.string.app_general_search);
        mInitialFragment.getNavigationItem().setLeftButton(closeImageButton);

        // The fragment is pushed without animation, so it is already in place when the navigation
        // fragment is added to the container below.
        navigationFragment.pushFragmentAnimated(mInitialFragment, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, navigationFragment).commit();

        return v;
    }

    @Override
    protected float getDisplayWidthPercent() {
        // Asks the popup to take half the display width.
        return 0.5f;
    }
}
