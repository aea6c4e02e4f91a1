/*
 * Replacement of the handmark pull-to-refresh library: only the members this app calls.
 * The app pulls with in.srain's PtrClassicFrameLayout and SwipeRefreshLayout; of this library it
 * uses nothing but the Mode values, which MessagePage maps onto its own refresh/load-more flags.
 */
package com.handmark.pulltorefresh.library;

public abstract class PullToRefreshBase {

    /** Which ends of the refreshable view may be pulled. */
    public enum Mode {
        /** No pulling at either end. */
        DISABLED,
        /** Pull down at the start refreshes. */
        PULL_FROM_START,
        /** Pull up at the end loads more. */
        PULL_FROM_END,
        /** Both ends may be pulled. */
        BOTH
    }

    private PullToRefreshBase() {
    }
}
