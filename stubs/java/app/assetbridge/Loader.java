// Stand-in for the code-protection runtime (not served by any registry): registers no native code and decodes nothing.
package app.assetbridge;

public final class Loader {
    private Loader() {
    }

    public static void l(int id) {
    }
}
