/*
 * Static helpers around support-library fragment transactions: replacing a fragment in an activity
 * or inside a parent fragment with slide animations, and finding, popping and counting entries in
 * a fragment's child manager. Commits use commitAllowingStateLoss, so they do not throw after the
 * host's state is saved, but they can be lost if that state is later restored.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.global.foodpanda.android.R;

public class FragmentNavigator {
    public static void replaceFragment( String tag, AppCompatActivity appCompatActivity, Fragment fragment, int containerViewId, boolean addToBackStack ) {
        FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();


        // Only enter and exit animations are set here, so popping this entry back runs no custom
        // animation.
        transaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left );
        if ( addToBackStack ) {
            // Back stack entries are added without a name.
            transaction.addToBackStack( null );
        }
        transaction.replace( containerViewId, fragment, tag );
        transaction.commitAllowingStateLoss();
    }


    public static Fragment findFragment( AppCompatActivity appCompatActivity, String tag ) {
        // A null activity yields null instead of throwing.
        return appCompatActivity != null ? appCompatActivity.getSupportFragmentManager().findFragmentByTag( tag ) : null;
    }


    public static void replaceChildFragment( String tag, Fragment parentFragment, Fragment fragment, int containerViewId, boolean addToBackStack ) {
        FragmentManager fragmentManager = parentFragment.getChildFragmentManager();
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();

        // The four-argument form also animates popping back.
        beginTransaction.setCustomAnimations( R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right );
        beginTransaction.replace( containerViewId, fragment, tag );

        if ( addToBackStack ) {
            beginTransaction.addToBackStack( null );
        }
        beginTransaction.commitAllowingStateLoss();
    }


    public static void clearBackStack( Fragment fragment ) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        int entries = fragmentManager.getBackStackEntryCount();
        // Pops every entry from the child back stack, synchronously.
        for ( int i = 0; i < entries; i++ ) {
            fragmentManager.popBackStackImmediate();
        }
    }


    public static void popBackStackTo( Fragment fragment, String tag ) {
        // Pops synchronously down to and including the newest entry named tag. If no entry has
        // that name, nothing is popped.
        fragment.getChildFragmentManager().popBackStackImmediate( tag, FragmentManager.POP_BACK_STACK_INCLUSIVE );
    }


    public static Fragment findChildFragmentByTag( Fragment fragment, String tag ) {
        return fragment.getChildFragmentManager().findFragmentByTag( tag );
    }


    public static Fragment findChildFragmentById( Fragment fragment, int i ) {
        return fragment.getChildFragmentManager().findFragmentById( i );
    }


    public static int getBackStackCount( Fragment fragment ) {
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        // A null manager counts as zero entries.
        if ( fragmentManager != null ) {
            return fragmentManager.getBackStackEntryCount();
        }
        return 0;
    }
}
