// Stand-in for xtooltip (not served by any registry): when a tooltip closes on a touch.
package it.sephiroth.android.library.xtooltip;

public final class ClosePolicy {
    public static final Companion Companion = new Companion();

    private static final ClosePolicy TOUCH_ANYWHERE_CONSUME = new ClosePolicy(true, true, true);

    final boolean inside;
    final boolean outside;
    final boolean consume;

    private ClosePolicy(boolean inside, boolean outside, boolean consume) {
        this.inside = inside;
        this.outside = outside;
        this.consume = consume;
    }

    public static final class Companion {
        private Companion() {
        }

        public ClosePolicy getTOUCH_ANYWHERE_CONSUME() {
            return TOUCH_ANYWHERE_CONSUME;
        }
    }
}
