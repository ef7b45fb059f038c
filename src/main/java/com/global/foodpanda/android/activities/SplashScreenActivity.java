/*
 * Every load that reports through onLoadingStarted raises pendingLoads, and the matching
 * onLoadingFinished lowers it. Reaching zero, or never leaving zero during onCreate, triggers
 * openNextScreen, and the started flag lets that happen only once. From there control goes either
 * straight to routeOn or through the update dialog and onUpdateDismissed. routeOn always ends this
 * activity after starting the next one.
 */
package com.global.foodpanda.android.activities;

import android.content.Intent;
import android.os.Bundle;

import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.CountryLocalData;

import unnamed.CustomerSession;
import unnamed.FetchUpdatesRequest;
import unnamed.IntentFactory;
import unnamed.LocalizedStrings;
import unnamed.UpdateDialogFragment;
import unnamed.ViewUtils;

/**
 * Launcher. Starts the translations, update-info and configuration loads of the saved country, waits until
 * they have ended, then shows the update the update map asks for, if any (a forced one ends the app,
 * a skipped one goes on), then opens onboarding when no country or language is chosen yet, or else
 * the home screen. Launch extras go on to the next screen.
 */
public class SplashScreenActivity extends FoodPandaActivity implements UpdateDialogFragment.UpdateDialogListener {

    /**
     * Loads begun and not yet finished, counted whether or not they show the overlay.
     */
    private int pendingLoads;
    /**
     * Set by the first openNextScreen, so a later drop to zero (a new load that starts and ends)
     * does not route twice.
     */
    private boolean started;

    @Override
    protected boolean usesActionBarHome() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalizedStrings.loadResourceIds(this);
        LocalizedStrings.getInstance().fetchTranslations(this);
        ViewUtils.launchDialog(this);
        // The update map that home and the country list check (UpdateDialogFragment).
        new FetchUpdatesRequest(null, this).send();
        // No load reported a start during the calls above, so nothing will reach zero later; move
        // on now.
        if (pendingLoads == 0) {
            openNextScreen();
        }
    }

    @Override
    public void onLoadingStarted(boolean show, int messageRes) {
        super.onLoadingStarted(show, messageRes);
        pendingLoads++;
    }

    @Override
    public void onLoadingFinished(boolean show, int messageRes) {
        super.onLoadingFinished(show, messageRes);
        // The positive check keeps an unmatched finish from driving the count below zero or
        // routing early.
        if (pendingLoads > 0 && --pendingLoads == 0) {
            openNextScreen();
        }
    }

    private void openNextScreen() {
        if (started) {
            return;
        }
        started = true;
        // When a dialog is shown, routing waits for onUpdateDismissed.
        if (!UpdateDialogFragment.show(CustomerSession.getForceUpdate(), this)) {
            routeOn();
        }
    }

    @Override
    public void onUpdateDismissed(boolean isForceUpdate) {
        // The dialog's update button finishes the app before the dialog goes.
        if (isForceUpdate) {
            finish();
        } else if (!isFinishing()) {
            routeOn();
        }
    }

    private void routeOn() {
        CountryLocalData countryData = CustomerSession.getCountryData();
        // The same test as onboarding's own: a country with its languages and a chosen language.
        Intent intent;
        if (countryData != null && countryData.getCountry() != null
                && countryData.getApiConfigurationOrDefault().getLanguages() != null
                && countryData.getLanguage() != null) {
            intent = IntentFactory.createHomeIntent(this);
        } else {
            intent = IntentFactory.createOnBoardingIntent(this);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        // Finishing takes the launcher off the task, so back from the next screen does not return
        // here.
        finish();
    }
}
