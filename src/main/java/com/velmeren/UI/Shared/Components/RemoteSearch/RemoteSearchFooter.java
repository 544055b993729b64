/*
 * Builds the remote-search footer by inflating its layout into itself and exposing the child views
 * as public fields, which the owning fragment shows, hides and fills. Its two buttons send clicks
 * to one listener: the main button passes false and the options button passes true. Clicks made
 * while no listener is set are ignored.
 */
package com.velmeren.UI.Shared.Components.RemoteSearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velmeren.R;

public class RemoteSearchFooter extends RelativeLayout {

    public Button button;
    public Button optionsButton;
    public View buttonContainer;
    public TextView infoTextView;
    public View emptyResultView;
    public TextView emptyResultTextView;
    public ProgressBar progressBar;
    public TextView searchDescriptionTextView;

    /**
     * The fragment registers itself as this listener when it creates the footer.
     */
    protected interface EventListener {
        void onSearchButtonPressed(boolean searchWithOptions);
    }

    private EventListener mListener;
    public EventListener getListener() { return mListener; }
    public void setListener(EventListener listener) { this.mListener = listener; }

    public RemoteSearchFooter(Context context) {
        this(context, null);
    }

    public RemoteSearchFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize();
    }

    protected void instanceInitialize() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below depend on.
        inflater.inflate(R.layout.footer_remote_search, this, true);

        button = (Button) findViewById(R.id.search_button);
        optionsButton = (Button) findViewById(R.id.options_search_button);
        buttonContainer = findViewById(R.id.search_button_container);
        infoTextView = (TextView) findViewById(R.id.info_message_text_view);
        emptyResultView = findViewById(R.id.empty_result_view);
        emptyResultTextView = (TextView) findViewById(R.id.empty_result_text_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        searchDescriptionTextView = findViewById(R.id.search_description);

        button.setOnClickListener((view) -> onSearch(false));
        optionsButton.setOnClickListener((view) -> onSearch(true));

    }

    /**
     * Null-checked so clicks before setListener, or after it is cleared, do nothing.
     */
    private void onSearch(boolean searchWithOptions) {
        if (getListener() != null) {
            getListener().onSearchButtonPressed(searchWithOptions);
        }
    }

    /**
     * With the options button shown, the main button uses the variant without a right shadow;
     * otherwise it uses the shared library selector. Each call loads a fresh drawable.
     */
    public void setupButtonBackground(boolean isSearchWithOptions) {
        int drawableIdentifier = isSearchWithOptions ? R.drawable.selector_pay_work_flow_button_without_right_shadow : com.velmeren.isskit.R.drawable.selector_pay_work_flow_button;
        button.setBackground(ContextCompat.getDrawable(button.getContext(), drawableIdentifier));
    }
}
