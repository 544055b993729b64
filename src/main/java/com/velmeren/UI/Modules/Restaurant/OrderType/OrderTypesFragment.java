/*
 * Shows order types in a GridView and marks as checked the item whose serverId matches the
 * preselected order type.
 */
package com.velmeren.UI.Modules.Restaurant.OrderType;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;

import com.velmeren.DB.Models.DBOrderType;
import com.velmeren.R;

import java.util.Objects;

public class OrderTypesFragment extends BaseOrderTypesFragment<GridView> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_types;
    }

    @Override
    protected int getOrderTypesViewId() {
        return R.id.order_types_grid;
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_order_type;
    }

    @Override
    protected void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        // Without a preselection, check states are left as they are.
        if (mSelectedOrderType == null) {
            return;
        }

        final DBOrderType orderType = getOrderTypeFromCursor(cursor);

        // Objects.equals tolerates null serverIds; a row whose entity is missing is compared as
        // null.
        boolean checked = Objects.equals(mSelectedOrderType.serverId, orderType == null ? null : orderType.serverId);
        mAdapterView.setItemChecked(cursor.getPosition(), checked);
    }
}
