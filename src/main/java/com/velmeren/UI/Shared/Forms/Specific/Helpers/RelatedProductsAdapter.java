/*
 * Binds each RelatedProductItem to a cell and changes its quantity in place. The plus and minus
 * listeners change the item's quantity field directly and then redraw the whole list.
 */
package com.velmeren.UI.Shared.Forms.Specific.Helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.Helpers.Money;
import com.velmeren.databinding.ItemMenuRelatedProductBinding;

import java.util.List;

/**
 * Cells of the related-products grid: name, price and a quantity stepper (never below 1). The
 * selection belongs to the sectioned adapter around it.
 */
public class RelatedProductsAdapter extends RecyclerView.Adapter<RelatedProductsAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The constructor keeps the caller's list reference, so quantity changes land on the same item
     * objects the caller holds.
     */
    private final List<DBMenuProduct.RelatedProductItem> mItems;

    public RelatedProductsAdapter(Context context, List<DBMenuProduct.RelatedProductItem> items) {
        mContext = context;
        mItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemMenuRelatedProductBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Listeners are set again on every bind, so a recycled cell always acts on the item it
        // currently shows.
        final DBMenuProduct.RelatedProductItem item = mItems.get(position);
        ItemMenuRelatedProductBinding binding = holder.binding;

        binding.titleTextView.setText(item.name);
        // A null price leaves the detail text empty instead of showing a formatted zero.
        binding.detailTextView.setText(item.price != null ? Money.formatCurrency(item.price) : null);
        binding.quantityTextView.setText(String.valueOf(item.quantity));
        // There is no upper limit; each tap adds 1 and rebinds every cell.
        binding.plusButton.setOnClickListener(v -> {
            item.quantity++;
            notifyDataSetChanged();
        });
        binding.minusButton.setOnClickListener(v -> {
            // At a quantity of 1 the tap does nothing, so the quantity never drops below 1 through
            // this control.
            if (item.quantity > 1) {
                item.quantity--;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemMenuRelatedProductBinding binding;

        ViewHolder(ItemMenuRelatedProductBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
