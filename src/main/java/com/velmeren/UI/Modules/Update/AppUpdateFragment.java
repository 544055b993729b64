/*
 * The update screen shows the available version and the release notes, and downloads and installs
 * the new build on request. onCreate adds a Skip button to the navigation bar, onCreateView wires
 * the views and embeds the release-notes web view, and onViewCreated fills in the version text.
 * Download hands a listener to UpdateManager.onUpdate. Its callbacks switch the screen between its
 * idle look and its progress look through updateProgressBar, and install the files once they
 * arrive. Skip is forwarded to the EventListener that getListener returns.
 */
package com.velmeren.UI.Modules.Update;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.Update.UpdateHelper;
import com.velmeren.Helpers.Update.UpdateManager;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewDialog;
import com.velmeren.UI.RootPage.Info.InfoWebView.InfoWebViewFragment;
import com.velmeren.UI.Shared.Components.ICAlertDialog;
import com.velmeren.UI.Shared.Controls.FontRobotoMediumGlyphButton;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.Updater;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.List;

public class AppUpdateFragment extends ICFragment{

    /**
     * Host callback for Skip; the hosting dialog registers itself as this listener.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSkip();
    }

    private String newAppVersion;
    private final InfoWebViewFragment infoWebViewFragment;

    private View contentContainerView;
    private TextView downloadTitleTextView;
    private TextView downloadProgressTextView;
    private TextView versionTextView;
    private Button downloadButton;
    private ProgressBar progressView;
    private MaterialGlyphButton reloadButton;
    private FontRobotoMediumGlyphButton skipButton;

    public AppUpdateFragment() {
        infoWebViewFragment = new InfoWebViewFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation divider only when the fragment sits in a navigation stack, since
        // getNavigationFragment may return null.
        NavigationFragment navigationFragment = getNavigationFragment();

        if (navigationFragment != null) {
            navigationFragment.showDivider(false);
        }

        // Built here, before onCreateView, because it lives in the navigation bar and
        // updateProgressBar in onCreateView already changes its visibility.
        skipButton = new FontRobotoMediumGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_navigationdonebutton_style);
        skipButton.setText(R.string.action_skip);
        skipButton.setOnClickListener(this::onSkip);

        getNavigationItem().setTitle(R.string.checking_for_update_title);
        getNavigationItem().setRightButton(skipButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_update, container, false);

        contentContainerView = view.findViewById(R.id.content_container_view);
        downloadButton = view.findViewById(R.id.download_button);
        versionTextView = view.findViewById(R.id.version_text_view);
        reloadButton = view.findViewById(R.id.reload_button);
        progressView = view.findViewById(R.id.progress_bar);
        downloadTitleTextView = view.findViewById(R.id.download_title_text_view);
        downloadProgressTextView = view.findViewById(R.id.download_progress_text_view);

        reloadButton.setOnClickListener(this::onReload);
        downloadButton.setOnClickListener(this::onDownload);

        initializeInfoWebView();
        // Starts in the idle look: download and skip shown, progress views hidden and reset.
        updateProgressBar(false);

        return view;
    }

    private void initializeInfoWebView() {
        infoWebViewFragment.setUrl(InfoWebViewDialog.Type.ReleaseNotes.getUrl());
        infoWebViewFragment.setWebViewClientListener((state, error) -> {
            // The reload button appears only once the page has finished loading and is hidden in
            // every other state.
            reloadButton.setVisibility(state == InfoWebViewFragment.State.PageFinished ? View.VISIBLE : View.GONE);
        });

        getChildFragmentManager()
            .beginTransaction()
            .replace(R.id.info_container, infoWebViewFragment)
            .commit();
    }

    private void invalidateView() {
        String versionText = LocalizationManager.getString(R.string.new_version_available) + ": " + newAppVersion;
        versionTextView.setText(versionText);

        // On tablets the content gets 250dp of padding on the left and right, converted to pixels.
        if (!ICDevice.isTablet()) {
            return;
        }

        int horizontalPadding = ViewHelper.dpToPx(250);
        contentContainerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        invalidateView();
    }

    /**
     * Must be called before onViewCreated, where invalidateView puts it into the version text.
     */
    public void setNewAppVersion(final String newAppVersion) {
        this.newAppVersion = newAppVersion;
    }

    private void onReload(final View view) {
        infoWebViewFragment.reload();
    }

    private void onSkip(final View view) {
        if (getListener() != null) {
            getListener().onSkip();
        }
    }

    private void onDownload(final View view) {
        UpdateManager.onUpdate(createUpdateListener());
    }

    private Updater.EventListener createUpdateListener() {
        return new Updater.EventListener() {
            @Override
            public void onStartCheckingForUpdate(Updater updater) { }
            @Override
            public void onRemoteVersionReceived(Updater updater, int remoteVersion, String message) { }
            @Override
            public void onUpdateError(Updater updater, Exception error) {
                // On failure the error message is shown in an alert and the screen returns to
                // idle, so Download can be pressed again.
                ICAlertDialog.error(error.getMessage());
                updateProgressBar(false);
            }
            @Override
            public void onUpdateFileDownloadStarted(Updater updater) {
                updateProgressBar(true);
            }
            @Override
            public void onUpdateFileDownloadProgress(Updater updater, int progress) {
                // Progress goes to the bar and to a percentage label; for example, 42 becomes
                // "42%".
                progressView.setProgress(progress);
                downloadProgressTextView.setText(progress + "%");
            }
            @Override
            public void onUpdateFileDownloaded(Updater updater, List<Uri> downloadedFiles) {
                // Installs from the downloaded files, then returns the screen to idle.
                UpdateHelper.installUpdate(updater, downloadedFiles);
                updateProgressBar(false);
            }
        };
    }

    /**
     * Switches between the idle look and the download look. Hiding the progress also resets the
     * bar to 0 and clears the label, so the next download starts blank. While downloading, both
     * the Download and Skip buttons are gone.
     */
    private void updateProgressBar(boolean isProgressBarVisible) {
        if (!isProgressBarVisible) {
            progressView.setProgress(0);
            downloadProgressTextView.setText("");
        }
        downloadButton.setVisibility(isProgressBarVisible ? View.GONE : View.VISIBLE);
        skipButton.setVisibility(isProgressBarVisible ? View.GONE : View.VISIBLE);
        downloadTitleTextView.setVisibility(isProgressBarVisible ? View.VISIBLE : View.GONE);
        downloadProgressTextView.setVisibility(isProgressBarVisible ? View.VISIBLE : View.GONE);
        progressView.setVisibility(isProgressBarVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public EventListener getListener() {
        // Casts the listener held by ICFragment to this EventListener, so a listener of any other
        // type throws ClassCastException here.
        return ((EventListener)super.getListener());
    }
}
