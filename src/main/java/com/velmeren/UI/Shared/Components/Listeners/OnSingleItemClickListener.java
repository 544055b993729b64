/*
 * Adapts the click throttle to AdapterView item clicks. A click is dropped while the gate is
 * closed, and otherwise all four arguments are forwarded to onSingleClick.
 */
package com.velmeren.UI.Shared.Components.Listeners;

import android.view.View;
import android.widget.AdapterView;

public abstract class OnSingleItemClickListener extends BaseOnSingleClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (skipClick()) {
            return;
        }
        onSingleClick(parent, view, position, id);
    }

    public abstract void onSingleClick(AdapterView<?> parent, View view, int position, long id);
}
