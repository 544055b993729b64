package com.velmeren.UI.Modules.TeeSheet;

import com.velmeren.UI.Shared.Components.WebViewBasedDialog;

/**
 * Full-screen dialog of the tee sheet module: the web tee sheet with back and forward buttons.
 */
public class TeeSheetDialog extends WebViewBasedDialog {
}
