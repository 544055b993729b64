/*
 * Shows a form value that is an Integer color, and lets the user pick it from the palette in
 * R.array.color_palette. A tap while editable opens a dialog that is built on first use and reused
 * after that. Tapping a swatch stores its color and closes the dialog. The neutral button stores
 * null, which is drawn as the default state, and cancel leaves the value unchanged. invalidateView
 * draws a bordered swatch for a set value or the default text otherwise.
 */
package com.velmeren.UI.Shared.Forms;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.Helpers.ICAppearanceManager;
import com.velmeren.Helpers.ICDevice;
import com.velmeren.Helpers.ViewHelper;
import com.velmeren.R;
import com.velmeren.UI.Shared.Components.CustomDialogBuilder;
import com.velmeren.isskit.Helpers.LocalizationManager;

public class ColorFormItem extends TitleValueFormItem<Integer> implements View.OnClickListener {

    private int[] mPalette;
    private View mColorView;
    private TextView mValueTextView;

    private AlertDialog mPaletteDialog;

    public ColorFormItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.form_item_color;
    }

    @Override
    protected void instanceInitialize(AttributeSet attrs) {
        super.instanceInitialize(attrs);

        mPalette = getResources().getIntArray(R.array.color_palette);

        mColorView = findViewById(R.id.buttonCollorView);
        mValueTextView = findViewById(R.id.valueTextView);

        setOnClickListener(this);
    }

    @Override
    protected void invalidateView() {
        super.invalidateView();

        // invalidateView can run before instanceInitialize has found the views, so it returns
        // early until both exist.
        if (mColorView == null || mValueTextView == null) { return; }

        Integer value = getValue();
        // Both null and -1 count as no color, so either shows the default label and hides the
        // swatch.
        boolean hasValue = value != null && value != -1;

        mColorView.setVisibility(hasValue ? View.VISIBLE : View.GONE);

        if (hasValue) {
            // The value is ORed with the palette_black color before drawing, so any bits set in
            // that color are forced on in the shown swatch.
            mColorView.setBackground(createSwatchDrawable(ContextCompat.getColor(getContext(), R.color.palette_black) | value));
            mValueTextView.setText(null);
        } else {
            mValueTextView.setText(LocalizationManager.getString(R.string.inventory_button_color_default));
        }
    }

    @Override
    public void onClick(View v) {
        if(isInEditableState()) {
            showPaletteDialog();
        }
    }

    private void showPaletteDialog() {
        // The grid, buttons and title are built once; the dialog title is taken from getTitle() at
        // that first build.
        if (mPaletteDialog == null) {
            Context context = getContext();

            final int swatchSide = ViewHelper.dpToPx(40);
            final int swatchMargin = ViewHelper.dpToPx(6);
            final int dialogMargin = ViewHelper.dpToPx(16);

            GridLayout gridLayout = new GridLayout(context);
            // Half as many columns as colors, rounded up, lays the palette out in two rows: nine
            // colors give five columns, holding five and four swatches.
            gridLayout.setColumnCount((mPalette.length + 1) / 2);
            gridLayout.setPadding(dialogMargin, dialogMargin, dialogMargin, dialogMargin);
            gridLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

            mPaletteDialog = new CustomDialogBuilder(context)
                    .setTitle(getTitle())
                    .setView(gridLayout)
                    .setNegativeButton(Integer.valueOf(R.string.app_general_cancel), null)
                    .setNeutralButton(Integer.valueOf(R.string.inventory_button_color_default), (dialog, which) -> setValue(null))
                    .create();

            for (final int color : mPalette) {
                View swatch = new View(context);
                swatch.setBackground(createSwatchDrawable(color));

                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = swatchSide;
                layoutParams.height = swatchSide;
                layoutParams.setMargins(swatchMargin, swatchMargin, swatchMargin, swatchMargin);
                swatch.setLayoutParams(layoutParams);

                swatch.setOnClickListener(v -> {
                    setValue(color);
                    // mPaletteDialog has been assigned by the time any swatch is tapped, since
                    // swatches are added after create().
                    mPaletteDialog.dismiss();
                });

                gridLayout.addView(swatch);
            }
        }
        mPaletteDialog.show();

        // The window size is set after show(), capping the width at the smaller of the screen
        // width and 720 dp.
        Window dialogWindow = mPaletteDialog.getWindow();
        if (dialogWindow != null) {
            int targetWidth = Math.min(ICDevice.getDisplayMetrics().widthPixels, ViewHelper.dpToPx(720));
            dialogWindow.setLayout(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Drawable createSwatchDrawable(int color) {
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(color);
        // The stroke width is the screen density cast to whole pixels, roughly one dp of outline.
        swatch.setStroke((int) ICDevice.getScreenDensity(), ICAppearanceManager.getColor(R.color.palette_black_30));
        return swatch;
    }
}
