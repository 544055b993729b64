/*
 * Binds DBMenuModifier items to cells of an ExpandableItems grid. It uses the context, item list
 * and enabled flag kept by the ItemsAdapter base class. Quantity taps change the modifier's
 * quantity field directly and redraw every cell. The enabled flag is applied on each bind.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.Menu.DBMenuModifier;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableItems;
import com.velmeren.databinding.ItemMenuModifierBinding;

import java.util.List;

/**
 * Cells of the expandable modifier grid: name, price change, chosen option and, where the modifier
 * allows it, a quantity stepper (never below 1). Selection belongs to the sectioned adapter.
 */
public class MenuProductModifiersAdapter extends ExpandableItems.ItemsAdapter<DBMenuModifier, MenuProductModifiersAdapter.ViewHolder> {

    /**
     * The base class keeps the context and list that this class reads as mContext and mItems.
     */
    public MenuProductModifiersAdapter(Context context, List<DBMenuModifier> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemMenuModifierBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final DBMenuModifier modifier = mItems.get(position);
        ItemMenuModifierBinding binding = holder.binding;

        // The fully qualified name points to the class of the same simple name in the Adapters
        // package, which is distinct from this class. When it returns null, the detail line is
        // hidden.
        String priceDetail = com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Adapters.MenuProductModifiersAdapter.getPriceDetail(modifier);
        binding.titleTextView.setText(modifier.getDisplayName());
        binding.detailTextView.setText(priceDetail);
        binding.detailTextView.setVisibility(priceDetail == null ? View.GONE : View.VISIBLE);
        binding.optionTextView.setText(modifier.modifierOptionValue);
        // The option line is hidden when the value is null or empty, so cells without an option do
        // not keep a blank row.
        binding.optionTextView.setVisibility(TextUtils.isEmpty(modifier.modifierOptionValue) ? View.GONE : View.VISIBLE);

        binding.quantityTextView.setText(String.valueOf(modifier.quantity));
        // The count and the plus and minus buttons share one visibility. Their listeners are still
        // set when they are hidden.
        int quantityVisibility = modifier.enableQuantitySelection ? View.VISIBLE : View.GONE;
        binding.quantityTextView.setVisibility(quantityVisibility);
        binding.buttonsContainer.setVisibility(quantityVisibility);
        // Each tap adds 1 with no upper bound. Minus stops at 1.
        binding.plusButton.setOnClickListener(v -> {
            modifier.quantity++;
            notifyDataSetChanged();
        });
        binding.minusButton.setOnClickListener(v -> {
            if (modifier.quantity > 1) {
                modifier.quantity--;
                notifyDataSetChanged();
            }
        });

        // Disabling also disables both steppers, so a disabled grid cannot change quantities.
        holder.itemView.setEnabled(mIsEnabled);
        binding.plusButton.setEnabled(mIsEnabled);
        binding.minusButton.setEnabled(mIsEnabled);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemMenuModifierBinding binding;

        ViewHolder(ItemMenuModifierBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
