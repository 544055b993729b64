/*
 * Shows a booking's pet health categories as tappable star rows and turns the scores into a report
 * card upload. The fragment fills mRows once from the database. CategoryAdapter then binds each
 * row, and star taps and text edits write straight back into those CategoryRow objects. Saving
 * reads the same rows to build the post payload, and finishing reads them again to build product
 * offers. The setters must run before onCreateView, because read-only mode decides both which data
 * is loaded and which controls are shown.
 */
package com.velmeren.UI.Modules.Booking.PetHealth;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBBooking;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.DBPetHealthCategory;
import com.velmeren.DB.Models.DBPetReportCard;
import com.velmeren.DB.Models.DBPetReportCardItem;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.Helpers.ThreadsHelper;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.Syncronization.Specific.PetHealthReportCardPostTask;
import com.velmeren.UI.Modules.Booking.Settings.BookingInfoHelper;
import com.velmeren.UI.Modules.CustomerDisplay.Order.RelatedProductInfo;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Components.ICProgressDialog;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.Helpers.AppearanceManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Pet health report card screen for a booking. Lists every pet health category
 * for the pet's type with a clickable star rating; a score below the category's
 * threshold reveals its follow-up (advice text, a notes prompt, or the recommended
 * products). The Save button is only enabled once at least one category has a
 * score and posts the report card to the server. In read-only mode the saved
 * report card for the booking is shown.
 */
public class PetHealthReportCardFragment extends ICFragment {

    /**
     * Backing list for the adapter and the single source of scores and follow-up text. It is
     * filled only once per fragment instance, so scores survive when the view is recreated.
     */
    private final List<CategoryRow> mRows = new ArrayList<>();

    private DBBooking mBooking;
    /**
     * When true, rows are loaded from the saved card, stars are not clickable and the Save button
     * acts as Close.
     */
    private boolean mReadOnly;
    private boolean mCompleteServiceOnFinish;
    private ActionListener mListener;
    private Button mSaveButton;

    /**
     * Passed to setTextSize on each star glyph, so it is a text size in sp rather than pixels.
     */
    private static final int STAR_SIZE_SP = 26;

    public void setBooking(DBBooking booking) {
        mBooking = booking;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setCompleteServiceOnFinish(boolean completeServiceOnFinish) {
        mCompleteServiceOnFinish = completeServiceOnFinish;
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_health_report_card, container, false);

        TextView subtitleView = view.findViewById(R.id.header_subtitle);
        subtitleView.setText(getHeaderSubtitle());

        Button skipButton = view.findViewById(R.id.skip_button);
        mSaveButton = view.findViewById(R.id.save_button);
        // Skipping reports saved=false, so no offers are built.
        skipButton.setOnClickListener(v -> finish(false));
        mSaveButton.setOnClickListener(v -> onSavePressed());

        // In read-only mode onSavePressed returns at its first check, so the relabelled button
        // only closes. When completing the service on finish, the button keeps the text from the
        // layout.
        if (mReadOnly) {
            skipButton.setVisibility(View.GONE);
            mSaveButton.setText(R.string.app_general_close);
        } else if (!mCompleteServiceOnFinish) {
            mSaveButton.setText(R.string.pet_health_save);
        }

        // Guards against adding a second copy of every category when the view is recreated for the
        // same fragment.
        if (mRows.isEmpty()) {
            loadCategoryRows();
        }

        RecyclerView categoriesContainer = view.findViewById(R.id.categories_container);
        categoriesContainer.setLayoutManager(new LinearLayoutManager(view.getContext()));
        categoriesContainer.setAdapter(new CategoryAdapter());

        // Sets the starting enabled state; with freshly loaded, unscored rows, Save starts
        // disabled and dimmed.
        updateSaveButtonState();
        return view;
    }

    /**
     * A missing customer, service or service name becomes an empty string, so the formatted
     * subtitle never receives null.
     */
    private String getHeaderSubtitle() {
        DBCustomer customer = mBooking != null ? mBooking.getCustomer() : null;
        String customerName = customer != null ? customer.getFullName() : "";
        DBProductService service = mBooking != null ? mBooking.getProductService() : null;
        String serviceName = service != null && service.name != null ? service.name : "";
        return LocalizationManager.getString(R.string.pet_health_header_subtitle,
                customerName, serviceName);
    }

