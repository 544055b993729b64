// Stand-in for the code-protection runtime (not served by any registry): registers no native code and decodes nothing.
package lb358fad65a20dabe06d060d5;

public final class Loader {
    private Loader() {
    }

    public static void l(int id) {
    }
}
