// Stand-in for the old support library's GravityCompat (com.android.support:support-v4 is not served): the member that the swipe layout (com.daimajia.swipelayout) calls, handed on to AndroidX.
package android.support.v4.view;

public final class GravityCompat {
    private GravityCompat() {
    }

    public static int getAbsoluteGravity(int gravity, int layoutDirection) {
        return androidx.core.view.GravityCompat.getAbsoluteGravity(gravity, layoutDirection);
    }
}