    /**
     * Builds one row per category of the customer's pet type, passing a null id when the type is
     * unknown. Saved items are looked up only in read-only mode; otherwise the empty list leaves
     * every row at score 0.
     */
    private void loadCategoryRows() {
        DBCustomer customer = mBooking != null ? mBooking.getCustomer() : null;
        DBCustomer.PetType petType = customer != null ? customer.getPetType() : null;
        List<DBPetHealthCategory> categories =
                DBPetHealthCategory.getForPetType(petType != null ? petType.getId() : null);

        DBPetReportCard existingCard = (mReadOnly && mBooking != null)
                ? DBPetReportCard.findByBookingId(mBooking.serverId) : null;
        List<DBPetReportCardItem> existingItems = existingCard != null
                ? DBPetReportCardItem.findByCardId(existingCard.serverId) : new ArrayList<>();

        for (DBPetHealthCategory category : categories) {
            CategoryRow row = new CategoryRow();
            row.category = category;

            DBPetReportCardItem existingItem = findItemForCategory(existingItems, category.serverId);
            // A saved item with a null score leaves the row at 0, which shows as unscored.
            if (existingItem != null && existingItem.score != null) {
                row.score = existingItem.score;
            }
            if (mReadOnly && existingItem != null) {
                row.readOnlyFollowUpText = resolveReadOnlyFollowUpText(existingItem);
            }
            mRows.add(row);
        }
    }

