/*
 * Turns text typed into the search field, or read by a key-event barcode scanner, into an action
 * on the register: a campaign coupon, a customer QR code, a product added to the order, or a
 * discount. Every input path meets in processSearchInput. It tries the special code formats first,
 * then queries products and drops items on unavailable menus. It looks up a discount only when no
 * product is left. Results leave the view as broadcasts, and after each handled input the field is
 * cleared and refocused for the next scan.
 */
package com.velmeren.UI.Shared.Components;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.velmeren.Configuration.Module;
import com.velmeren.DB.Models.DBDiscount;
import com.velmeren.DB.Models.DBLoyaltyProgram;
import com.velmeren.DB.Models.DBProductService;
import com.velmeren.DB.Models.Menu.DBMenu;
import com.velmeren.DB.Models.Menu.DBMenuProduct;
import com.velmeren.DB.SearchResultItem;
import com.velmeren.Devices.KeyEventScanner;
import com.velmeren.Helpers.AudioManager;
import com.velmeren.Helpers.Intents.IntentBuilder;
import com.velmeren.Helpers.Money;
import com.velmeren.Helpers.Settings;
import com.velmeren.R;
import com.velmeren.UI.Shared.Controls.ClearableEditText;
import com.velmeren.isskit.Helpers.ActivityManagerBase;
import com.velmeren.isskit.Helpers.BroadcastManager;
import com.velmeren.isskit.Helpers.LocalizationManager;
import com.velmeren.isskit.Helpers.LogManager;

import java.util.ArrayList;
import java.util.List;

public class ScannerSearchView extends RelativeLayout implements KeyEventScanner.Listener {
    /**
     * Pattern letters: C marks an SKU digit, P a price digit and V a verification digit;
     * parseSearchString reads only how many C and P letters there are and whether V appears, while
     * the SKU start offset comes from the barcode prefix, not the pattern.
     */
    public static final String DEFAULT_EAN_13_PATTERN = "02CCCCVPPPPPZ";
    public static final String DEFAULT_UPC_A_PATTERN = "2CCCCCVPPPPZ";
    /**
     * Broadcast action sent by addProductToOrder; the keys below name its extras, with the menu
     * item id and price added only when present.
     */
    public static final String SCANNED_PRODUCT_ADD_TO_ORDER_REQUEST = "SCANNED_PRODUCT_ADD_TO_ORDER_REQUEST";
    public static final String SCANNED_PRODUCT_ITEM_ID = "SCANNED_PRODUCT_ITEM_ID";
    public static final String SCANNED_PRODUCT_MENU_ITEM_ID = "SCANNED_PRODUCT_MENU_ITEM_ID";
    public static final String SCANNED_PRODUCT_ITEM_PRICE = "SCANNED_PRODUCT_ITEM_PRICE";
    public static final String SCANNED_PRODUCT_DATA = "SCANNED_PRODUCT_DATA";

    private ClearableEditText mSearchEditText;
    private Button mSearchButton;
    /**
     * Created only when Settings holds a scanner device descriptor; otherwise it stays null and
     * key events go straight to the text field.
     */
    private KeyEventScanner mScanner;

    /**
     * A code that both starts with CUSTOMER_QR_CODE_START and ends with CUSTOMER_QR_CODE_END is
     * accepted as a customer QR code whatever loyalty program is active.
     */
    public static final String CUSTOMER_QR_CODE_START = "FP^";
    public static final String CUSTOMER_QR_CODE_END = "^FP";

    /**
     * Punchh single-scan customer code: 34 hexadecimal characters.
     * Punchh user QR code: a value that starts and ends with "Punchh".
     */
    public static final String PUNCHH_SINGLE_SCAN_CODE = "^[0-9A-Fa-f]{34}$";
    /**
     * (?i) makes this match case-insensitive, and parseCustomerQrCode accepts it without any
     * loyalty-program check.
     */
    public static final String PUNCHH_USER_QR_CODE = "(?i)^Punchh.*Punchh$";

    /**
     * Twelve letters or digits, optionally followed by a pipe and another run of letters or
     * digits; parseCustomerQrCode honours it only when its loyalty-program check passes.
     */
    public static final String THANX_SCAN_CODE = "^([a-zA-Z0-9]{12})(?:\\|([a-zA-Z0-9]+))?$";

