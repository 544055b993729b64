/*
 * A NumpadFragment preset for money entry. Only the no-argument constructor applies the big-enter
 * layout, two fractional digits and a visible Enter button.
 */
package com.velmeren.UI.Shared.Components.Numpad;

import com.velmeren.R;

public class FinancialNumpadFragment extends NumpadFragment {

    public FinancialNumpadFragment(int layoutResId) {
        super(layoutResId);
    }

    public FinancialNumpadFragment() {
        this(R.layout.fragment_numpad_big_enter);
        setFractionalPartLength(2);
        setShowEnterButton(true);
    }
}
