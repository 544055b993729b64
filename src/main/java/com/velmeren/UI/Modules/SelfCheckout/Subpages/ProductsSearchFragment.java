/*
 * Shows a search field and label for self-checkout product lookup and reports entered text to the
 * host's listener. An Enter key press in the field goes through receivedEditorAction to
 * searchItems, which forwards non-empty text and then clears and refocuses the field. setSaleState
 * restyles the field, label and container only once the view exists, and onResume refocuses the
 * field shortly after the fragment resumes. onCreateView has to run first, because it assigns the
 * field and label that the other methods use.
 */
package com.velmeren.UI.Modules.SelfCheckout.Subpages;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velmeren.R;
import com.velmeren.UI.Modules.SelfCheckout.SelfCheckoutFragment;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class ProductsSearchFragment extends ICFragment {
    /**
     * The host must implement this type, because searchItems casts getListener() to it.
     */
    public interface EventListener extends ICFragment.EventListener {
        void onSearchTextEntered(String text);
    }

    private SelfCheckoutFragment.SaleState mSaleState = SelfCheckoutFragment.SaleState.Started;
    private EditText mSearchEditText;
    private TextView mLabelText;
    /**
     * The background the layout gave the field, kept so that setSaleState can restore it for
     * states other than Started and InProgress.
     */
    private Drawable mOriginalEditTextBackground;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_selfcheckout_products_search, container, false);

        mSearchEditText = (EditText) view.findViewById(R.id.searchEditText);
        mLabelText = (TextView) view.findViewById(R.id.labelText);

        mOriginalEditTextBackground = mSearchEditText.getBackground();
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                ProductsSearchFragment.this.receivedEditorAction(v, actionId, event);
                // Returning true consumes every editor action, including the ones that
                // receivedEditorAction ignores.
                return true;
            }
        });

        return view;
    }

    private void receivedEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only an Enter key-down is accepted; actions that arrive without a KeyEvent, and the
        // matching key-up, are dropped.
        if (event == null ||
                event.getKeyCode() != KeyEvent.KEYCODE_ENTER ||
                event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        String searchText = v.getText().toString();
        this.searchItems(searchText);
    }

    public void setSaleState(SelfCheckoutFragment.SaleState saleState) {
        // Before the view exists, only the state is recorded and the styling is skipped.
        if (this.getView() != null) {
            Drawable containerDrawable = new ColorDrawable(Color.WHITE);
            Drawable searchBackground = mOriginalEditTextBackground;
            int searchEditTextTextColor = getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_text_color);
            int searchEditTextHintColor = getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_text_color);
            int labelTextColor = Color.WHITE;

            switch (saleState) {
                // During an active sale the container is rounded, the field background is white,
                // and the text and hint use the themed colour.
                case Started:
                case InProgress: {
                    containerDrawable = getResources().getDrawable(R.drawable.shape_smartshelves_rect_rounded);
                    searchBackground = new ColorDrawable(Color.WHITE);
                    searchEditTextTextColor = searchEditTextHintColor = getResources().getColor(com.velmeren.isskit.R.color.ic_theme_colored_text_color);
                    break;
                }
                // Any other state keeps the white container and the original field background, and
                // gives the label the themed text colour instead of white.
                default:
                    labelTextColor = searchEditTextTextColor;
                    break;
            }

            mSearchEditText.setBackground(searchBackground);
            mSearchEditText.setTextColor(searchEditTextTextColor);
            mSearchEditText.setHintTextColor(searchEditTextHintColor);
            mLabelText.setTextColor(labelTextColor);

            this.getView().setBackground(containerDrawable);
        }
        mSaleState = saleState;
    }

    public void searchItems(String searchText) {
        // Empty or null text is not forwarded, but the field is still cleared and refocused below.
        if (!TextUtils.isEmpty(searchText)) {
            ((EventListener) getListener()).onSearchTextEntered(searchText);
        }

        this.clearSearch();
        this.focusOnSearch();
    }

    /**
     * The null check covers calls made before onCreateView has assigned the field.
     */
    public void focusOnSearch() {
        if (mSearchEditText != null) {
            mSearchEditText.requestFocus();
            mSearchEditText.setActivated(true);
        }
    }

    public void clearSearch() {
        if (mSearchEditText != null) {
            mSearchEditText.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested 300 ms after resuming rather than at once; the Handler posts to the
        // looper of the calling thread, which is the main thread for lifecycle callbacks.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusOnSearch();
            }
        }, 300);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
