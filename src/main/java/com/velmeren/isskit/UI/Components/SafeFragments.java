package com.velmeren.isskit.UI.Components;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velmeren.isskit.Helpers.LogManager;

/**
 * Utility for committing child FragmentTransactions safely.
 *
 * <p>A child fragment transaction can be requested after the host Fragment
 * is no longer added, or after its child FragmentManager has saved its
 * state. Calling {@link FragmentTransaction#commit()} after the state has
 * been saved throws {@link IllegalStateException}, so such requests are
 * skipped instead.
 *
 * <p>Bug-case skips (caller passed bad args, e.g. null host) and race-case
 * skips (host not attached or state already saved) are both logged through
 * {@link LogManager} and return false.
 */
public final class SafeFragments {

    private SafeFragments() {
    }

    /**
     * Commits a child FragmentTransaction only when it is safe to do so.
     *
     * <p>Returns {@code true} once {@code block} is applied and the
     * transaction has been committed; {@code false} if the host is null,
     * detached, or its child FM state has already been saved.
     *
     * <p>{@code block} receives a fresh transaction to add or replace,
     * attach or detach, etc. When false is returned the block is not run
     * and nothing is committed.
     *
     * @param host    the host fragment owning the child FM
     * @param block   the transaction body to apply
     * @return whether the transaction was committed
     */
    public static boolean withChildTransaction(@Nullable Fragment host,
                                               @NonNull TransactionBlock block) {
        if (host == null) {
            reportBug("withChildTransaction called with a null host");
            return false;
        }
        if (!host.isAdded()) {
            reportRace("withChildTransaction skipped, host not attached: " + host);
            return false;
        }
        FragmentManager fm = host.getChildFragmentManager();
        // Checked only after isAdded(), because getChildFragmentManager() throws
        // IllegalStateException on a fragment that is not attached. A commit() after state save
        // would also throw.
        if (fm.isStateSaved()) {
            reportRace("withChildTransaction skipped, state already saved: " + host);
            return false;
        }
        FragmentTransaction tx = fm.beginTransaction();
        // The block runs before commit(). If it throws, the transaction is never committed and the
        // exception reaches the caller.
        block.apply(tx);
        // commit() only schedules the transaction. A true result means it was queued, not that the
        // child fragments have already been added.
        tx.commit();
        return true;
    }

    /**
     * This logs the same way as reportRace; the two names keep caller bugs and lifecycle races
     * apart.
     */
    private static void reportBug(@NonNull String message) {
        LogManager.log("SafeFragments: %s", message);
    }

    private static void reportRace(@NonNull String message) {
        LogManager.log("SafeFragments: %s", message);
    }

    /** Apply a transaction body that the helper commits when safe. */
    public interface TransactionBlock {
        void apply(@NonNull FragmentTransaction tx);
    }
}
