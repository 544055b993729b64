// Stand-in for the OmniDriver SDK's contactless card types (not in the tree, not served): the reader's type codes 0 to 8.
package com.synetec.omnidriver.api;

public enum CardType {
    S50_CARD(0),
    S70_CARD(1),
    PRO_CARD(2),
    S50_PRO_CARD(3),
    S70_PRO_CARD(4),
    TYPEB_CARD(5),
    VAS_CARD(6),
    FELICA_CARD(7),
    ULTRALIGHT(8);

    private final int code;

    CardType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
