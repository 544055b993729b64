/*
 * Collects a guest name, an optional customer and a covers count before a table is opened.
 * setTable seeds the covers count from the table's capacity. A horizontal list offers 1 to
 * capacity, plus one extra item when a custom count entered on a numpad dialog exceeds the
 * capacity. Search, cancel and open clicks are forwarded to the EventListener, and the host then
 * reads the table, customer, guest name and covers through the getters. After the first layout
 * pass, the image area is sized to fill the height left between the top and bottom layouts.
 */
package com.velmeren.UI.Modules.HostView.AssignGuest;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.DB.Models.Restaurant.DBRestaurantObject;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.Numpad.NumpadDialog;
import com.velmeren.UI.Shared.Components.Numpad.NumpadFragment;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class AssignGuestAndCoversFragment extends ICFragment implements View.OnClickListener, NumpadFragment.EventListener {
    /**
     * These callbacks fire only from onClick and only when a listener is set.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onCancel();
        void onOpenTable();
        void onSearchCustomer();
    }

    private DBRestaurantObject mTable;
    private DBCustomer mCustomer;
    private int mCoversQuantity;

    private NumpadDialog mNumpadDialog;

    private View mRootView;
    private View mTopLayout;
    private View mBottomLayout;
    private View mImageLayout;

    private TextView mTableNameTextView;
    private AppCompatEditText mGuestNameEditText;
    private View mSearchCustomerView;
    private View mCustomCoversView;
    private RecyclerView mCoversRecyclerView;
    private View mCancelButton;
    private View mOpenTableButton;

    /**
     * The table must be non-null because its capacity is read at once; the covers count resets to
     * that capacity, and invalidateView then builds a new adapter sized by it.
     */
    public void setTable(DBRestaurantObject table) {
        mTable = table;
        setCoversQuantity(table.capacity);
        invalidateView();
    }

    public void setCustomer(DBCustomer customer){
        mCustomer = customer;
        invalidateView();
    }

    /**
     * The scroll target is the last item when the count exceeds the item count, otherwise count
     * minus 1; for example, with capacity 4 and count 2 it scrolls to index 1, and with count 7
     * (five items) it scrolls to index 4.
     */
    public void setCoversQuantity(int coversQuantity) {
        mCoversQuantity = coversQuantity;
        if (mCoversAdapter != null) {
            mCoversAdapter.notifyDataSetChanged();
            int scrollPosition = mCoversAdapter.getItemCount();
            scrollPosition = mCoversQuantity > scrollPosition ? scrollPosition - 1 : mCoversQuantity - 1;
            mCoversRecyclerView.scrollToPosition(scrollPosition);
        }
    }

    public int getCoversQuantity() {
        return mCoversQuantity;
    }

    public DBRestaurantObject getTable(){
        return mTable;
    }

    public DBCustomer getCustomer(){
        return mCustomer;
    }

    /**
     * Needs the view to exist, and returns whatever is in the field, which may be typed text
     * rather than the selected customer's name.
     */
    public String getGuestName(){
        return mGuestNameEditText.getText().toString();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_restaurant_assign_guest, container, false);
        mRootView = rootView.findViewById(R.id.root_view);
        mTableNameTextView = rootView.findViewById(R.id.table_name);
        mGuestNameEditText = rootView.findViewById(R.id.guest_name_edit_text);
        mSearchCustomerView = rootView.findViewById(R.id.search_customer_view);
        mCustomCoversView = rootView.findViewById(R.id.custom_covers_view);
        mCoversRecyclerView = rootView.findViewById(R.id.covers_recycler_view);
        mCancelButton = rootView.findViewById(R.id.cancel_button);
        mOpenTableButton = rootView.findViewById(R.id.open_table_button);
        mTopLayout = rootView.findViewById(R.id.top_layout);
        mBottomLayout = rootView.findViewById(R.id.bottom_layout);
        mImageLayout = rootView.findViewById(R.id.image_layout);
        mCustomCoversView.setOnClickListener(this);
        mSearchCustomerView.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        mOpenTableButton.setOnClickListener(this);

        mCoversRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));

        // Make the image layout height fill the rest of the available height after the top and bottom layouts are laid out
        mImageLayout.setVisibility(View.INVISIBLE);
        mImageLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Dont listen for this event anymore
                mImageLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Set the image layout height to be the same of the root views minus the top and bottom layouts heights
                int rootHeight = mRootView.getHeight();
                int topHeight = mTopLayout.getHeight();
                int bottomHeight = mBottomLayout.getHeight();
                // With a root of 1000 px, a top layout of 200 px and a bottom layout of 150 px,
                // the image area becomes 650 px tall.
                int newImageHeight = rootHeight - (topHeight + bottomHeight);
                ViewGroup.LayoutParams layoutParams = mImageLayout.getLayoutParams();
                layoutParams.height = newImageHeight;
                mImageLayout.setLayoutParams(layoutParams);
                mImageLayout.requestLayout();

                mImageLayout.setVisibility(View.VISIBLE);
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Brings the selected quantity's item into view at index quantity minus 1 once the views
        // exist.
        mCoversRecyclerView.scrollToPosition(mCoversQuantity - 1);
    }

    @Override
    public void onResume() {
        super.onResume();

        invalidateView();
    }

    /**
     * Rebuilds the adapter on every call, with no adapter when no table is set, and resets the
     * guest field to the customer's name, replacing any typed text.
     */
    private void invalidateView(){
        if(getView() == null) return;

        mTableNameTextView.setText(mTable == null ? null : mTable.name);
        mGuestNameEditText.setText(mCustomer == null ? null : mCustomer.fullName);

        mCoversAdapter = mTable == null ? null : new CoversAdapter(mTable.capacity);
        mCoversRecyclerView.setAdapter(mCoversAdapter);
    }

    @Override
    public void onClick(View v) {
        // The numpad opens even without a listener; the three remaining clicks need one.
        if(v == mCustomCoversView){
            showCustomCovers();
        }

        if(getListener() == null) return;

        if(v == mSearchCustomerView){
            getListener().onSearchCustomer();
        }

        if(v == mCancelButton){
            getListener().onCancel();
        }

        if(v == mOpenTableButton){
            getListener().onOpenTable();
        }
    }

    @Override
    public EventListener getListener(){
        // The registered listener must implement this fragment's EventListener, or the cast throws
        // ClassCastException.
        return (EventListener)super.getListener();
    }

    private void showCustomCovers(){
        mNumpadDialog = new NumpadDialog();
        mNumpadDialog.getNumpadFragment().setListener(this);
        mNumpadDialog.getNumpadFragment().setTitle(LocalizationManager.getString(R.string.restaurant_select_covers));
        mNumpadDialog.getNumpadFragment().setStyle(NumpadFragment.Style.QUANTITY);

        int[] location= new int[2];
        mCustomCoversView.getLocationOnScreen(location);
        // The dialog is anchored to the covers view's on-screen bounds; at (100, 300) with a size
        // of 80×40 the rect is (100, 300, 180, 340).
        Rect rect = new Rect(location[0], location[1], location[0] + mCustomCoversView.getWidth(), location[1] + mCustomCoversView.getHeight());
        mNumpadDialog.showFromRect(rect, getChildFragmentManager(), getActivity());
    }

    @Override
    public void onNumpadValueChanged(NumpadFragment fragment, Number value) {}

    @Override
    public void onNumpadDidPressEnter(NumpadFragment fragment) {
        // intValue drops any fraction the numpad value carries; the dialog is then dismissed and
        // its reference released.
        this.setCoversQuantity(fragment.getValue().intValue());

        mNumpadDialog.dismiss();
        mNumpadDialog = null;
    }

    private CoversAdapter mCoversAdapter;

    /**
     * mCount is fixed to the capacity at construction, while getItemCount also reads the current
     * quantity, so notifyDataSetChanged in setCoversQuantity can add or remove the extra item.
     */
    private class CoversAdapter extends RecyclerView.Adapter<CoverVH> {
        private final int mCount;

        private CoversAdapter(int count) {
            mCount = count;
        }

        @Override
        public CoverVH onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_restaurant_cover, parent, false);
            return new CoverVH(v);
        }

        @Override
        public void onBindViewHolder(CoverVH holder, int position) {
            int count = getItemCount();
            // The last item shows the custom quantity when that exceeds the item count; with
            // capacity 4 and quantity 7 there are five items labelled 1, 2, 3, 4 and 7, while
            // quantity 5 gives 1 to 5.
            int tag = position == count - 1 && mCoversQuantity > count ? mCoversQuantity : position + 1;

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen.small_content_padding);
            // Every item gets a left margin and only the last one gets a right margin, so the gaps
            // between items are single and both ends are padded.
            params.setMargins(margin, 0, position == count - 1 ? margin : 0, 0);
            holder.itemView.setLayoutParams(params);

            // Only the item whose label equals the current quantity is drawn as selected.
            holder.quantityTextView.setSelected(tag == mCoversQuantity);
            holder.quantityTextView.setText(String.valueOf(tag));
            holder.quantityTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCoversQuantity(tag);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One extra item is added only when the quantity is above the capacity.
            return mCoversQuantity > mCount ? mCount + 1 : mCount;
        }
    }

    private static class CoverVH extends RecyclerView.ViewHolder {
        public final TextView quantityTextView;

        public CoverVH(View itemView) {
            super(itemView);
            this.quantityTextView = itemView.findViewById(R.id.quantity_text_view);
        }
    }
}
