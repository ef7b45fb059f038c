/*
 * Gives every screen the same plumbing. onCreate wires the fragment manager, a back stack listener
 * and the event bus, and onDestroy undoes the last two. Loads report through onLoadingStarted and
 * onLoadingFinished, which keep a counter so that one overlay covers overlapping loads.
 * showFragment swaps fragments and records each back stack push in BackStack; the listener matches
 * those records against the manager's count to tell subclasses whether a push or a pop happened,
 * and in which container. Titles flow from fragments through onTitleChanged into showMessage,
 * which remembers them for updateTitle.
 */
package com.global.foodpanda.android.custom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

import java.util.ArrayList;
import java.util.Collection;

import de.greenrobot.event.EventBus;
import unnamed.AdjustTracker;
import unnamed.AnalyticsTracker;
import unnamed.BaseFragment;
import unnamed.Event2;
import unnamed.LoadingDialogFragment;
import unnamed.LocalizedStrings;
import unnamed.Logger;
import unnamed.LoginResultHolder;
import unnamed.TitledFragment;
import unnamed.VisibilityListeners;

/**
 * Base of all activities. It is the loading overlay of the loads it hosts (a load that begins with
 * show set raises the overlay, which stays until every such load has ended), shows titles from its
 * fragments in the toolbar, swaps fragments in its containers, is registered on the event bus
 * while it exists, and runs the Facebook log-in whose result it posts as a LoginResultHolder.
 */
