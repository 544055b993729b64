package com.velmeren.UI.Login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.databinding.FragmentSignUpHelpBinding;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * Last page of the sign-up flow in the login dialog: tells the merchant what happens next (the
 * text is in the layout). "Got it" reports that sign-up is done, and the dialog returns to login.
 */
public class SignUpHelpFragment extends ICFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onSignUpCompleted();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignUpHelpBinding binding = FragmentSignUpHelpBinding.inflate(inflater, container, false);
        binding.gotItButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onSignUpCompleted();
            }
        });
        return binding.getRoot();
    }
}
