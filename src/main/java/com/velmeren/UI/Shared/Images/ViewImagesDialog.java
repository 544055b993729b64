/*
 * Popup that shows images, and optionally a PDF URL, inside a navigation stack with a close
 * button. Callers set the images, starting index, title, PDF URL and an optional right button
 * before the popup is shown. These values are read only in onCreateView, which copies them into
 * one ViewImagesFragment and pushes it onto a new NavigationFragment placed in the popup's
 * container. The popup takes 95% of the display height, and 70% of the width on tablets or the
 * full width otherwise.
 */
package com.velmeren.UI.Shared.Images;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velmeren.Helpers.ICDevice;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.PopupFragment;
import com.velmeren.UI.Shared.Controls.MaterialGlyphButton;
import com.velmeren.isskit.UI.Components.Navigation.NavigationFragment;

import java.util.Arrays;
import java.util.List;

public class ViewImagesDialog extends PopupFragment {
    /**
     * Created once per dialog, so each onCreateView call reconfigures and pushes this same
     * fragment instance.
     */
    private final ViewImagesFragment viewImagesFragment = new ViewImagesFragment();

    private List<String> images;
    private String pdfUrl;

    private int imageIndex;

    private Button rightButton;

    private String title;

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setImages(String[] images) {
        // Arrays.asList returns a fixed-size list backed by the array, so later writes to the
        // array show through.
        this.images = Arrays.asList(images);
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ViewImagesDialog() {
        // Cancelable lets a back press dismiss the popup as well as the close button.
        setCancelable(true);
    }

    public void setRightButton(Button rightButton) {
        this.rightButton = rightButton;
    }

    @Override
    protected float getDisplayWidthPercent() {
        return ICDevice.isTablet() ? 0.7f : 1.0f;
    }

    @Override
    protected float getDisplayHeightPercent() {
        return 0.95f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);

        NavigationFragment navigationFragment = new NavigationFragment();

        // The close button takes its look from the theme attribute; a click dismisses the whole
        // popup, not only the top page.
        MaterialGlyphButton leftButton = new MaterialGlyphButton(getActivity(), null, com.velmeren.isskit.R.attr.ic_theme_closebutton_style);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewImagesDialog.this.dismiss();
            }
        });
        viewImagesFragment.getNavigationItem().setRightButton(rightButton);
        viewImagesFragment.getNavigationItem().setRightPaddingDimenRes(R.dimen.zero);
        viewImagesFragment.getNavigationItem().setLeftButton(leftButton);
        viewImagesFragment.getNavigationItem().setTitle(getTitle());
        viewImagesFragment.setImages(getImages());
        viewImagesFragment.setImageIndex(getImageIndex());
        viewImagesFragment.setPdfUrl(pdfUrl);
        // Closes the popup when the images fragment reports an error, so no empty viewer stays
        // open.
        viewImagesFragment.setOnErrorListener(() -> {
            ViewImagesDialog.this.dismiss();
        });

        navigationFragment.pushFragmentAnimated(viewImagesFragment, false);

        // The child fragment manager ties the navigation stack to this dialog's lifecycle.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.container, navigationFragment)
                .commit();

        return view;
    }
}
