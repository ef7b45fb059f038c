/*
 * Decides at startup whether to go straight to home or to walk the user through choosing a country
 * and a language. If stored country data has a country and a configured language list, home opens
 * when a language is set; otherwise the country list is shown with the language list after it.
 * Without that data, the country list is requested, and onResponse lets LocationController pick a
 * default country. After that either the country list appears, or onEvent waits for the UserEvent
 * whose timestamp matches the loader's request id and makes the same language-or-home decision.
 * openMainScreen forwards the launch extras to home and finishes this activity.
 */
package com.global.foodpanda.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.Country;

import java.util.ArrayList;

import unnamed.BaseFragment;
import unnamed.CountryListFragment;
import unnamed.CountryListRequest;
import unnamed.CustomerSession;
import unnamed.IntentFactory;
import unnamed.LanguageListFragment;
import unnamed.LocationController;
import unnamed.ResponseListener;
import unnamed.UserEvent;

public class OnBoardingActivity extends FoodPandaActivity implements
        CountryListFragment.CountryListListener, LanguageListFragment.OnLanguageSelectedListener, ResponseListener<ArrayList<Country>> {
    /**
     * Null until the country list arrives; resumeOnboarding and onEvent check for that.
     */
    private LocationController countryLoader;
    /**
     * Null until onResponse, so a country list shown earlier, or after an error, receives null.
     */
    private ArrayList<Country> countries;

    @Override
    protected boolean usesActionBarHome() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_screen);
        // Only a fresh start makes the decision; after recreation the fragment manager restores
        // the screen.
        if (savedInstanceState == null) {
            if (CustomerSession.getCountryData() != null && CustomerSession.getCountryData().getCountry() != null
                    && CustomerSession.getCountryData().getApiConfigurationOrDefault().getLanguages() != null) {
                if (CustomerSession.getCountryData().getLanguage() != null) {
                    openMainScreen();
                } else {
                    addOnboardingFragments();
                }
            } else {
                CountryListRequest request = new CountryListRequest(this, this);
                request.prefetch().send();
            }
        }
    }

    private void addOnboardingFragments() {
        // Both lists go into the same container, the country list first and the language list
        // second.
        showFragment(CountryListFragment.newInstance(countries), null, false, R.id.frameContainer);
        showFragment(LanguageListFragment.newInstance(), null, true, R.id.frameContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged(boolean popBackStack, int forViewId) {
        super.onBackStackChanged(popBackStack, forViewId);
        // Re-runs the decision after each back stack change; it acts only once the container and
        // the back stack are both empty.
        resumeOnboarding();
    }

    @Override
    public void onBackPressed() {
        Fragment containerFragment = getContainerFragment();
        // A modal BaseFragment swallows back.
        if (!(containerFragment instanceof BaseFragment) || !((BaseFragment) containerFragment).isModal()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (backStack.getEntryCount() == 0) {
            resumeOnboarding();
        }
    }

    private void resumeOnboarding() {
        // Acts only with an empty container and back stack on a live activity. Without a loader
        // that has a country and a configured language list, the country list is shown with
        // whatever countries are known.
        if (getContainerFragment() == null && !isActivityDestroyed() && backStack.getEntryCount() == 0) {
            if (countryLoader != null && countryLoader.getLocalData() != null
                    && countryLoader.getLocalData().getCountry() != null
                    && countryLoader.getLocalData().getApiConfigurationOrDefault().getLanguages() != null) {
                if (countryLoader.getLocalData().getLanguage() != null) {
                    openMainScreen();
                } else {
                    addOnboardingFragments();
                }
            } else {
                showCountrySelection(countries);
            }
        }
    }

    private Fragment getContainerFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.frameContainer);
    }

    private void showCountrySelection(ArrayList<Country> countries) {
        CountryListFragment fragment = CountryListFragment.newInstance(countries);
        showFragment(fragment, null, false, R.id.frameContainer);
    }

    @Override
    public void onResponse(ArrayList<Country> countries) {
        this.countries = countries;
        // A new loader is created for each response. Automatic language choice is turned off, so
        // the language comes from stored data or from the user.
        this.countryLoader = new LocationController(this, true);
        countryLoader.setAutoLanguage(false);
        countryLoader.selectDefaultCountry(countries);
        // Country selection is shown only when no default country could be chosen. Otherwise
        // onboarding goes on when that country's configuration arrives (onEvent(UserEvent)).
        if (countryLoader.getLocalData() == null || countryLoader.getLocalData().getCountry() == null) {
            showCountrySelection(countries);
        }
    }

    @Override
    public void onError(VolleyError error) {
        // After a failed request this shows the country list if the container is empty, with null
        // countries unless a list arrived earlier.
        resumeOnboarding();
    }

    /**
     * applyConfiguration posts this once the configuration of the country chosen in onResponse is
     * stored; onboarding then goes on from that country.
     */
    public void onEvent(UserEvent event) {
        // The timestamp must equal the loader's request id, so only the event from this loader's
        // request moves onboarding on.
        if (countryLoader != null && event.timestamp == countryLoader.getRequestId()
                && countryLoader.getLocalData().getApiConfiguration() != null) {
            if (countryLoader.getLocalData().getLanguage() != null) {
                openMainScreen();
            } else {
                addOnboardingFragments();
            }
        }
    }

    @Override
    public void onCountryDeselected() {
        // Deselecting a country shows the language list.
        showFragment(LanguageListFragment.newInstance(), null, true, R.id.frameContainer);
    }

    @Override
    public void onCountryConfirmed() {
        openMainScreen();
    }

    @Override
    public void onLanguageSelected() {
        openMainScreen();
    }

    private void openMainScreen() {
        Intent intent = IntentFactory.createHomeIntent(this);
        // Launch extras such as push data are passed on so HomeActivity can route them; finish
        // removes onboarding from the task.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
