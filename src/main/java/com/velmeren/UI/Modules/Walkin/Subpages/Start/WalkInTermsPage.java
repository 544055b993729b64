/*
 * Shows the current walk-in's terms text and passes the accept and cancel buttons on to the
 * listener. The title and button texts come from string resources. Only the terms body and the
 * accept button's tint depend on the walk-in.
 */
package com.velmeren.UI.Modules.Walkin.Subpages.Start;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.DB.Models.DBWalkIn;
import com.velmeren.R;
import com.velmeren.UI.Modules.Walkin.WalkInBasePageFragment;
import com.velmeren.databinding.FragmentWalkInTermsPageBinding;

/**
 * The walk-in's terms of service, shown before check-in when the walk-in asks for them. Accept
 * goes on, cancel starts over.
 */
public class WalkInTermsPage extends WalkInBasePageFragment {

    public interface EventListener extends WalkInBasePageFragment.EventListener {
        void onTermsAccepted(WalkInTermsPage page);
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentWalkInTermsPageBinding binding = FragmentWalkInTermsPageBinding.inflate(inflater, container, false);

        DBWalkIn walkIn = getWalkIn();
        // A missing walk-in is handled the same way as empty terms.
        String terms = walkIn != null ? walkIn.termsOfService : null;
        binding.termsTitleTextView.setText(R.string.walkin_terms_of_use_title);
        // Null and empty terms both show the fixed no-terms message, so the body is never blank.
        binding.termsTextView.setText(TextUtils.isEmpty(terms) ? getString(R.string.walkin_no_terms_of_use_specified) : terms);
        binding.acceptButton.setText(R.string.walkin_terms_accept);
        if (walkIn != null) {
            // Without a walk-in the button keeps its layout color.
            binding.acceptButton.getBackground().setTint(walkIn.getSafeButtonColor());
        }

        binding.acceptButton.setOnClickListener(v -> {
            if (getListener() != null) {
                // WalkInModuleFragment pushes the customer search next, so this page stays below
                // it in the navigation stack.
                getListener().onTermsAccepted(this);
            }
        });
        binding.cancelButton.setOnClickListener(v -> {
            if (getListener() != null) {
                // Cancel on this page makes WalkInModuleFragment start over from the start page.
                getListener().onCancelButtonPressed(this);
            }
        });
        return binding.getRoot();
    }
}
