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
            transaction = fragmentManager.beginTransaction();
        }

        public TransactionBuilder add(int containerId, Fragment fragment, String tag) {
            transaction.add(containerId, fragment, tag);
            return this;
        }

        public TransactionBuilder attach(Fragment fragment) {
            transaction.attach(fragment);
            return this;
        }

        public TransactionBuilder detach(Fragment fragment) {
            transaction.detach(fragment);
            return this;
        }

        public TransactionBuilder remove(Fragment fragment) {
            transaction.remove(fragment);
            return this;
        }

        public void commit() {
            transaction.commitAllowingStateLoss();
        }
    }
}
