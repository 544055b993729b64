// Stand-in for PAX POSLink (not served by any registry): the names the Parse* methods of the requests know.
package com.pax.poslink;

import java.util.Arrays;

final class TransCodes {
    static final String[] PAYMENT_TRANS = {"SALE", "RETURN", "VOID", "FORCEAUTH", "ADJUST", "TOKENIZE", "VOID RETURN", "ACTIVATE", "DEACTIVATE", "INQUIRY"};
    static final String[] TENDERS = {"CREDIT", "DEBIT", "GIFT", "EBT"};
    static final String[] MANAGE_TRANS = {"INIT", "RESET", "SETVAR", "SHOWTEXTBOX", "SHOWDIALOG", "INPUTTEXT", "INPUTACCOUNT", "GETSIGNATURE"};
    static final String[] BATCH_TRANS = {"BATCHCLOSE"};
    static final String[] REPORT_TRANS = {"LOCALDETAILREPORT"};
    static final String[] EDC_TYPES = {"ALL"};
    static final String[] ANY = {"UNKNOWN"};

    private TransCodes() {
    }

    /** The code of a name: its place in the list, or -1 when the name is not known. */
    static int parse(String[] names, String name) {
        return Arrays.asList(names).indexOf(name);
    }
}
