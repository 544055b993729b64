// Stand-in for the code-protection runtime (not served by any registry): a boxed int that the protected code hands around.
package ipp_pttp;

public final class Value {
    public int i;
}
