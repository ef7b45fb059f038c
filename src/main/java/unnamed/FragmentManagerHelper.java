/*
 * Each request wraps its transaction in a Runnable and passes it to run. While the helper is
 * enabled, run appends it to a queue; otherwise it runs at once. Every replace variant ends in the
 * static replace, which sets optional animations, replaces the fragment and may add to the back
 * stack. showDialog is the one exception: it shows the dialog in whatever manager the caller
 * passes.
 */
package unnamed;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

/**
 * Runs the fragment transactions of one host fragment. Once enabled (state saved, stopped or
 * detached) transactions are queued instead of committed, and commitPending runs them when the
 * host resumes. replaceFragment works in the host's own manager (its container is the host's
 * parent view); the other transactions work in the host's child manager.
 */
public class FragmentManagerHelper {
    private final Fragment host;
    /**
     * This queue holds the transactions held back while enabled, oldest first. Only commitPending
     * empties it.
     */
    private final ArrayList<Runnable> pending = new ArrayList<>();
    private boolean enabled = false;

    public FragmentManagerHelper(Fragment host) {
        this.host = host;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * The flag is cleared before the loop, so requests made after this call commit at once instead
     * of joining the queue. Draining from the front keeps the order in which the requests were
     * made.
     */
    public void commitPending() {
        enabled = false;
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
    }

    private void run(Runnable transaction) {
        if (enabled) {
            pending.add(transaction);
        } else {
            transaction.run();
        }
    }

    public void replaceFragment(final int containerId, final Fragment fragment, final String tag, final boolean addToBackStack) {
        run(new Runnable() {
            @Override
            public void run() {
                replace(host.getFragmentManager(), containerId, fragment, tag, addToBackStack, null, 0, 0, 0, 0);
            }
        });
    }

    /**
     * The fragment tag comes after the back-stack flag here, the reverse of replaceFragment. These
     * calls go to the child manager, and no back-stack name is given.
     */
    public void replaceFragmentWithTag(final int containerId, final Fragment fragment, final boolean addToBackStack, final String tag) {
        run(new Runnable() {
            @Override
            public void run() {
                replace(host.getChildFragmentManager(), containerId, fragment, tag, addToBackStack, null, 0, 0, 0, 0);
            }
        });
    }

    public void replaceFragmentAnimatedWithTag(final int containerId, final Fragment fragment, final boolean addToBackStack, final String tag,
                                               final String backStackTag, final int enter, final int exit, final int popEnter, final int popExit) {
        run(new Runnable() {
            @Override
            public void run() {
                replace(host.getChildFragmentManager(), containerId, fragment, tag, addToBackStack, backStackTag, enter, exit, popEnter, popExit);
            }
        });
    }

    /**
     * This variant passes a null fragment tag, so the fragment can only be found by id or by its
     * back-stack name.
     */
    public void replaceFragmentAnimated(int containerId, Fragment fragment, boolean addToBackStack, String backStackTag,
                                        int enter, int exit, int popEnter, int popExit) {
        replaceFragmentAnimatedWithTag(containerId, fragment, addToBackStack, null, backStackTag, enter, exit, popEnter, popExit);
    }

    /**
     * The manager is captured when the request is made, not when a queued dialog is finally shown.
     */
    public void showDialog(final DialogFragment dialog, final String tag, final FragmentManager fragmentManager) {
        run(new Runnable() {
            @Override
            public void run() {
                dialog.show(fragmentManager, tag);
            }
        });
    }

    private static void replace(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag, boolean addToBackStack,
                                String backStackTag, int enter, int exit, int popEnter, int popExit) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When all four animation ids are 0, no custom animation is set. The plain variants pass
        // 0, 0, 0, 0 to get this.
        if (enter != 0 || exit != 0 || popEnter != 0 || popExit != 0) {
            transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        }
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // backStackTag is null for every variant except the animated ones, so those entries
            // are unnamed.
            transaction.addToBackStack(backStackTag);
        }
        transaction.commit();
    }
}
