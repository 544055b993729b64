/*
 * Shows the matrix combinations of one product as a list and collects the rows the user picks,
 * each with a quantity. setProductService loads the product's attribute definitions and its
 * combination rows. The adapter reads both to build each row's title, price, stock and image. A
 * tap toggles a row in the shared selected list and sets its quantity to 1 or 0, and the row's
 * stepper then changes that quantity. getSelectedCombinations exposes that list to whoever hosts
 * the fragment.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.velmeren.DB.Models.DBCompany;
import com.velmeren.DB.Models.DBProductAttributes;
import com.velmeren.DB.Models.DBProductAttributesMap;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.JsonParser;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.FormItem;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.UI.Shared.Scanner.Product.DigitalShelfTagScannerDialog;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.Helpers.List.ListHelper;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MatrixCombinationsFragment extends ICFragment {

    private DBProductService mProductService;
    private List<DBProductAttributes> mProductMatrix;
    /**
     * Starts empty so the adapter can report zero rows before setProductService has run.
     */
    private List<DBProductService.SearchItem> mMatrixCombinations = new ArrayList<>();
    /**
     * Final and handed out by reference, so the owner sees later taps and stepper changes without
     * asking again.
     */
    private final List<DBProductService.SearchItem> mSelectedCombinations = new ArrayList<>();
    private ListView mListView;

    /**
     * Returns the live list, not a copy; a row whose stepper reaches 0 leaves this list, so it
     * holds only rows with a quantity of at least 1.
     */
    public List<DBProductService.SearchItem> getSelectedCombinations() {
        return mSelectedCombinations;
    }

    /**
     * Dereferences productService without a null check, so a null argument throws here rather than
     * yielding an empty list.
     */
    public void setProductService(DBProductService productService) {
        mProductService = productService;
        mProductMatrix = DBProductAttributes.getProductMatrix(productService.serverId);
        mMatrixCombinations = getMatrixCombinations();
    }

    private List<DBProductService.SearchItem> getMatrixCombinations() {
        // With no product, or a server id that SyncableEntity rejects, there is nothing to query,
        // so the list is empty.
        if (mProductService == null || !SyncableEntity.isValidEntityId(mProductService.serverId)) {
            return new ArrayList<>();
        }

        // Only rows that have a matrixCombinationId are returned, which lets getItemId unbox that
        // id without a null check.
        return DBProductService.searchProductsWithCombinations(
                "id = ? AND matrixCombinationId IS NOT NULL",
                new String [] { mProductService.serverId.toString() }
        );
    }

    private class MatrixCombinationsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mMatrixCombinations.size();
        }

        @Override
        public DBProductService.SearchItem getItem(int position) {
            return mMatrixCombinations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the combination id rather than the position, which is what makes the ids stable
            // for hasStableIds.
            return getItem(position).matrixCombinationId.intValue();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated.
            if (view == null) {
                view = inflateViews(parent);
            }

            ViewHolder holder = (ViewHolder) view.getTag();
            final DBProductService.SearchItem item = getItem(position);

            String matrixValues = "";
            // The attribute text is built only when the row has no combination name of its own but
            // does carry combination JSON.
            if (TextUtils.isEmpty(item.getCombinationName()) && !TextUtils.isEmpty(item.combinationData)) {
                // The TypeToken keeps the list's element type, which the JSON parser could not get
                // from a plain ArrayList class.
                Type type = new TypeToken<ArrayList<DBProductAttributesMap.SelectedMatrixItem>>() {}.getType();
                ArrayList<DBProductAttributesMap.SelectedMatrixItem> selectedItems =
                        (ArrayList<DBProductAttributesMap.SelectedMatrixItem>) JsonParser.fromJson(item.combinationData, type);

                List<String> matrixSelection = new ArrayList<>();
                for (final DBProductAttributesMap.SelectedMatrixItem selectedItem : selectedItems) {
                    // Finds the attribute definition whose serverId matches the selected item's
                    // id.
                    DBProductAttributes attributes = ListHelper.firstOrDefault(mProductMatrix, new ListHelper.ItemDelegate<DBProductAttributes, Boolean>() {
                        @Override
                        public Boolean getItem(DBProductAttributes attrs) {
                            return selectedItem.id.equals(attrs.serverId);
                        }
                    });

                    // Selected values whose attribute is not in the loaded matrix are left out
                    // instead of printing an unnamed pair.
                    if (attributes != null) {
                        matrixSelection.add(String.format("%s: %s", attributes.name, selectedItem.name));
                    }
                }

                // For example, JSON with id 7 named "Red" and id 9 named "Large", where 7 is
                // "Color" and 9 is "Size", yields "Color: Red, Size: Large".
                matrixValues = ListHelper.join(matrixSelection, ", ");
            }

            String subtitle = "sku: " + item.getSku();
            // The sale price is used only while isActiveSale says the sale applies, and the sale
            // label below follows the same flag.
            boolean isOnSale = DBProductService.isActiveSale(item.price, item.salePrice, item.saleStartDate, item.saleEndDate);
            subtitle += "\nprice: " + Money.formatCurrency(isOnSale ? item.salePrice : item.price);
            if (item.trackInventory) {
                subtitle += "\non hand: " + item.stockQuantity.intValue();
            }

            String imgUrl = item.getImageUrl();
            // Clears any image left from a recycled row before the new URL, if there is one, is
            // set.
            holder.imageView.setImageUrl(null, null);
            if (!TextUtils.isEmpty(imgUrl)) {
                holder.imageView.setImageUrl(imgUrl, ImageLoadingManager.getImageLoader());
                holder.imageOverlayText.setText(null);
            } else {
                holder.imageOverlayText.setText(DBProductService.placeholderFromName(item.getName()));
            }
            // Falls back to the item name when no attribute text was built.
            holder.textView.setText(TextUtils.isEmpty(matrixValues) ? item.getName() : matrixValues);
            holder.subTextView.setText(subtitle);
            holder.saleLabelTextView.setVisibility(isOnSale ? View.VISIBLE : View.GONE);

            // The stepper is shown only on selected rows. Its value is reset on every bind because
            // row views are recycled; the previous bind's listener is dropped first, so that the
            // reset never reaches another combination.
            final boolean selected = mSelectedCombinations.contains(item);
            holder.quantityStepper.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.quantityStepper.setListener(null);
            holder.quantityStepper.setValue(selected ? item.selectedQuantity : 0);
            // A minimum of 0 lets the user step down to 0, which the listener treats as
            // deselecting the row.
            holder.quantityStepper.setMinValue(0);
            holder.quantityStepper.setShouldShowNumpad(false);
            holder.quantityStepper.setListener(new FormItem.SimpleListener() {
                @Override
                public void onFormItemValueChanged(FormItem formItem, Object value) {
                    // Values that are not numbers are ignored; 0 or less removes the row from the
                    // selection and unchecks it, and anything else becomes the row's quantity.
                    if (value instanceof Number) {
                        int quantity = ((Number) value).intValue();
                        if (quantity <= 0) {
                            mSelectedCombinations.remove(item);
                            // Uses the position captured at bind time to uncheck the row in the
                            // ListView.
                            mListView.setItemChecked(position, false);
                        } else {
                            item.selectedQuantity = quantity;
                        }
                    }
                }
            });

            return view;
        }

        private View inflateViews(ViewGroup parent) {
            // Inflated without attaching, since the ListView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_combination, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = (NetworkImageView) view.findViewById(R.id.itemImageView);
            viewHolder.imageOverlayText = (TextView) view.findViewById(R.id.imageTextOverlay);
            viewHolder.textView = (TextView) view.findViewById(R.id.itemTitle);
            viewHolder.subTextView = (TextView) view.findViewById(R.id.itemSubtitle);
            viewHolder.saleLabelTextView = (TextView) view.findViewById(R.id.saleLabelTextView);
            viewHolder.quantityStepper = (StepperNumberInputFromItem)view.findViewById(R.id.itemQuantity);
            view.setTag(viewHolder);
            return view;
        }

        protected class ViewHolder {
            public NetworkImageView imageView;
            public TextView imageOverlayText;
            public TextView textView;
            public TextView subTextView;
            public TextView saleLabelTextView;
            public StepperNumberInputFromItem quantityStepper;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_matrix_combinations, parent, false);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // Long press opens the shelf tag scanner, so it is wired up only when the company may
        // register digital tags.
        if (DBCompany.canRegisterDigitalTags()) {
            mListView.setOnItemLongClickListener(mOnLongItemClickListener);
        }

        ListAdapter adapter = new MatrixCombinationsAdapter();
        mListView.setAdapter(adapter);

        return view;
    }

    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
            DBProductService.SearchItem combination = (DBProductService.SearchItem) listView.getItemAtPosition(position);
            // The first tap selects with a quantity of 1 and the next tap deselects and zeroes it;
            // the refresh that follows rebinds the rows so the stepper shows or hides.
            if (mSelectedCombinations.contains(combination)) {
                mSelectedCombinations.remove(combination);
                combination.selectedQuantity = 0;
            } else {
                mSelectedCombinations.add(combination);
                combination.selectedQuantity = 1;
            }

            ((MatrixCombinationsAdapter) mListView.getAdapter()).notifyDataSetChanged();
        }
    };

    private final AdapterView.OnItemLongClickListener mOnLongItemClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> listView, View view, int position, long id) {
            DBProductService.SearchItem searchItem = (DBProductService.SearchItem) listView.getItemAtPosition(position);
            DBProductService selectedItem = DBProductService.createFromSearchItem(searchItem);
            DigitalShelfTagScannerDialog.showWithPermission(getChildFragmentManager(), selectedItem);
            // Returning true consumes the long press so the row does not also get a normal click.
            return true;
        }
    };

}
