/*
 * Settings screen with rows for image downloading, country, language and push notifications, plus
 * the app version. Row contents are refreshed from CustomerSession and their listeners set again
 * on every resume. The country and language pickers open as child dialogs and report back through
 * onCountrySelected and onLanguageSelected, which pass the choice to a LocationController and
 * update the row text. A LanguageEvent replaces the whole screen with a new instance.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.SettingsRow;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.Language;

public class SettingsFragment extends MenuFragment implements CompoundButton.OnCheckedChangeListener, CountryPickerFragment.CountryPickerListener, LanguagePickerFragment.LanguagePickerListener {

	private SettingsRow loadImagesRow;
	private SettingsRow countryRow;
	private SettingsRow languageRow;
	private SettingsRow pushNotificationsRow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		loadImagesRow = (SettingsRow) view.findViewById(R.id.settings_load_images_row);
		countryRow = (SettingsRow) view.findViewById(R.id.settings_country_row);
		languageRow = (SettingsRow) view.findViewById(R.id.settings_language_row);
		pushNotificationsRow = (SettingsRow) view.findViewById(R.id.settings_push_notifications_row);

        FoodPandaTextView appVersionTextView = (FoodPandaTextView) view.findViewById(R.id.appVersionTextView);
        setupVersionText(appVersionTextView);
		return view;
	}

    /**
     * With no version name the label is hidden; otherwise the app name and version are formatted
     * into it.
     */
    private void setupVersionText(FoodPandaTextView textView){
        String versionName = ViewUtils.getAppVersionName();
        if(TextUtils.isEmpty(versionName)){
            textView.setVisibility(View.GONE);
        } else {
            textView.setCustomTextFormat(R.string.NEXTGEN_VERSION_PARAM, getString(R.string.NEXTGEN_APP_NAME), versionName);
        }

    }

	@Override
	public void onResume() {
		super.onResume();
        // refreshRows runs before setupListeners, so on the first resume the image row is checked
        // before its change listener is attached.
        refreshRows();
        setupListeners();
	}

    private void refreshRows() {
        // The language row is hidden when the current country has fewer than two languages or
        // none.
        if(isSingleCountry()){
            languageRow.setVisibility(View.GONE);
        } else {
            languageRow.setVisibility(View.VISIBLE);
        }
        
        if(CustomerSession.shouldDownloadImages()){
            loadImagesRow.setChecked(true);
        } else {
            loadImagesRow.setChecked(false);
        }

        CountryLocalData localData = CustomerSession.getCountryData();
        if(localData != null) {
            showLanguage(localData.getLanguage());
            showCountry(localData.getCountry());
        }
    }

    private void setupListeners() {
        countryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCountryPicker();
            }
        });
        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLanguagePicker();
            }
        });

        pushNotificationsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
            }
        });

        loadImagesRow.setOnCheckedChangeListener(this);
    }

    /**
     * A null language list counts as single-country, as does a list with zero or one entry.
     */
    private boolean isSingleCountry(){
        return CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages() == null ||
                CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages().size() < 2;
    }

    /**
     * A null language or name leaves the row's earlier indicator text in place.
     */
    private void showLanguage(Language lang) {
        if(lang != null) {
            String langStr = lang.getName();
            if(langStr != null) {
                languageRow.setIndicatorText(langStr);
            }
        }
    }

    private void showCountry(Country count) {
        if(count != null) {
            String countryStr = count.getName();
            if(countryStr != null) {
                countryRow.setIndicatorText(countryStr);
            }
        }
    }

    /**
     * The tag lookup keeps a second picker from opening; without saved country data the picker
     * gets null as its starting country.
     */
    private void openCountryPicker() {
        CountryLocalData countryLocalData = CustomerSession.getCountryData();

        CountryPickerFragment countryPicker = (CountryPickerFragment) getChildFragmentManager().findFragmentByTag("countryPicker");
        if(countryPicker == null){
            countryPicker = CountryPickerFragment.newInstance(countryLocalData == null ? null : countryLocalData.getCountry());
            countryPicker.setShouldDismiss(true);
            showDialog(countryPicker, "countryPicker", getChildFragmentManager());
        }

    }

    /**
     * Unlike the country picker, the language picker opens only when country data has been saved.
     */
    private void openLanguagePicker() {
        CountryLocalData countryLocalData = CustomerSession.getCountryData();

        if(countryLocalData != null){
            LanguagePickerFragment languagePicker = (LanguagePickerFragment) getChildFragmentManager().findFragmentByTag("language_picker");

            if(languagePicker == null){
                languagePicker = LanguagePickerFragment.newInstance(countryLocalData.getLanguage());
                languagePicker.setShouldDismiss(true);
                showDialog(languagePicker, "language_picker", getChildFragmentManager());
            }

        }
    }

    /**
     * Builds an intent for this app's system details page: from API 9 the standard details action
     * with a package URI, below that an explicit settings component with the package name in an
     * extra whose key depends on the API level.
     */
    private void openAppSettings(){
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        String packageName = FoodpandaApplication.getAppContext().getPackageName();
        if (apiLevel >= 9) { // 2.3 and above
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else { // below 2.3
            final String appPkgName = (apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName");

            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(appPkgName, packageName);
        }

        try {
            final PackageManager packageManager =  getActivity().getPackageManager();

            // The intent is started only when something can handle it, and a failed start is
            // logged rather than thrown.
            if (IntentFactory.canResolveIntent(packageManager, intent)) {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException noAppEx) {
            Logger.logException(noAppEx.getMessage(), noAppEx);
        }
    }

    @Override
	public String getTitle(Context context) {
		return LocalizedStrings.getInstance().translate(context, null, titleCallback, R.string.NEXTGEN_SETTINGS);
	}

    @Override
    public void onLanguageSelected(Language language) {
        // The language goes to a LocationController made with false as its second argument, and
        // the row shows the new name at once.
        new LocationController(parentListener, false).selectLanguage(language);
        showLanguage(language);
    }

    @Override
    public void onCountrySelected(Country newCountry) {
        // The country is reloaded unless the same code is already saved along with an API
        // configuration. For example, picking the current country after its configuration has
        // loaded skips the reload. A reload also clears age verification, and the paging listener
        // is told to reload in either case.
        CountryLocalData countryLocalData = CustomerSession.getCountryData();
        boolean refresh = true;

        if(countryLocalData != null && countryLocalData.getCountry() != null && countryLocalData.getCountry().getCode().equals(newCountry.getCode()) && countryLocalData.getApiConfiguration() != null) {
            refresh = false;
        }

        if (refresh) {
            new LocationController(parentListener, true).selectCountry(newCountry);
            PreferencesStore.setAgeVerification(false);
        }

        if (pagingListener != null) {
            pagingListener.onReload();
        }
        
        showCountry(newCountry);
    }

    /**
     * Rebuilds the screen as a new SettingsFragment under this fragment's tag, so every row is set
     * up from scratch.
     */
    public void onEvent(LanguageEvent event){
        reloadSettings();
    }

    private void reloadSettings(){
        SettingsFragment settingsFragment = new SettingsFragment();
        showFragmentWhenReady(settingsFragment, getTag(), false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch state is written straight to CustomerSession, and refreshRows reads it back
        // on the next resume.
        CustomerSession.setShouldDownloadImages(isChecked);
    }

    @Override
	protected String getScreenName() {
		return "Settings Screen";
	}
}
