package com.velmeren.UI.Login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.databinding.FragmentSignUpBinding;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

/**
 * The sign-up page of the login dialog: explains how a new merchant gets an account (the text is
 * in the layout) and its submit button moves the dialog on to the help page. Accounts are created
 * in the back office; the app sends nothing from here.
 */
public class SignUpFragment extends ICFragment {

    public interface EventListener extends ICFragment.EventListener {
        void onSubmitButtonPressed();
    }

    @Override
    public EventListener getListener() {
        return (EventListener) super.getListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignUpBinding binding = FragmentSignUpBinding.inflate(inflater, container, false);
        binding.submitButton.setOnClickListener(v -> {
            if (getListener() != null) {
                getListener().onSubmitButtonPressed();
            }
        });
        return binding.getRoot();
    }
}
