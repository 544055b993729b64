/*
 * Binds the support screen layout. Its FrameLayout root has four required descendants: a
 * LinearLayout with id loading_container, a please-wait TextView, a ProgressBar and a WebView.
 * bind finds them in that order and throws a NullPointerException naming the first one it cannot
 * find. Fields are final and set once, so a binding keeps pointing at these views for its
 * lifetime.
 */
package com.velmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velmeren.R;

public final class FragmentSupportBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Found by id only. bind does not check whether the text and progress bar sit inside this
     * container, only that each exists somewhere under the root.
     */
    @NonNull
    public final LinearLayout loadingContainer;

    @NonNull
    public final TextView pleaseWaitTextView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView supportWebView;

    private FragmentSupportBinding(@NonNull FrameLayout rootView,
            @NonNull LinearLayout loadingContainer, @NonNull TextView pleaseWaitTextView,
            @NonNull ProgressBar progressBar, @NonNull WebView supportWebView) {
        this.rootView = rootView;
        this.loadingContainer = loadingContainer;
        this.pleaseWaitTextView = pleaseWaitTextView;
        this.progressBar = progressBar;
        this.supportWebView = supportWebView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_support, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSupportBinding bind(@NonNull View rootView) {
        // Looks up each required child view; the first missing one breaks out to the error below.
        int id;
        missingId: {
            // If the loading container is absent, the other three are never looked up. The message
            // then names only loading_container, even when more views are missing.
            id = R.id.loading_container;
            LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
            if (loadingContainer == null) {
                break missingId;
            }

            id = R.id.please_wait_text_view;
            TextView pleaseWaitTextView = ViewBindings.findChildViewById(rootView, id);
            if (pleaseWaitTextView == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.support_web_view;
            WebView supportWebView = ViewBindings.findChildViewById(rootView, id);
            if (supportWebView == null) {
                break missingId;
            }

            // The FrameLayout cast comes after all four lookups, so a root of another type is
            // reported as ClassCastException, not as a missing id.
            return new FragmentSupportBinding((FrameLayout) rootView, loadingContainer,
                    pleaseWaitTextView, progressBar, supportWebView);
        }
        // Turns the failing numeric id back into its resource name for the message, for example
        // one ending in :id/support_web_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
