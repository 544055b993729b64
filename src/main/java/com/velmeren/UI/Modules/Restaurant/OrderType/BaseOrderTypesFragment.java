/*
 * Base for screens that list selectable order types from the local database through a cursor. The
 * cursor fetches only _id for order types that are not deleted and are available on the register.
 * bindView then loads each full DBOrderType by that id and shows its icon and name. Tapping a row
 * reports that type to the EventListener. Subclasses supply the layout, the adapter view id and
 * the item layout. mSelectedOrderType is stored for them to mark.
 */
package com.velmeren.UI.Modules.Restaurant.OrderType;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.MaterialGlyphView;
import com.velmeren.isskit.DB.SyncableEntity;
import com.velmeren.isskit.UI.Components.CursorFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public abstract class BaseOrderTypesFragment<T extends AdapterView> extends CursorFragment {
    public interface EventListener extends ICFragment.EventListener {
        void onOrderTypeSelected(DBOrderType orderType);
    }

    protected T mAdapterView;

    protected DBOrderType mSelectedOrderType;

    public void setSelectedOrderType(DBOrderType selectedOrderType) {
        mSelectedOrderType = selectedOrderType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        // getAdapterView returns null until this has run.
        mAdapterView = rootView.findViewById(getOrderTypesViewId());

        return rootView;
    }

    @Override
    protected CursorRequest getCursorRequest() {
        String[] projections = {"_id"};
        // Only _id is projected; every other field comes from the per-row entity lookup in
        // getOrderTypeFromCursor.
        return new CursorRequest(DBOrderType.class, projections, "isDeleted = 0 and availableOnRegister = 1", null, null);
    }

    @Override
    protected AdapterView getAdapterView() {
        return mAdapterView;
    }

    @Override
    protected View createItemView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(getItemViewId(), parent, false);
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        // The view holder is cached in the tag so recycled rows skip the findViewById calls.
        OrderTypeVH vh = (OrderTypeVH) view.getTag();
        if (vh == null) {
            vh = new OrderTypeVH(view);
            view.setTag(vh);
        }

        final DBOrderType orderType = getOrderTypeFromCursor(cursor);
        // When no entity matches the id, the row is blanked and its click listener removed, so a
        // recycled view cannot report a previous order type.
        if (orderType == null) {
            vh.iconView.setText(null);
            vh.textView.setText(null);
            view.setOnClickListener(null);
            return;
        }

        vh.iconView.setText(orderType.getIcon());
        vh.textView.setText(orderType.orderTypeName);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at click time, so a listener attached or removed after binding is
                // respected.
                if (getListener() != null) {
                    getListener().onOrderTypeSelected(orderType);
                }
            }
        });
    }

    protected abstract int getLayoutId();

    protected abstract int getOrderTypesViewId();

    protected abstract int getItemViewId();

    protected DBOrderType getOrderTypeFromCursor(Cursor cursor) {
        // Reads the integer _id of the cursor's current row and loads the matching DBOrderType.
        return SyncableEntity.findByField(DBOrderType.class, "_id", cursor.getInt(cursor.getColumnIndex("_id")));
    }

    @Override
    public EventListener getListener() {
        // The listener set on this fragment must implement EventListener, or this cast throws
        // ClassCastException.
        return (EventListener) super.getListener();
    }

    protected static class OrderTypeVH {
        public MaterialGlyphView iconView;
        public TextView textView;

        public OrderTypeVH(View root) {
            this.iconView = root.findViewById(R.id.iconView);
            this.textView = root.findViewById(R.id.textView);
        }
    }
}
