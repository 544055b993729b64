/*
 * Shows search results as a single-select list and reports the chosen row as a DBProductService.
 * Each row shows an image or a name-based placeholder, the item name and a multi-line description.
 * The message and items are set before the view is built: onCreateView reads the message once,
 * while the adapter reads mItems and mMessage every time it draws a row. A click converts the
 * row's item into a product, highlights that row and notifies the listener.
 */
package com.velmeren.UI.Modules.Register.Subpages.Inventory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.R;
import com.velmeren.UI.Shared.Forms.Specific.StepperNumberInputFromItem;
import com.velmeren.isskit.Helpers.Image.ImageLoadingManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

public class ItemSearchResultsFragment extends ICFragment {
    /**
     * Starts as an empty list, so the adapter reports zero rows if no items are ever set.
     */
    private List<? extends SearchResultItem> mItems = new ArrayList<>();
    /**
     * Remains null until a row of one of the two convertible item types is clicked.
     */
    private DBProductService mSelectedProduct;
    private String mMessage;
    private EventListener mListener;

    public void setSearchResultItems(List<? extends SearchResultItem> items) {
        mItems = items;
    }

    public DBProductService getSelectedProduct() {
        return mSelectedProduct;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matrix_combinations, container, false);

        TextView textView = (TextView) view.findViewById(R.id.message_text_view);
        textView.setText(mMessage);
        // A null or empty message hides the text view entirely.
        textView.setVisibility(TextUtils.isEmpty(mMessage) ? View.GONE : View.VISIBLE);

        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);

                // Only these two item types produce a new product; for any other type
                // mSelectedProduct keeps its previous value, while the row is still highlighted
                // and the listener still called with that value.
                if (item instanceof DBProductService.SearchItem) {
                    DBProductService.SearchItem productSearchItem = (DBProductService.SearchItem) item;
                    mSelectedProduct = DBProductService.createFromSearchItem(productSearchItem);
                } else if (item instanceof DBMenuProduct.MenuProductItem) {
                    DBMenuProduct.MenuProductItem menuProductItem = (DBMenuProduct.MenuProductItem) item;
                    mSelectedProduct = DBProductService.createFromMenuProductItem(menuProductItem);
                }

                ((ProductsAdapter) parent.getAdapter()).setSelectedIndex(position);

                if (mListener != null) {
                    mListener.onProductServiceSelected(mSelectedProduct);
                }
            }
        });
        listView.setAdapter(new ProductsAdapter());

        return view;
    }

    public interface EventListener {
        void onProductServiceSelected(DBProductService product);
    }

    private class ProductsAdapter extends BaseAdapter {
        /**
         * The highlight color is read once, when the adapter is created.
         */
        private int mSelectedColor = ICAppearanceManager.getColor(com.velmeren.isskit.R.color.ic_theme_secondary_color);
        /**
         * -1 matches no position, so no row is highlighted until the first click.
         */
        private int mSelectedIndex = -1;

        public int getCount() {
            return mItems.size();
        }

        public SearchResultItem getItem(int position) {
            return mItems.get(position);
        }

        /**
         * The Integer id is unboxed to long; since hasStableIds returns false, the list does not
         * rely on these ids across data changes.
         */
        public long getItemId(int position) {
            Integer id = getItem(position).getId();

            return id;
        }

        /**
         * notifyDataSetChanged redraws all rows, so the previously highlighted row loses its
         * color.
         */
        public void setSelectedIndex(int selectedIndex) {
            mSelectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;

            // Only a new row is inflated; a recycled convertView already carries its ViewHolder as
            // its tag.
            if (result == null) {
                result = inflateViews(parent);
            }

            ProductsAdapter.ViewHolder holder = (ProductsAdapter.ViewHolder) result.getTag();
            SearchResultItem item = getItem(position);

            String imageUrl = item.getImageUrl();
            // Clearing the image first keeps a recycled row from showing the previous item's image
            // while the new one loads, or when the new item has no URL.
            holder.imageView.setImageUrl(null, null);
            if (!TextUtils.isEmpty(imageUrl)) {
                holder.imageView.setImageUrl(imageUrl, ImageLoadingManager.getImageLoader());
                holder.imageOverlayText.setText(null);
            } else {
                holder.imageOverlayText.setText(DBProductService.placeholderFromName(item.getName()));
            }

            holder.textView.setText(item.getName());

            // Lines are appended in a fixed order: sku, product code, menu or category, then
            // price. For example, an item with sku A1, category Drinks and a price, with no
            // message set, gives "sku: A1", "category: Drinks" and "price: " plus the formatted
            // amount on separate lines.
            String itemDescription = "sku: " + item.getSku();

            // The product code line appears only when the item has a code and a non-empty message
            // was set.
            if (!TextUtils.isEmpty(item.getProductCode()) && !TextUtils.isEmpty(mMessage)) {
                itemDescription += "\nproduct code: " + item.getProductCode();
            }

            DBMenu menu = item.getMenu();

            // A menu takes precedence over the category; for an unavailable menu, the availability
            // description is appended directly after the menu name.
            if (menu != null) {
                String menuTitle = menu.menuName;
                if (!menu.isMenuAvailable()) {
                    menuTitle += menu.getAvailabilityDescription();
                }
                itemDescription += "\nmenu: " + menuTitle;
            } else if (!TextUtils.isEmpty(item.getCategoryName())) {
                itemDescription += "\ncategory: " + item.getCategoryName();
            }

            if (item.getPrice() != null) {
                itemDescription += "\nprice: " + Money.formatCurrency(item.getPrice());
            }

            holder.subTextView.setText(itemDescription);

            // Both branches set a background, so a recycled row never keeps another position's
            // highlight.
            if (mSelectedIndex == position) {
                result.setBackgroundColor(mSelectedColor);
            } else {
                result.setBackgroundColor(Color.TRANSPARENT);
            }

            // The shared row layout also holds a sale label and a quantity stepper, which are
            // always hidden in this list.
            holder.saleLabelTextView.setVisibility(View.GONE);
            holder.quantityStepper.setVisibility(View.GONE);

            return result;
        }

        private View inflateViews(ViewGroup parent) {
            // Inflated against the parent for layout parameters but not attached, because the
            // ListView adds the returned row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_matrix_combination, parent, false);
            ProductsAdapter.ViewHolder holder = new ProductsAdapter.ViewHolder();

            holder.imageView = (NetworkImageView) v.findViewById(R.id.itemImageView);
            holder.imageOverlayText = (TextView) v.findViewById(R.id.imageTextOverlay);
            holder.textView = (TextView) v.findViewById(R.id.itemTitle);
            holder.subTextView = (TextView) v.findViewById(R.id.itemSubtitle);
            holder.saleLabelTextView = (TextView) v.findViewById(R.id.saleLabelTextView);
            holder.quantityStepper = (StepperNumberInputFromItem) v.findViewById(R.id.itemQuantity);

            v.setTag(holder);

            return v;
        }

        public boolean hasStableIds() {
            return false;
        }

        class ViewHolder {
            public NetworkImageView imageView;
            public TextView imageOverlayText;
            public TextView textView;
            public TextView subTextView;
            public StepperNumberInputFromItem quantityStepper;
            public TextView saleLabelTextView;
        }
    }
}
