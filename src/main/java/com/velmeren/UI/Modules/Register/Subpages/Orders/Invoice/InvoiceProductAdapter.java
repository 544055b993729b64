/*
 * Renders invoice rows of three kinds, header, product and customer, from a single item layout in
 * which each row shows one sub-layout and hides the other two. Model holds the row text: customer
 * and product rows are built from database records by the toModel factories, and header rows by
 * createHeader. The diff callback decides row identity by type and id and content by all displayed
 * fields plus the section flag. Text sizes are set once for each view holder when it is created,
 * scaled by the system printer's text-size multiplier, and are not changed on bind.
 */
package com.velmeren.UI.Modules.Register.Subpages.Orders.Invoice;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBAccessPermissionRules;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBEmployee;
import com.velmeren.DB.Models.DBOrderItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Devices.Printer.Printer;
import com.velmeren.Helpers.DeviceManager;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.isskit.Helpers.LocalizationManager;

import java.util.Objects;

public class InvoiceProductAdapter extends ListAdapter<InvoiceProductAdapter.Model, InvoiceProductAdapter.ViewHolder> {
    /**
     * Headers keep the default id 0, so any two headers count as the same item and are told apart
     * only by content, such as their name.
     */
    private static final DiffUtil.ItemCallback<Model> sDiffCallback = new DiffUtil.ItemCallback<Model>() {
        @Override
        public boolean areItemsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            return oldItem.type == newItem.type && Objects.equals(oldItem.id, newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Model oldItem, @NonNull Model newItem) {
            // Model.equals ignores nextSection, so that flag is compared here as well; a change to
            // it alone rebinds the row.
            return oldItem.equals(newItem) && oldItem.nextSection == newItem.nextSection;
        }
    };

