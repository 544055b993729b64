// Stand-in for the pinpad SDK's EMV application entry (not in the tree, not served): AID, match criteria and label.
package com.mirivo.pinpad.emv;

public class EMVApplication {
    private final byte[] aid;
    private final byte[] matchCriteria;
    private final int label;

    public EMVApplication(byte[] aid, byte[] matchCriteria, int label) {
        this.aid = aid;
        this.matchCriteria = matchCriteria;
        this.label = label;
    }

    public byte[] getAID() {
        return aid;
    }

    public byte[] getMatchCriteria() {
        return matchCriteria;
    }

    public int getLabel() {
        return label;
    }
}
