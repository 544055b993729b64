/*
 * Binds DBProductAttributesMap items to ExpandableItems grid cells. Each cell shows the name, and
 * a price line only when the price is not zero. The cell's enabled state follows the adapter's
 * mIsEnabled flag, which the ItemsAdapter base class keeps.
 */
package com.velmeren.UI.Shared.Forms.Specific.ProductModifier.Helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.Helpers.Money;
import com.velmeren.UI.Shared.Forms.Specific.ProductModifier.ExpandableItems;
import com.velmeren.databinding.ItemProductModifierBinding;

import java.util.List;

/**
 * Cells of a product's attribute grid: the attribute value's name and, when it has one, its price.
 */
public class ProductAttributesAdapter extends ExpandableItems.ItemsAdapter<DBProductAttributesMap, ProductAttributesAdapter.ViewHolder> {

    public ProductAttributesAdapter(Context context, List<DBProductAttributesMap> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemProductModifierBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item comes from mItems, the list the base class received in the constructor.
        DBProductAttributesMap attribute = mItems.get(position);
        holder.binding.titleTextView.setText(attribute.name);
        // A price of exactly 0 counts as no price, and its line is hidden. Any other value,
        // negative ones included, is formatted and shown.
        holder.binding.detailTextView.setText(attribute.price != 0 ? Money.formatCurrency(attribute.price) : null);
        holder.binding.detailTextView.setVisibility(attribute.price != 0 ? View.VISIBLE : View.GONE);
        // The cell is enabled only when the adapter is, which keeps disabled attribute cells from
        // being selected through the view.
        holder.itemView.setEnabled(mIsEnabled);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemProductModifierBinding binding;

        ViewHolder(ItemProductModifierBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