    public InvoiceProductAdapter() {
        super(sDiffCallback);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice_product, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.invalidateViews();

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Model item = getItem(position);
        if (item == null) return;

        final boolean isHeader = item.isHeader();
        final boolean isCustomer = item.isCustomer();
        final boolean hasNextSection = item.nextSection;

        // Header rows get a 2 dp divider and all other rows a 1 dp divider.
        adjustDivider(holder.mDivider, isHeader);

        // Exactly one sub-layout is visible: the header or customer layout for those types,
        // otherwise the product content layout.
        holder.mHeaderLayout.setVisibility(isHeader ? View.VISIBLE : View.GONE);
        holder.mCustomerLayout.setVisibility(isCustomer ? View.VISIBLE : View.GONE);
        holder.mContentLayout.setVisibility(!isHeader && !isCustomer ? View.VISIBLE : View.GONE);

        if (isHeader) {
            // Header and product rows get a top gap when they start a new section. Customer rows
            // keep whatever margin the layout gives them.
            setSectionMargin(holder.mHeaderLayout, hasNextSection);
            holder.mTitleTextView.setText(item.name);
        } else if (isCustomer) {
            holder.mCustomerNameTextView.setText(item.name);
            holder.mCustomerInfoTextView.setText(item.description);
            holder.mParentInfoTextView.setText(item.parentInfo);
        } else {
            setSectionMargin(holder.mContentLayout, hasNextSection);
            holder.mNameTextView.setText(item.name);
            holder.mSkuTextView.setText(item.sku);
            holder.mDecscriptionTextView.setText(item.description);
            holder.mQuantityTextView.setText(item.quantity);
            holder.mPriceTextView.setText(item.price);
            holder.mTotalTextView.setText(item.total);
            // Empty descriptions and SKUs are hidden rather than left blank; this is the case for
            // a product row whose item had no product record.
            holder.mDecscriptionTextView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
            holder.mSkuTextView.setVisibility(TextUtils.isEmpty(item.sku) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Adds a 32 dp top margin when the row opens a new section and 0 otherwise. The view must sit
     * in a FrameLayout, or the cast fails. The params are set back so the change triggers a new
     * layout pass.
     */
    private void setSectionMargin(View view, boolean hasNextSection) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = hasNextSection ? ViewHelper.dpToPx(32) : 0;
        view.setLayoutParams(params);
    }

    /**
     * Sets the divider height, which requires the divider's parent to be a LinearLayout.
     */
    private void adjustDivider(View dividerView, boolean isHeader) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerView.getLayoutParams();
        params.height = ViewHelper.dpToPx(isHeader ? 2 : 1);
        dividerView.setLayoutParams(params);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mHeaderLayout;
        TextView mTitleTextView;
        TextView mQuantityTitleTextView;
        TextView mPriceTitleTextView;
        TextView mTotalTitleTextView;
        View mContentLayout;
        TextView mNameTextView;
        TextView mSkuTextView;
        TextView mDecscriptionTextView;
        TextView mQuantityTextView;
        TextView mPriceTextView;
        TextView mTotalTextView;
        View mDivider;
        View mCustomerLayout;
        TextView mCustomerNameTextView;
        TextView mCustomerInfoTextView;
        TextView mParentInfoTextView;

        public ViewHolder(@NonNull View view) {
            super(view);

            mHeaderLayout = view.findViewById(R.id.header_layout);
            mTitleTextView = view.findViewById(R.id.title_text_view);
            mQuantityTitleTextView = view.findViewById(R.id.quantity_title_text_view);
            mPriceTitleTextView = view.findViewById(R.id.price_title_text_view);
            mTotalTitleTextView = view.findViewById(R.id.total_title_text_view);

            mContentLayout = view.findViewById(R.id.content_layout);
            mNameTextView = view.findViewById(R.id.name_text_view);
            mSkuTextView = view.findViewById(R.id.sku_text_view);
            mDecscriptionTextView = view.findViewById(R.id.description_text_view);
            mQuantityTextView = view.findViewById(R.id.quantity_text_view);
            mPriceTextView = view.findViewById(R.id.price_text_view);
            mTotalTextView = view.findViewById(R.id.total_text_view);
            mDivider = view.findViewById(R.id.divider);

            mCustomerNameTextView = view.findViewById(R.id.customer_name_text_view);
            mCustomerInfoTextView = view.findViewById(R.id.customer_info_text_view);
            mParentInfoTextView = view.findViewById(R.id.parent_name_text_view);
            mCustomerLayout = view.findViewById(R.id.customer_layout);
        }

        /**
         * getDimension returns pixels, so dividing by scaledDensity gives sp for setTextSize; for
         * example, 28 px at a scaledDensity of 2 becomes 14 sp. The customer name and parent lines
         * use the title size, and every other view, including the header title, uses the default
         * size.
         */
        private void invalidateViews() {
            final Printer printer = DeviceManager.getSystemPrinter();
            final Resources res = mTitleTextView.getResources();
            final float scaleFactor = res.getDisplayMetrics().scaledDensity;
            final float defaultTitleTextSize = res.getDimension(R.dimen.invoice_default_title_text_size) / scaleFactor;
            final float defaultTextSize = res.getDimension(R.dimen.invoice_default_text_size) / scaleFactor;
            final float printerSizeMultiplier = (float) printer.getTextSizeMultiplier();

            adjustTextViewStyle(mTitleTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mQuantityTitleTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mPriceTitleTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mTotalTitleTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mNameTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mSkuTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mDecscriptionTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mQuantityTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mPriceTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mTotalTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mCustomerNameTextView, defaultTitleTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mCustomerInfoTextView, defaultTextSize, printerSizeMultiplier);
            adjustTextViewStyle(mParentInfoTextView, defaultTitleTextSize, printerSizeMultiplier);
        }

        /**
         * The base size is applied first, and then ViewHelper receives the printer multiplier
         * together with the view's current typeface style.
         */
        private void adjustTextViewStyle(TextView textView, float defaultTextSize, float printerSizeMultiplier) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, defaultTextSize);
            ViewHelper.adjustTextViewStyle(textView, printerSizeMultiplier, textView.getTypeface().getStyle());
        }
    }

    /**
     * A row's display data held as preformatted strings; only id and type identify the row.
     */
    public static class Model {
        public enum Type {
            Header,
            Product,
            Customer
        }

        /**
         * Stays 0 for headers; customer and product rows take the record's id.
         */
        private Long id = 0L;
        public Type type;
        public String name;
        public String price;
        public String quantity;
        public String total;
        public String parentInfo;
        public String sku;
        public String description;
        /**
         * Not part of equals or hashCode, so two models that differ only in this flag are still
         * equal.
         */
        public boolean nextSection;

        public Model(Type type) {
            this.type = type;
        }

        /**
         * A model built without a type is a header.
         */
        public Model() {
            this(Type.Header);
        }

        public boolean isHeader() {
            return type == Type.Header;
        }

        public boolean isCustomer() {
            return type == Type.Customer;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Model model = (Model) o;
            return type == model.type && Objects.equals(id, model.id) && Objects.equals(name, model.name) && Objects.equals(sku, model.sku) && Objects.equals(description, model.description) && Objects.equals(total, model.total) && Objects.equals(price, model.price) && Objects.equals(parentInfo, model.parentInfo)
                    && Objects.equals(quantity, model.quantity);
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, leaving nextSection out.
            return Objects.hash(id, type, name, price, quantity, total, parentInfo, sku, description);
        }

        /**
         * Headers carry only a name and the flag that adds a section gap above them.
         */
        public static Model createHeader(String name, boolean hasNextSection) {
            Model model = new Model();
            model.name = name;
            model.nextSection = hasNextSection;
            return model;
        }

        /**
         * Restricted customer fields are hidden when the current employee lacks the view-customer
         * permission. The parent line reads "Name (contact)" when contact info exists and just the
         * name otherwise, using the customer itself when it has no parent.
         */
        public static Model toModel(DBCustomer customer) {
            final Model model = new Model(Type.Customer);
            model.id = customer.getId();
            final DBCustomer parentCustomer = customer.getParentOrSelf();
            final boolean hideRestrictedCustomerFields = !DBEmployee.hasPermissionForCurrentUser(DBAccessPermissionRules.VIEW_CUSTOMER);
            model.name = customer.getFullName(hideRestrictedCustomerFields);
            model.description = customer.getChildCustomerDescription();
            final String parentName = parentCustomer.getFullName(hideRestrictedCustomerFields);
            final String parentInfo = parentCustomer.getContactInfo(hideRestrictedCustomerFields);
            model.parentInfo = !TextUtils.isEmpty(parentInfo)
                    ? String.format("%s (%s)", parentName, parentInfo)
                    : parentName;
            return model;
        }

        /**
         * The SKU line is a localized label plus the SKU, for example "SKU: 1234". The flag
         * chooses the short or the full description. Without a product, the SKU and description
         * stay null and the bind hides them. Price is the item's full price and total its
         * subtotal, both formatted as currency.
         */
        public static Model toModel(DBOrderItem orderItem, boolean useShortDescription) {
            final Model model = new Model(Type.Product);
            model.id = orderItem.getId();
            final DBProductService product = orderItem.getProductService();
            if (product != null) {
                model.sku = String.format("%s: %s", LocalizationManager.getString(R.string.sku), product.sku);
                model.description = useShortDescription
                        ? product.productShortDescription
                        : product.productDescription;
            }
            model.name = orderItem.name;
            model.price = Money.formatCurrency(orderItem.getFullPrice());
            model.quantity = orderItem.formatQuantity();
            model.total = Money.formatCurrency(orderItem.getSubTotal());
            return model;
        }
    }
}
