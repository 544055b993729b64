/*
 * Full-screen dialog that hosts a web-view module fragment and adds back and forward buttons for
 * its page history. Once the view exists it becomes the fragment's listener, wires whichever
 * buttons the layout provides and sets their visibility once. Each later page load updates them
 * again, showing a button only when the fragment can move in that direction. Button presses go
 * through protected methods that subclasses can override.
 */
package com.velmeren.UI.Shared.Components;

import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.widget.Button;

import com.velmeren.Configuration.FullscreenDialogModule;
import com.velmeren.R;

public class WebViewBasedDialog extends FullscreenDialogModule.DialogFragment implements WebViewBasedModuleDetailFragment.EventListener {
    private Button mBackButton;
    private Button mForwardButton;

    /**
     * Returns null before onViewCreated has found the button, or when the layout has none.
     */
    protected Button getBackButton() {
        return mBackButton;
    }

    protected Button getForwardButton() {
        return mForwardButton;
    }

    public int getResource() {
        return R.layout.fragment_web_view_based_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no module fragment, nothing is wired and the buttons keep their layout state.
        WebViewBasedModuleDetailFragment fragment = (WebViewBasedModuleDetailFragment)getModuleFragment();
        if (fragment == null) {
            return;
        }

        fragment.setListener(this);

        mBackButton = view.findViewById(R.id.backButton);
        mForwardButton = view.findViewById(R.id.forwardButton);

        if (mBackButton != null) {
            mBackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed();
                }
            });
        }

        if (mForwardButton != null) {
            mForwardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onForwardButtonPressed();
                }
            });
        }

        // Called with a null url to set the buttons' visibility before any page has loaded.
        this.onWebPageDidLoad(fragment, null);
    }

    protected void onBackButtonPressed() {
        // Looks the fragment up on each press rather than keeping a reference.
        WebViewBasedModuleDetailFragment fragment = (WebViewBasedModuleDetailFragment)getModuleFragment();
        if (fragment == null) return;

        fragment.goBack();
    }

    protected void onForwardButtonPressed() {
        WebViewBasedModuleDetailFragment fragment = (WebViewBasedModuleDetailFragment)getModuleFragment();
        if (fragment == null) return;

        fragment.goForward();
    }

    @Override
    public void onWebPageWillLoad(WebViewBasedModuleDetailFragment fragment, String url) {}

    @Override
    public void onWebPageDidLoad(WebViewBasedModuleDetailFragment fragment, String url) {
        if (getBackButton() != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no space.
            getBackButton().setVisibility(fragment.canGoBack() ? View.VISIBLE : View.GONE);
        }

        if (getForwardButton() != null) {
            getForwardButton().setVisibility(fragment.canGoForward() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onConsoleMessage(WebViewBasedModuleDetailFragment fragment, ConsoleMessage consoleMessage) {}
}