    //Keeps track of the latest Search Results Popup if shown
    private SearchResultsPopupFragment mSearchResultsPopup;

    public ScannerSearchView(Context context) {
        super(context);
        instanceInitialize(context, null);
    }

    public ScannerSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        instanceInitialize(context, attrs);
    }

    public ScannerSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        instanceInitialize(context, attrs);
    }

    /**
     * Default layout for instanceInitialize; a layoutFileId attribute overrides it. Any
     * replacement layout must provide searchEditText and search_button, plus bottom_border when a
     * text colour is set.
     */
    protected int getLayoutResource() {
        return R.layout.scanner_search_view;
    }

    private void instanceInitialize(Context context, AttributeSet attrs) {
        int defaultLayoutResource = getLayoutResource();

        // Reads the optional text colour and layout id; the finally block recycles the TypedArray
        // even if a read throws.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ScannerSearchView, 0, 0);

        int color;
        int layoutResource;

        try {
            color = typedArray.getColor(R.styleable.ScannerSearchView_android_textColor, Color.WHITE);
            layoutResource = typedArray.getResourceId(R.styleable.ScannerSearchView_layoutFileId, defaultLayoutResource);
        } finally {
            typedArray.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(layoutResource, this, true);
        }

        mSearchEditText = findViewById(R.id.searchEditText);
        mSearchButton = findViewById(R.id.search_button);

        mSearchEditText.setShowClearIconWhenNotInFocus(true);
        mSearchEditText.setSingleLine();
        mSearchEditText.setImeActionLabel(LocalizationManager.getString(R.string.app_general_search), EditorInfo.IME_ACTION_DONE);
        // Returning true marks every editor action as handled; only Done starts a search, via
        // receivedEditorAction.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                receivedEditorAction(v, actionId, event);
                return true;
            }
        });

        // Button searches pass fromScanner false, so the text is matched with LIKE patterns rather
        // than exactly, unless it carries an embedded price.
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                processSearchInput(mSearchEditText.getText().toString(), false);
            }
        });

        mSearchEditText.setListener(new ClearableEditText.Listener() {
            @Override
            public void didClearText() {
                clearSearch();
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field, whether by the clear icon, clearSearch or deleting text,
                // puts focus back on it.
                if (editable.length() == 0) {
                    focusOnSearch();
                }
            }
        });

        mSearchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each key typed in the field is offered to the scanner first; when the scanner
                // reports it consumed, the field does not receive it. With no scanner this returns
                // false and typing works normally.
                return mScanner != null && mScanner.notifyWithKeyEvent(event);
            }
        });

        // White is the default, so an explicit white colour attribute has the same effect as none
        // and leaves the layout's colours untouched.
        if (color != Color.WHITE) {
            mSearchEditText.setHintTextColor(color);
            mSearchEditText.setTextColor(color);
            mSearchButton.setTextColor(color);
            findViewById(R.id.bottom_border).setBackgroundColor(color);
        }

        initializeKeyEventScanner();
    }

    public void clearSearch() {
        mSearchEditText.getText().clear();
    }

    /**
     * Skipped when the field already has focus; the request is posted to the main looper so it
     * runs after the current event, such as a text change or dialog dismissal, finishes.
     */
    public void focusOnSearch() {
        if (this.mSearchEditText != null && !this.mSearchEditText.hasFocus()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mSearchEditText.requestFocus();
                    mSearchEditText.setActivated(true);
                }
            });
        }
    }

    /**
     * Handles C:campaignId[:code]. C:12:SAVE10 broadcasts campaign 12 with code SAVE10, C:12 sends
     * a null code, and parts after the second are ignored. C: alone or C:abc makes Integer.valueOf
     * throw; that is logged and false returned, so the input falls through to later checks.
     */
    public static boolean parseMarketingCampaignBarcode(String barcode) {
        if (!barcode.startsWith("C:")) return false;

        try {
            String[] bits = barcode.substring(2).split(":");

            Integer campaignId = null;
            String code = null;

            if (bits.length > 0) {
                campaignId = Integer.valueOf(bits[0]);
            }
            if (bits.length > 1) {
                code = bits[1];
            }

            IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                    .putUserInfo("marketingCampaignId", campaignId)
                    .putUserInfo("discountCode", code)
                    .broadcast();

            return true;
        } catch (NumberFormatException ex) {
            LogManager.log("Failed to process barcode. Wrong format: %s ", barcode);

            return false;
        }
    }

    /**
     * Treats the whole input as a coupon code; processSearchInput calls this only after the
     * product search left nothing showable.
     */
    public static boolean parseDiscountBarcode(String code) {
        DBDiscount discount = DBDiscount.findByCouponCode(code);

        if (discount == null) return false;

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("discount", discount)
                .broadcast();

        return true;
    }

    public static boolean parseCustomerQrCode(String code) {
        boolean isFlipDishCode = code.startsWith(CUSTOMER_QR_CODE_START) && code.endsWith(CUSTOMER_QR_CODE_END);
        // The 34-hex-digit form counts only when the program check passes, while the user QR form
        // is accepted on its own because && binds tighter than ||; either form sets the same
        // isPunchhQrCode flag.
        boolean isPunchhSingleScanCode = (DBLoyaltyProgram.isPunchh() && code.matches(PUNCHH_SINGLE_SCAN_CODE)
                || code.matches(PUNCHH_USER_QR_CODE));
        boolean isThanxCode = (DBLoyaltyProgram.isThanx() && code.matches(THANX_SCAN_CODE));

        if (!isPunchhSingleScanCode && !isThanxCode && !isFlipDishCode) return false;

        IntentBuilder.activateModule(Module.getTypeForCompany(Module.Type.REGISTER))
                .putUserInfo("customerQrCode",          code)
                .putUserInfo("isPunchhQrCode",   isPunchhSingleScanCode)
                .putUserInfo("isThanxQrCode", isThanxCode)
                .broadcast();

        return true;
    }

    /**
     * Order matters: campaign codes and customer QR codes are tried before any product query, and
     * coupons only when no product survives filtering, so a code matching a product is never
     * treated as a coupon.
     */
    private void processSearchInput(String input, boolean fromScanner) {
        String barcode = input.trim();
        // Blank or whitespace-only input does nothing and leaves the field as it is.
        if (barcode.length() == 0) return;

        // Support marketing campaign coupons
        if (parseMarketingCampaignBarcode(barcode)) {
            mSearchEditText.setText("");
            return;
        }

        // Support customer QR codes
        if (parseCustomerQrCode(barcode)) {
            mSearchEditText.setText("");
            return;
        }

        Pair<String, Double> sku = parseSearchString(barcode);
        String searchSKU = sku.first;
        Double price = sku.second;

        boolean hasPrice = price != null && !price.isNaN();

        // A price-embedded barcode always gets an exact match, even when typed and submitted with
        // the button.
        fromScanner = fromScanner || hasPrice;

        List<? extends SearchResultItem> searchResults;
        // One argument per placeholder: the exact query has three placeholders with a price and
        // two without; the LIKE query is only built when there is no price, so the array then has
        // exactly two slots.
        String[] whereAgrs = new String[hasPrice ? 3 : 2];
        whereAgrs[0] = searchSKU;
        whereAgrs[1] = searchSKU;
        if (hasPrice) {
            whereAgrs[2] = searchSKU;
        }

        //Do exact match search where fromScanner is true and a %like%
        // search on the value if fromScanner is false
        String where = String.format("(sku = ?%s OR productCode = ?)", hasPrice ? " OR purchasingSku = ?" : "");
        if (!fromScanner) {
            // Typing abc searches names containing abc and SKUs starting with abc.
            whereAgrs[0] = String.format("%%%s%%", searchSKU);
            whereAgrs[1] = String.format("%s%%", searchSKU);
            where = "(name LIKE ? OR sku LIKE ?)";
        }

        // Price-embedded codes search product services, including purchasingSku; all other input
        // searches menu product items.
        if (hasPrice) {
            searchResults = DBProductService.searchProductsWithCombinations(where, whereAgrs);
        } else {
            searchResults = DBMenuProduct.searchMenuProductItems(where, whereAgrs);
        }

        // If search returns nothing try searching to see if we have a discount
        // with that code
        List<SearchResultItem> showableSearchResults = new ArrayList<>();
        if (searchResults != null) {
            for (SearchResultItem item : searchResults) {
                DBMenu menu = item.getMenu();
                // Items on an unavailable menu are dropped; items with no menu are kept.
                if (menu != null && !menu.isMenuAvailable()) continue;
                showableSearchResults.add(item);
            }
        }

        boolean noResults = showableSearchResults.size() == 0;
        if (noResults) {
            if (parseDiscountBarcode(barcode)) {
                mSearchEditText.setText("");
                return;
            }
        }

        // Exactly one showable result from an exact match goes straight to the order; one result
        // from a LIKE search, or several from either, goes to the popup.
        if (!noResults && showableSearchResults.size() <= 1 && fromScanner) {
            SearchResultItem item = showableSearchResults.get(0);
            DBProductService product = null;
            if (item instanceof DBProductService.SearchItem) {
                product = DBProductService.createFromSearchItem((DBProductService.SearchItem) item);
            } else if (item instanceof DBMenuProduct.MenuProductItem) {
                product = DBProductService.createFromMenuProductItem((DBMenuProduct.MenuProductItem) item);
            }

            // When the item is of neither known type the product stays null, and addProductToOrder
            // returns without clearing the field.
            addProductToOrder(product, price, searchSKU);
        } else if (noResults) {
            String status = String.format("Item with code '%s' not found", searchSKU);
            mSearchEditText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.default_shake));
            AudioManager.scanError();
            // Dismissing the error clears the field and refocuses it for the next scan.
            ICAlertDialog.error(status).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    clearSearch();
                    focusOnSearch();
                }
            });
        } else {
            // Any embedded price is not passed on; a product picked in the popup is added without
            // a price.
            showSearchResultsPopUp(showableSearchResults, searchSKU);
        }
    }

    /**
     * Sends an add request as a broadcast instead of changing the order directly. serverId and the
     * scanned data are always sent, the menu item id only for menu products, and the price only
     * when it is a real number.
     */
    private void addProductToOrder(DBProductService product, Double price, String scannedData) {
        if (product == null) return; //nothing to do here

        Intent intent = new Intent(SCANNED_PRODUCT_ADD_TO_ORDER_REQUEST);
        intent.putExtra(SCANNED_PRODUCT_ITEM_ID, product.serverId);
        intent.putExtra(SCANNED_PRODUCT_DATA, scannedData);

        if (product.menuProduct != null) {
            intent.putExtra(SCANNED_PRODUCT_MENU_ITEM_ID, product.menuProduct.serverId);
        }

        if (price != null && !price.isNaN()) {
            intent.putExtra(SCANNED_PRODUCT_ITEM_PRICE, price);
        }

        BroadcastManager.sendBroadcast(intent);
        clearSearch();

        // Refocus waits 300 ms after the broadcast and clearing; Handler() binds to the calling
        // thread's looper, so this must run on a thread that has one, such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusOnSearch();
            }
        }, 300);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter key-up treats the field's text as scanner input, so it is matched exactly;
        // returning false without calling super keeps the event from reaching child views.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            processSearchInput(mSearchEditText.getText().toString(), true);
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    private void receivedEditorAction(TextView v, int actionId, KeyEvent e) {
        if (actionId == EditorInfo.IME_ACTION_DONE)
            mSearchButton.callOnClick();
    }

    private void showSearchResultsPopUp(List<? extends SearchResultItem> searchResult, final String scannedData) {
        if (searchResult == null) return;

        // If mSearchResultsPopUp is already showing then
        // do absolutely nothing. Let it finish its job
        if (mSearchResultsPopup != null) return;

        // Without a fragment manager no popup appears and the search text stays in the field.
        FragmentManager fm = ActivityManagerBase.getFragmentManager();
        if (fm == null) return;

        mSearchResultsPopup = new SearchResultsPopupFragment();

        int[] location = new int[2];
        mSearchEditText.getLocationOnScreen(location);
        mSearchResultsPopup.setAnchorLocation(location);
        mSearchResultsPopup.setSearchResultItems(searchResult);
        mSearchResultsPopup.setCancelable(true);
        mSearchResultsPopup.enableDismissButton(false);
        mSearchResultsPopup.setListener(new SearchResultsPopupFragment.EventListener() {
            @Override
            public void onProductServiceSelected(DBProductService productService) {
                // Picks from the popup pass no price but keep the searched SKU as the scanned
                // data.
                addProductToOrder(productService, null, scannedData);
            }

            @Override
            public void onDialogDismissed() {
                // Clearing the reference lets the next multi-result search open a popup; while one
                // is showing, such searches are ignored.
                mSearchResultsPopup = null;
                clearSearch();
            }
        });

        mSearchResultsPopup.show(fm, "searchResultsPopup");
    }

    private void initializeKeyEventScanner() {
        // No descriptor setting means no scanner, so mScanner stays null and no listener is set.
        String scannerDescriptor = Settings.getString("KES_DEVICE_DESCRIPTOR_KEY");
        if (scannerDescriptor != null) {
            mScanner = new KeyEventScanner(scannerDescriptor);
        }

        if (mScanner != null) {
            mScanner.setListener(this);
        }
    }

    @Override
    public void onScannedStringReceived(final String data) {
        processSearchInput(data, true);
    }

    /**
     * Splits a price-embedded barcode into SKU and price, or returns the input unchanged with a
     * null price. Only a numeric string of 12 characters starting with 2 (UPC-A) or 13 starting
     * with 02 or 20 (EAN-13) qualifies.
     */
    public static Pair<String, Double> parseSearchString(String searchString) {
        String numericString = LocalizationManager.getNumericString(searchString);

        Double price = null;

        if (!TextUtils.isEmpty(numericString)) {
            //Check against UPC_A and EAN_13 patterns
            boolean isUpcCode = numericString.startsWith("2") && numericString.length() == 12;
            boolean isEan13Code = (numericString.startsWith("02") || numericString.startsWith("20")) && numericString.length() == 13;
            boolean isPriceEmbeddedCode = isUpcCode || isEan13Code;

            if (isPriceEmbeddedCode) {
                String defaultPattern = isEan13Code ? DEFAULT_EAN_13_PATTERN : DEFAULT_UPC_A_PATTERN;
                String revertPattern = Settings.getString("PRICE_EMBEDDED_BARCODE_PATTERN", defaultPattern);
                // A configured pattern shorter than 12 letters falls back to the default for the
                // detected barcode type.
                if (revertPattern.length() < 12) {
                    revertPattern = defaultPattern;
                }
                int skuStartIndex = 1;
                // Letters are counted by removing them: the EAN-13 default has 4 C, 5 P and a V,
                // the UPC-A default 5 C, 4 P and a V.
                int skuDigitsCount = revertPattern.length() - revertPattern.replaceAll("C", "").length();
                int priceDigitsCount = revertPattern.length() - revertPattern.replaceAll("P", "").length();
                int hasVerificationDigit = revertPattern.contains("V") ? 1 : 0;

                if (isEan13Code) {
                    skuStartIndex = 2;//skip the two-digit prefix
                }

                // EAN-13 default: price runs from 2 + 4 + 1 = 7 to 12, so 0212345001999 gives SKU
                // 1234 and price 00199, i.e. 1.99. UPC-A default: 7 to 11, so 212345600250 gives
                // SKU 12345 and price 0.25.
                int priceStartIndex = skuStartIndex + skuDigitsCount + hasVerificationDigit;
                int priceEndIndex = priceStartIndex + priceDigitsCount;

                //Extract Price from barcode and get Proper SKU if it's a price-embedded code
                try {
                    // Indices past the string's end, or digits that do not parse as an int, throw
                    // here; the trace is printed and price stays null, so the original search
                    // string is kept.
                    String priceString = numericString.substring(priceStartIndex, priceEndIndex);
                    price = Money.roundToCents(Integer.parseInt(priceString) / 100.0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (price != null && !price.isNaN()) {
                    // On success the search string becomes the bare SKU digits, which
                    // processSearchInput then matches exactly.
                    searchString = numericString.substring(skuStartIndex, skuStartIndex + skuDigitsCount);
                }
            }
        }

        return new Pair<>(searchString, price);
    }
}
