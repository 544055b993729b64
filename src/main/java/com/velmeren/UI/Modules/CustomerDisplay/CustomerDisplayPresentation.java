package com.velmeren.UI.Modules.CustomerDisplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmeren.R;
import com.velmeren.isskit.UI.Components.ICPresentationFragment;

/**
 * The customer display page on a second screen wired to the register (HDMI): the page follows the
 * register's order like a separate display device does.
 */
public class CustomerDisplayPresentation extends ICPresentationFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.popup_container, container, false);
        getChildFragmentManager().beginTransaction().replace(R.id.container, new CustomerDisplayFragment()).commit();
        return view;
    }
}