public class FoodPandaActivity extends AppCompatActivity implements VisibilityListeners.VisibilityListener,
        BaseFragment.FragmentListener, TitledFragment.TitleListener {

    /**
     * The tag lets onCreate find an overlay that the system restored.
     */
    private static final String LOADING_TAG = "loading_overlay";

    protected FragmentManager fragmentManager;
    protected final BackStack backStack = new BackStack();
    protected FoodPandaTextView titleView;
    protected FoodPandaTextView subtitleView;

    private Toolbar toolbar;
    private String title;
    private String subtitle;
    /**
     * Number of shown loads still running. Only the step from 0 to 1 adds the overlay, and only
     * the step from 1 to 0 removes it.
     */
    private int loadingCount;
    /**
     * The overlay added for the current run of loads; null when none is up or it could not be
     * added.
     */
    private LoadingDialogFragment loadingDialog;
    /**
     * Created by the first loginWithFacebook and reused after that, so the callback is registered
     * only once.
     */
    private CallbackManager callbackManager;

    /**
     * The container ids of the fragments shown with addToBackStack, in order, and so the number of
     * entries this activity has put on the fragment back stack.
     */
    public static class BackStack {
        private final ArrayList<Integer> containerIds = new ArrayList<>();

        public int getEntryCount() {
            return containerIds.size();
        }
    }

    private final FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // showFragment records a push before it is committed, so only a pop makes the count
            // smaller than the recorded entries.
            int count = fragmentManager.getBackStackEntryCount();
            boolean popped = count < backStack.containerIds.size();
            // Example: with records [a, b, c], a pop to count 1 removes c and then b, leaving
            // viewId b and popped true. After a push of d the records are [a, b, c, d] with count
            // 4, so nothing is removed and viewId is d. With no records viewId is 0.
            int viewId = backStack.containerIds.isEmpty() ? 0 : backStack.containerIds.get(backStack.containerIds.size() - 1);
            while (backStack.containerIds.size() > count) {
                viewId = backStack.containerIds.remove(backStack.containerIds.size() - 1);
            }
            FoodPandaActivity.this.onBackStackChanged(popped, viewId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before subclasses, which call super.onCreate first, use showFragment or
        // findFragmentById.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(backStackListener);
        // An overlay restored with the activity belongs to loads of the old instance, which will
        // not end it here.
        Fragment restoredOverlay = fragmentManager.findFragmentByTag(LOADING_TAG);
        if (restoredOverlay != null) {
            fragmentManager.beginTransaction().remove(restoredOverlay).commitAllowingStateLoss();
        }
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdjustTracker.incrementSessionIfExpired();
        AnalyticsTracker.startTracking(this);
    }

    @Override
    protected void onPause() {
        AnalyticsTracker.stopTracking(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Pairs with the add in onCreate, so the manager keeps no link to this destroyed instance.
        fragmentManager.removeOnBackStackChangedListener(backStackListener);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (callbackManager != null) {
            // The Facebook log-in reports its result through this call; without it the callback
            // registered in loginWithFacebook never fires.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Whether the toolbar shows the up arrow once set up.
     */
    protected boolean usesActionBarHome() {
        return true;
    }

    public void setupToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
        setSupportActionBar(toolbar);
        configureToolbar(toolbar);
        // Subclasses turn the arrow off by overriding usesActionBarHome.
        if (usesActionBarHome()) {
            showHomeAsUp();
        }
    }

    /**
     * Takes the title views from the toolbar; activities with their own toolbar content override
     * this and set titleView and subtitleView themselves.
     */
    protected void configureToolbar(Toolbar toolbar) {
        titleView = (FoodPandaTextView) toolbar.findViewById(R.id.activityTitle);
        subtitleView = (FoodPandaTextView) toolbar.findViewById(R.id.activitySubTitle);
    }

    protected ViewGroup getToolbarContainer() {
        return toolbar;
    }

    public void showHomeAsUp() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Hides the activity's toolbar while a fragment shows its own.
     */
    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the action bar back to the activity's toolbar, after a fragment had its own.
     */
    public void updateToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
            // A fragment's own toolbar may have taken over as the action bar, so the activity's
            // toolbar is set again before the title is redrawn.
            setSupportActionBar(toolbar);
            if (usesActionBarHome()) {
                showHomeAsUp();
            }
            updateTitle();
        }
    }

    /**
     * Shows the last title and subtitle again.
     */
    public void updateTitle() {
        showMessage(title, subtitle);
    }

    /**
     * Shows a title and a subtitle in the title views, or else in the action bar.
     */
    public void showMessage(String title, String subtitle) {
        // Kept so that updateTitle and setActivityTitle can redraw or reuse them later.
        this.title = title;
        this.subtitle = subtitle;
        if (titleView != null) {
            titleView.setText(title);
            if (subtitleView != null) {
                subtitleView.setText(subtitle);
                // A null or empty subtitle collapses the view instead of leaving a blank line.
                subtitleView.setVisibility(subtitle == null || subtitle.isEmpty() ? View.GONE : View.VISIBLE);
            }
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    @Override
    public void onTitleChanged(String title, String subtitle) {
        showMessage(title, subtitle);
    }

    public void setActivityTitle(String title) {
        // Keeps the current subtitle and swaps only the title.
        showMessage(title, subtitle);
    }

    /**
     * Shows the translation of a string resource as the title.
     */
    public void setTitleResource(int titleRes) {
        setActivityTitle(LocalizedStrings.getInstance().translate(this, null, null, titleRes));
    }

    public void setScreenTitle(int titleRes) {
        setTitleResource(titleRes);
    }

    /**
     * Puts the fragment into the container, optionally on the back stack under the tag.
     */
    public void showFragment(Fragment fragment, String tag, boolean addToBackStack, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
            backStack.containerIds.add(containerId);
        }
        // The commit runs later on the main thread, so the fragment cannot be found by id right
        // after this returns. State loss is accepted, so a commit made after the state was saved
        // can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    public void showDialogFragment(DialogFragment dialog, String tag) {
        // Adding a dialog to a finishing or destroyed activity would fail, so the dialog is
        // skipped without notice then.
        if (!isFinishing() && !isActivityDestroyed()) {
            fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
        }
    }

    public void showDialog(DialogFragment dialog, String tag) {
        showDialogFragment(dialog, tag);
    }

    /**
     * Called after the fragment back stack changed: an entry was put on it (popBackStack false) or
     * popped (true); forViewId is the container of that entry.
     */
    public void onBackStackChanged(boolean popBackStack, int forViewId) {
    }

    /**
     * Offers back to the visible fragments first.
     *
     * @return true when one of them handled it
     */
    protected boolean consumeBack() {
        return BaseFragment.offerBack(fragmentManager);
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        // The count uses post-increment: it goes up for every shown load, but the overlay is added
        // only when the count was 0 before and the activity is not closing. Example: loads A and B
        // start; 0 to 1 adds the overlay, 1 to 2 adds nothing.
        if (show && loadingCount++ == 0 && !isFinishing() && !isActivityDestroyed()) {
            loadingDialog = new LoadingDialogFragment();
            fragmentManager.beginTransaction().add(loadingDialog, LOADING_TAG).commitAllowingStateLoss();
        }
    }

    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        // Continuing the example: B ends (2 to 1, the overlay stays), then A ends (1 to 0, the
        // overlay is removed). The count check stops extra finishes from going below zero, and a
        // null dialog means none was added.
        if (show && loadingCount > 0 && --loadingCount == 0 && loadingDialog != null) {
            // A destroyed activity's fragment manager cannot take a transaction; the reference is
            // cleared either way.
            if (!isActivityDestroyed()) {
                fragmentManager.beginTransaction().remove(loadingDialog).commitAllowingStateLoss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onFragmentReplaced(Fragment currentFragment, Fragment newFragment) {
    }

    /**
     * Starts the Facebook log-in; a successful one is posted as a LoginResultHolder.
     */
    public void loginWithFacebook(Collection<String> permissions) {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Delivered on the bus, so every registered subscriber of LoginResultHolder
                    // receives it, not only this activity.
                    EventBus.getDefault().post(new LoginResultHolder(loginResult));
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                    // Errors are only logged; no event is posted for them.
                    Logger.logException(error.getMessage(), error);
                }
            });
        }
        LoginManager.getInstance().logInWithReadPermissions(this, permissions);
    }

    /**
     * EventBus refuses to register an object with no onEvent method, so this empty handler lets
     * every activity register in onCreate.
     */
    public void onEvent(Event2 event) {

    }
}
