// Stand-in for the zDefend threat SDK's internals (not served by any registry): the rule level goes to the detection engine, which is not here.
package androidx.GarminYnx;

public final class D {
    private D() {
    }

    public static void d(String ruleLevel) {
    }
}