    /**
     * Returns the first item whose category id matches. A null category id matches nothing,
     * because equals is called on the id.
     */
    private DBPetReportCardItem findItemForCategory(List<DBPetReportCardItem> items, Integer categoryId) {
        if (categoryId == null) {
            return null;
        }
        for (DBPetReportCardItem item : items) {
            if (categoryId.equals(item.petHealthCategoryId)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Saved follow-up text wins. Only when it is null and SKUs are present does the row show the
     * recommended product names; otherwise null hides the follow-up area.
     */
    private String resolveReadOnlyFollowUpText(DBPetReportCardItem item) {
        String followUpText = item.getFollowUpText();
        if (followUpText == null && !TextUtils.isEmpty(item.selectedProductSkus)) {
            followUpText = LocalizationManager.getString(R.string.pet_health_recommended_products,
                    resolveProductNames(item.selectedProductSkus));
        }
        return followUpText;
    }

    /**
     * Splits a comma-separated SKU list, trims each entry and skips blank ones. SKUs with no
     * product or no name stay as raw text. Example: "A1, ,B2", with A1 named "Shampoo" and B2
     * unknown, gives "Shampoo, B2".
     */
    private String resolveProductNames(String selectedSkus) {
        if (TextUtils.isEmpty(selectedSkus)) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (String sku : selectedSkus.split(",")) {
            String productSku = sku.trim();
            if (productSku.isEmpty()) {
                continue;
            }
            DBProductService product = DBProductService.findBySku(productSku, null);
            names.add(product != null && !TextUtils.isEmpty(product.name) ? product.name : productSku);
        }
        return TextUtils.join(", ", names);
    }

    /**
     * A row counts as scored only when its score is above zero, which matches the rows
     * onSavePressed sends.
     */
    private boolean hasAnyScore() {
        for (CategoryRow row : mRows) {
            if (row.score > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing before the view exists or in read-only mode, so the Close button stays enabled
     * there. Otherwise the alpha of 0.5 dims the button while no row has a score.
     */
    private void updateSaveButtonState() {
        if (mSaveButton == null || mReadOnly) {
            return;
        }
        boolean hasAnyScore = hasAnyScore();
        mSaveButton.setEnabled(hasAnyScore);
        mSaveButton.setAlpha(hasAnyScore ? 1f : 0.5f);
    }

    /**
     * Text the user typed wins, even an empty string. Untouched Advise rows fall back to the
     * category's default advice, which bindFollowUpInput only shows as prefill without storing it.
     */
    private String getFollowUpInputForSave(CategoryRow row) {
        if (row.followUpInput != null) {
            return row.followUpInput;
        }
        return row.category.getRecommendationType() == DBPetHealthCategory.RecommendationType.Advise
                ? row.category.defaultAdviceText : null;
    }

    /**
     * Unscored rows are left out. Follow-up fields are filled only when the score is below the
     * threshold, so text typed for a row whose score was later raised is not sent.
     */
    private void onSavePressed() {
        if (mReadOnly || mBooking == null) {
            finish(false);
            return;
        }

        List<PetHealthReportCardPostTask.ItemPayload> items = new ArrayList<>();
        for (CategoryRow row : mRows) {
            if (row.score <= 0) {
                continue;
            }
            DBPetHealthCategory category = row.category;
            PetHealthReportCardPostTask.ItemPayload item = new PetHealthReportCardPostTask.ItemPayload();
            item.petHealthCategoryId = category.serverId;
            item.score = row.score;
            if (category.isBelowThreshold(row.score)) {
                switch (category.getRecommendationType()) {
                    case Advise:
                        item.adviceText = getFollowUpInputForSave(row);
                        break;
                    case Notes:
                        // Stays null when the notes field was never edited.
                        item.flaggedNotes = row.followUpInput;
                        break;
                    case Product:
                        // Sends the category's configured SKUs as they are; the user does not pick
                        // them here.
                        item.selectedProductSkus = category.recommendedProductSkus;
                        break;
                }
            }
            items.add(item);
        }

        ICProgressDialog.processing();
        PetHealthReportCardPostTask task = new PetHealthReportCardPostTask(
                mBooking.serverId, mBooking.companyId, items);
        // The callback is marshalled to the UI thread before it touches dialogs or views. finish
        // runs on both outcomes, so a failed post still closes the screen, reporting saved=false
        // after the error toast.
        task.setListener((success, errorMessage, serverId) ->
                ThreadsHelper.runOnUiThread(() -> {
                    ICProgressDialog.dismiss();
                    if (success) {
                        // Refreshes the shared report card data before the host is told, so later
                        // checks see the new card.
                        BookingInfoHelper.refreshPetHealthReportCardData();
                    } else {
                        ICAlertDialog.toastError(LocalizationManager.getString(R.string.pet_health_save_failed));
                    }
                    finish(success);
                }));
        task.execute();
    }

    /**
     * Without a listener, finishing has no effect and the screen stays open. Offers are built only
     * after a successful save.
     */
    private void finish(boolean saved) {
        if (mListener != null) {
            List<RelatedProductInfo> offers = saved ? buildOffers() : null;
            mListener.onFinished(saved, offers);
        }
    }

    /**
     * Passes every row, including unscored ones with score 0, and leaves it to
     * PetHealthOfferBuilder to decide which become offers.
     */
    private List<RelatedProductInfo> buildOffers() {
        List<PetHealthOfferBuilder.ScoredCategory> scoredCategories = new ArrayList<>();
        for (CategoryRow row : mRows) {
            scoredCategories.add(new PetHealthOfferBuilder.ScoredCategory(row.category, row.score));
        }
        return PetHealthOfferBuilder.build(scoredCategories);
    }

    /**
     * Reads mRows directly. The row count never changes after loading, so only per-item change
     * notifications are needed.
     */
    private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new ViewHolder(inflater.inflate(R.layout.item_pet_health_category, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.bind(mRows.get(position));
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView mNameView;
            private final LinearLayout mStarsContainer;
            private final View mFollowUpContainer;
            private final EditText mFollowUpInput;
            private final TextView mProductChip;
            /**
             * Remembers the watcher this holder attached, so a rebind can detach it before the
             * input is reused for another row.
             */
            private TextWatcher mInputWatcher;

            ViewHolder(View itemView) {
                super(itemView);
                mNameView = itemView.findViewById(R.id.category_name);
                mStarsContainer = itemView.findViewById(R.id.stars_container);
                mFollowUpContainer = itemView.findViewById(R.id.follow_up_container);
                mFollowUpInput = itemView.findViewById(R.id.follow_up_input);
                mProductChip = itemView.findViewById(R.id.product_chip);
            }

            void bind(CategoryRow row) {
                mNameView.setText(row.category.name);
                bindStars(row);
                bindFollowUp(row);
            }

            /**
             * Rebuilds the star glyphs on every bind. Star n is filled when n is at most the
             * score. Example: max 5, score 3 gives stars 1 to 3 filled in the accent colour and
             * stars 4 and 5 as grey outlines.
             */
            private void bindStars(CategoryRow row) {
                int maxScore = row.category.getMaxScore();
                int padding = ViewHelper.dpToPx(4);
                int selectedColor = AppearanceManager.colorFromCurrentTheme(com.velmeren.isskit.R.attr.ic_theme_accent_color);
                int unselectedColor = Color.GRAY;

                Context context = mStarsContainer.getContext();
                mStarsContainer.removeAllViews();

                for (int starNum = 1; starNum <= maxScore; starNum++) {
                    MaterialGlyphView star = new MaterialGlyphView(context, null);
                    star.setTextSize(STAR_SIZE_SP);
                    star.setPadding(padding, padding, padding, padding);
                    boolean selected = starNum <= row.score;
                    star.setText(selected ? com.velmeren.isskit.R.string.ic_star
                            : com.velmeren.isskit.R.string.ic_star_border);
                    star.setTextColor(selected ? selectedColor : unselectedColor);
                    // Read-only stars get no click listener, so they only display the saved score.
                    if (!mReadOnly) {
                        final int tappedScore = starNum;
                        star.setOnClickListener(v -> onStarTapped(row, tappedScore));
                    }
                    mStarsContainer.addView(star);
                }
            }

            private void onStarTapped(CategoryRow row, int tappedScore) {
                // Tapping the currently selected star clears the score. Example: with score 3,
                // tapping 3 gives 0 and tapping 4 gives 4.
                row.score = (row.score == tappedScore) ? 0 : tappedScore;
                // Rebinding redraws the stars and re-evaluates the follow-up, which can appear or
                // disappear as the score crosses the threshold.
                notifyItemChanged(getAdapterPosition());
                updateSaveButtonState();
            }

            private void bindFollowUp(CategoryRow row) {
                // Detach the previous holder's watcher before touching the (recycled) input.
                if (mInputWatcher != null) {
                    mFollowUpInput.removeTextChangedListener(mInputWatcher);
                    mInputWatcher = null;
                }
                // Both follow-up views are hidden first, so a recycled holder does not keep the
                // previous row's input or chip visible.
                mFollowUpInput.setVisibility(View.GONE);
                mProductChip.setVisibility(View.GONE);

                if (mReadOnly) {
                    // In read-only mode the saved text is always shown in the chip, whatever the
                    // recommendation type, and the input stays hidden.
                    mFollowUpContainer.setVisibility(row.readOnlyFollowUpText != null ? View.VISIBLE : View.GONE);
                    mProductChip.setVisibility(row.readOnlyFollowUpText != null ? View.VISIBLE : View.GONE);
                    mProductChip.setText(row.readOnlyFollowUpText);
                    return;
                }

                DBPetHealthCategory category = row.category;
                // The score > 0 check keeps unscored rows closed even if the category treats 0 as
                // below its threshold.
                boolean showFollowUp = row.score > 0 && category.isBelowThreshold(row.score);
                mFollowUpContainer.setVisibility(showFollowUp ? View.VISIBLE : View.GONE);
                if (!showFollowUp) {
                    return;
                }

                switch (category.getRecommendationType()) {
                    case Advise:
                        bindFollowUpInput(row, row.category.defaultAdviceText, R.string.pet_health_advice_hint);
                        break;
                    case Notes:
                        bindFollowUpInput(row, null, R.string.pet_health_notes_hint);
                        break;
                    case Product:
                        mProductChip.setVisibility(View.VISIBLE);
                        mProductChip.setText(LocalizationManager.getString(R.string.pet_health_recommended_products,
                                resolveProductNames(category.recommendedProductSkus)));
                        break;
                    // Any other recommendation type has no follow-up view, so the container is
                    // hidden again.
                    default:
                        mFollowUpContainer.setVisibility(View.GONE);
                        break;
                }
            }

            /**
             * The stored text is set before the watcher is attached, so the prefill does not count
             * as an edit. An Advise row therefore keeps followUpInput null until the user types.
             */
            private void bindFollowUpInput(CategoryRow row, String prefillText, int hintRes) {
                mFollowUpInput.setVisibility(View.VISIBLE);
                mFollowUpInput.setHint(hintRes);
                mFollowUpInput.setText(row.followUpInput != null ? row.followUpInput : prefillText);
                mInputWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is written to the row, so the text survives scrolling and
                        // rebinding and is what onSavePressed sends.
                        row.followUpInput = s.toString();
                    }
                };
                mFollowUpInput.addTextChangedListener(mInputWatcher);
            }
        }
    }

    /**
     * Per-category UI state shared by the adapter and the save logic. A score of 0 means unscored,
     * a null followUpInput means never edited, and readOnlyFollowUpText is set only in read-only
     * mode.
     */
    private static class CategoryRow {
        DBPetHealthCategory category;
        int score;
        String followUpInput;
        String readOnlyFollowUpText;
    }

    /**
     * PetHealthReportCardPopup implements this to forward the offers to its own listener and then
     * dismiss itself.
     */
    public interface ActionListener {
        /**
         * @param saved  true when the report card was posted successfully,
         *               false when it was skipped, closed in read-only mode or failed.
         * @param offers related product offers built from the scores, or null when not saved.
         */
        void onFinished(boolean saved, List<RelatedProductInfo> offers);
    }
}
