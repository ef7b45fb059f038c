package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions that may run after the host saved its state (a drawer switch or a country
 * change while the activity is stopped): they are committed allowing state loss.
 */
public class SafeFragmentTransactions {

    /**
     * Collects operations into one transaction of the given manager; commit runs them together.
     */
    public static class TransactionBuilder {
        private final FragmentTransaction transaction;

        public TransactionBuilder(FragmentManager fragmentManager) {
            // The transaction is begun here, so each builder serves one commit; a
            // FragmentTransaction refuses a second commit.
            transaction = fragmentManager.beginTransaction();
        }

        public void add(int containerId, Fragment fragment, String tag) {
            transaction.add(containerId, fragment, tag);
        }

        public void attach(Fragment fragment) {
            transaction.attach(fragment);
        }

        public void detach(Fragment fragment) {
            transaction.detach(fragment);
        }

        public void remove(Fragment fragment) {
            transaction.remove(fragment);
        }

        public void commit() {
            // If the host is already stopped, this change is missing from its saved state and can
            // be lost when it is recreated.
            transaction.commitAllowingStateLoss();
        }
    }
}
