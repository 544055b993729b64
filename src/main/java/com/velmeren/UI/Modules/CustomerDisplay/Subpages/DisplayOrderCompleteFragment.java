/*
 * Inflates the order-complete screen of the customer display. It makes its message text scroll
 * inside its own bounds and applies the app's text sizes once the view exists.
 */
package com.velmeren.UI.Modules.CustomerDisplay.Subpages;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.R;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class DisplayOrderCompleteFragment extends ICFragment {
    public DisplayOrderCompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_display_order_complete, container, false);

        TextView messageTextView = view.findViewById(R.id.order_compete_message_text_view);
        // Without a movement method, a long completion message in this TextView would be clipped
        // instead of scrollable.
        messageTextView.setMovementMethod(new ScrollingMovementMethod());

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Run after creation so the sizing pass sees the fully inflated view tree.
        ICAppearanceManager.updateTextSizes(view);
    }
}
