/*
 * Shows the content of the shutdown reminder, which is an icon drawn in the brand icon font and a
 * single button, and passes each press of that button to the listener that has been set.
 * ShutdownRemainderPopup hosts this fragment inside a navigation container and sets the listener
 * so that a press dismisses the dialog.
 */
package com.velmeren.UI.Shared.Components.Dialogs.RebootRemainder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.FontAwesomeGlyphView;
import com.velmeren.UI.Shared.FontCache;
import com.velmeren.isskit.UI.Components.Navigation.ICFragment;

public class ShutdownRemainderFragment extends ICFragment {
    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shutdown_remainder, container, false);
        Button doneButton = view.findViewById(R.id.thanks_for_reminding_button);

        FontAwesomeGlyphView imageView = view.findViewById(R.id.image_view);
        imageView.setIcon(com.velmeren.isskit.R.string.icon_envira, FontCache.TypeFaceName.FONT_AWESOME_BRANDS);
        // The listener is read only when the button is clicked, so setListener may be called
        // before or after the view is created.
        doneButton.setOnClickListener(this::onDone);
        return view;
    }

    private void onDone(View view) {
        // If no listener has been set, a press of the button does nothing.
        if (mListener != null) {
            mListener.onDone();
        }
    }

    public interface Listener {
        void onDone();
    }
}
