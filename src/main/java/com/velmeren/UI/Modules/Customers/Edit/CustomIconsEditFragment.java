/*
 * Lets the user pick a set of custom icons. An autocomplete field offers the icons of the target
 * type that are not yet chosen, each pick becomes a chip that can be closed, a clear button drops
 * all chips, and Save hands the selection list to the listener. mAllIcons holds every icon loaded
 * for the target type and mSelectedIcons holds the chosen ones. After each change, updateDropdown
 * rebuilds the adapter from all icons minus the selected ones, matched by equals, so chosen icons
 * drop out of the dropdown. setCustomIcons and setTargetType must be called before the view is
 * created, because onCreateView loads icons by type and builds chips from the selection.
 */
package com.velmeren.UI.Modules.Customers.Edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.velmeren.DB.Models.DBCustomIcon;
import com.velmeren.Helpers.CustomIconHelper;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.UI.Shared.Forms.FormFragment;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomIconsEditFragment extends FormFragment {
    private AutoCompleteTextView mAutoCompleteTextView;
    private ChipGroup mChipGroup;
    private MaterialGlyphView mClearButton;
    private Button mSaveSelectedIconsButton;
    private CustomIconAdapter mAdapter;
    private List<DBCustomIcon> mAllIcons;
    private List<DBCustomIcon> mSelectedIcons;
    /**
     * The fallback type. setTargetType also falls back to it when given null.
     */
    private DBCustomIcon.TargetType mTargetType = DBCustomIcon.TargetType.CUSTOMER_PROFILE;

    /**
     * Flips on every click of the field, so the keyboard is hidden on clicks 1, 3, 5 and so on,
     * and not on clicks 2, 4 and so on.
     */
    private boolean isFirstTouch = true;

    /**
     * Casts the base listener. A listener of any other type throws ClassCastException here.
     */
    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    public void setCustomIcons(List<DBCustomIcon> customIcons) {
        // Keeps the caller's list itself, not a copy. A null list is replaced by a new empty list.
        mSelectedIcons = customIcons != null ? customIcons : new ArrayList<>();
    }

    public void setTargetType(DBCustomIcon.TargetType targetType) {
        if (targetType == null) {
            targetType = DBCustomIcon.TargetType.CUSTOMER_PROFILE;
        }
        mTargetType = targetType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.custom_icons_edit_fragment, container, false);

        mAutoCompleteTextView = view.findViewById(R.id.autoCompleteTextView);
        mChipGroup = view.findViewById(R.id.chipGroup);
        mClearButton = view.findViewById(R.id.clearButton);
        mSaveSelectedIconsButton = view.findViewById(R.id.saveSelectedIconsButton);

        // Loaded once per view creation from the target type's id, so the type must be set before
        // this.
        mAllIcons = DBCustomIcon.getAllCustomIcons(mTargetType.getId());
        // The adapter gets a copy, so the adapter never alters mAllIcons.
        mAdapter = new CustomIconAdapter(getActivity(), new ArrayList<>(mAllIcons));
        mAutoCompleteTextView.setAdapter(mAdapter);

        mSaveSelectedIconsButton.setOnClickListener(saveSelectedIconsButton ->{
            EventListener listener = getListener();
            if (listener != null) {
                // Passes the live selection list, not a snapshot.
                listener.onSaveSelectedIcons(mSelectedIcons);
            }
        });

        // Every click reopens the dropdown. The keyboard is hidden only on alternating clicks.
        mAutoCompleteTextView.setOnClickListener(autoCompleteTextViewOnClickListener -> {
            if (isFirstTouch) {
                hideKeyboard();
            }

            mAutoCompleteTextView.showDropDown();
            isFirstTouch = !isFirstTouch;
        });

        mAutoCompleteTextView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mAutoCompleteTextView.showDropDown();
            }
        });

        mAutoCompleteTextView.setOnItemClickListener((parent, v, position, id) -> {
            // getItem reads the adapter's filtered list, so the position matches the row shown
            // after typing narrowed the list.
            DBCustomIcon selectedIcon = mAdapter.getItem(position);

            // contains uses equals, so picking an icon already selected adds nothing. The text is
            // still cleared below.
            if (selectedIcon != null && !mSelectedIcons.contains(selectedIcon)) {
                mSelectedIcons.add(selectedIcon);
                addChip(selectedIcon);
                updateDropdown();
            }
            mAutoCompleteTextView.setText("");
        });

        // Empties the selection and the chips together, hides the button, and rebuilds the
        // dropdown so that it offers every icon again.
        mClearButton.setOnClickListener(v -> {
            mSelectedIcons.clear();
            mChipGroup.removeAllViews();
            mClearButton.setVisibility(View.GONE);
            mAutoCompleteTextView.setText("");
            updateDropdown();
        });

        // Builds a chip for each icon passed in before the view is returned.
        setup(mSelectedIcons);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Opens the dropdown through ThreadsHelper after the view has been created, rather than
        // during onCreateView.
        ThreadsHelper.runOnUiThread(() -> mAutoCompleteTextView.showDropDown(), 100);
    }

    private void setup(List<DBCustomIcon> selectedIcons) {
        if (selectedIcons == null) {
            return;
        }

        // updateDropdown runs once per icon, and each run subtracts the whole selection. With
        // three selected icons, three adapters are built and only the last one stays.
        for (DBCustomIcon selectedIcon : selectedIcons) {
            addChip(selectedIcon);
            updateDropdown();
        }
    }

    private void addChip(final DBCustomIcon customIcon) {
        Context context = getContext();
        final Chip chip = new Chip(context);
        chip.setTextSize(18);
        chip.setCloseIconVisible(true);

        CustomIconHelper.setChipContent(chip, context, customIcon);

        // Icons marked none get a filled chip in their own colour, or in the theme border colour
        // when they have none. Text uses the theme background colour on a dark fill and the
        // default text colour otherwise. Other icons only tint their text, and only when a colour
        // is set.
        if (customIcon.isNone()) {
            int chipColor = customIcon.color != null ? customIcon.color :
                    ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_border_color);
            int textColor = AppearanceManager.isDarkColor(chipColor) ?
                    ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_background_color) :
                    ContextCompat.getColor(context, com.velmeren.isskit.R.color.ic_theme_default_text_color);

            chip.setChipBackgroundColor(ColorStateList.valueOf(chipColor));
            chip.setTextColor(textColor);
        } else if (customIcon.color != null) {
            chip.setTextColor(customIcon.color);
        }

        // Closing a chip removes its icon from the selection by equals. The clear button is hidden
        // once the last chip is gone.
        chip.setOnCloseIconClickListener(view -> {
            mSelectedIcons.remove(customIcon);
            mChipGroup.removeView(chip);
            updateDropdown();

            if (mSelectedIcons.isEmpty()) {
                mClearButton.setVisibility(View.GONE);
            }
        });

        mChipGroup.addView(chip);
        // Any added chip makes the clear button visible.
        mClearButton.setVisibility(View.VISIBLE);
    }

    /**
     * A new adapter is built on each call, so the adapter's filter base always equals the current
     * set of unselected icons.
     */
    private void updateDropdown() {
        List<DBCustomIcon> availableIcons = new ArrayList<>(mAllIcons);
        availableIcons.removeAll(mSelectedIcons);

        mAdapter = new CustomIconAdapter(getActivity(), availableIcons);
        mAutoCompleteTextView.setAdapter(mAdapter);
    }

    /**
     * Keeps its own two lists. mOriginalIcons is the fixed base for filtering, and mFilteredIcons
     * is what getCount, getItem and getView read.
     */
    public static class CustomIconAdapter extends ArrayAdapter<DBCustomIcon> implements Filterable {
        private final List<DBCustomIcon> mOriginalIcons;
        /**
         * Size passed to createIconView for every row icon.
         */
        private final float mTextSizeSp = 18;
        private final LayoutInflater mLayoutInflater;
        private List<DBCustomIcon> mFilteredIcons;


        public CustomIconAdapter(Context context, List<DBCustomIcon> icons) {
            super(context, 0, icons);
            mOriginalIcons = new ArrayList<>(icons);
            mFilteredIcons = new ArrayList<>(icons);
            mLayoutInflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.item_icon_dropdown, parent, false);
                holder = new ViewHolder();
                holder.iconContainer = convertView.findViewById(R.id.iconContainer);
                holder.iconName = convertView.findViewById(R.id.iconName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DBCustomIcon customIcon = mFilteredIcons.get(position);
            Context context = getContext();

            // A reused row still holds its previous icon view, so the container is emptied first.
            // If createIconView returns null, the row shows only the name.
            holder.iconContainer.removeAllViews();
            View iconView = CustomIconHelper.createIconView(context, customIcon, mTextSizeSp);

            if (iconView != null) {
                holder.iconContainer.addView(iconView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }

            holder.iconName.setText(customIcon.name);

            return convertView;
        }

        @Override
        public int getCount() {
            return mFilteredIcons.size();
        }

        @Override
        public DBCustomIcon getItem(int position) {
            return mFilteredIcons.get(position);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            // Each call returns a new filter, and every such filter reads the same mOriginalIcons.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    List<DBCustomIcon> filtered = new ArrayList<>();

                    // An empty query keeps every icon. For example, the query " Vip " becomes
                    // "vip", which matches the name "VIP Customer". Icons with an empty name never
                    // match a non-empty query.
                    if (constraint == null || constraint.length() == 0) {
                        filtered.addAll(mOriginalIcons);
                    } else {
                        String query = constraint.toString().toLowerCase().trim();
                        for (DBCustomIcon icon : mOriginalIcons) {
                            if (!TextUtils.isEmpty(icon.name) &&
                                    icon.name.toLowerCase().contains(query)) {
                                filtered.add(icon);
                            }
                        }
                    }

                    filterResults.values = filtered;
                    filterResults.count = filtered.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Swaps in the filtered list and redraws the dropdown rows.
                    mFilteredIcons = (List<DBCustomIcon>) results.values;
                    notifyDataSetChanged();
                }
            };
        }

        static class ViewHolder {
            FrameLayout iconContainer;
            TextView iconName;
        }
    }

    public interface EventListener extends ICFragment.EventListener {
        void onSaveSelectedIcons(List<DBCustomIcon> customIcons);
    }
}
