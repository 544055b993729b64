// Stand-in for the code-protection runtime (not served by any registry): registers no native code and decodes nothing.
package ipp_pm;

public final class Loader {
    private Loader() {
    }

    public static void l(int id) {
    }
}
