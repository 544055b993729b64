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

    /** The name of a code of a request's int field (as its Parse* method gives it), or "" when the code names none. */
    static String name(Class<?> request, String field, int code) {
        String[] names = field.equals("TenderType") ? TENDERS : field.equals("EDCType") ? EDC_TYPES
                : !field.equals("TransType") ? ANY : request == PaymentRequest.class ? PAYMENT_TRANS
                : request == ManageRequest.class ? MANAGE_TRANS : request == BatchRequest.class ? BATCH_TRANS : REPORT_TRANS;
        return code >= 0 && code < names.length ? names[code] : "";
    }
}
