/*
 * Keeps a country's local data (country, language, API configuration, city and areas) in step with
 * server responses. Public select methods update that data and post EventBus events tagged with
 * requestId, which is zero for the session's default data and random otherwise. Requests sent
 * through executeRequest carry a tag built from the same id, so cancelRequests can drop them.
 * Selecting a country loads cached data and then the API configuration, whose callback settles the
 * language, stores the data and replays any coordinates waiting in pendingLocation. Coordinates
 * resolve into city and area selections, and area lists that arrive later restore the stored areas
 * by id.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.Coordinates;
import com.global.foodpanda.android.data.models.Country;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.Language;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.reverseGeocoding.AreaReverse;
import com.global.foodpanda.android.data.models.reverseGeocoding.ReverseResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

import de.greenrobot.event.EventBus;

public class LocationController {
    /**
     * Null until a country is loaded or after selectCountry(null); the select and set methods then
     * do nothing or post only a UserEvent.
     */
    private CountryLocalData localData;
    /**
     * Passed to the location, country, configuration, city and area requests built here, and used
     * by selectCountry to show and hide the loading state.
     */
    private VisibilityListeners.VisibilityListener callback;
    /**
     * Coordinates waiting for an API configuration: set by selectCoordinates, cleared once a
     * lookup request is sent, and replayed at the end of applyConfiguration.
     */
    private Coordinates pendingLocation;
    /**
     * Zero for default data, otherwise a random non-zero long; it tags both the requests and the
     * events of this controller.
     */
    private long requestId;
    private boolean showProgress;
    private boolean isDefaultData = false;
    /**
     * When false, applyConfiguration stops after the system-locale and single-language fallbacks
     * and may leave the language unset.
     */
    private boolean autoLanguage = true;

    public LocationController(CountryLocalData localData, VisibilityListeners.VisibilityListener callback, boolean showProgress) {
        this.localData = localData;
        // Identity comparison, so only the exact session instance counts as default data; only
        // that instance is written back to CustomerSession by setLocalData.
        this.isDefaultData = (localData == CustomerSession.getCountryDataOrDefault());
        this.callback = callback;
        if (this.isDefaultData) {
            this.requestId = 0l;
        } else {
            // zero is reserved for the default data, so pick any other random id
            Random randomGenerator = new Random();
            this.requestId = randomGenerator.nextLong();
            while(this.requestId == 0l) {
                this.requestId = randomGenerator.nextLong();
            }
        }
        this.showProgress = showProgress;
    }

    public LocationController(VisibilityListeners.VisibilityListener callback, boolean showProgress) {
        this(CustomerSession.getCountryDataOrDefault(), callback, showProgress);
    }

    public void initialize(String countryDefaultCode) {
        // Runs only when no country has been selected yet and a fallback code is supplied;
        // otherwise the stored selection stands and no country list is fetched. The stored URL is
        // kept until selectCountry stores the URL of the country found in the list.
        if (countryDefaultCode != null && PreferencesStore.getSelectedCountryCode() == null) {
            PreferencesStore.setSelectedCountry(countryDefaultCode, PreferencesStore.getSelectedCountryUrl());
            executeRequest(new CountryListRequest(callback, new CountryCallback()));
        }
    }

    private void executeRequest(FoodpandaRequest<?> request) {
        executeRequest(request, null);
    }

    private void executeRequest(FoodpandaRequest<?> request, String tag) {
        executeRequest(request, tag, showProgress);
    }

    /**
     * Every request sent here gets LOW priority and a tag containing this controller's id;
     * showProgress only decides whether prefetch is called first.
     */
    private void executeRequest(FoodpandaRequest<?> request, String tag, boolean showProgress) {
        String requestTag = null;
        if (tag == null) {
            requestTag = getRequestTag();
        } else {
            // For tag "area_request" and requestId 0 the tag becomes "area_request_0_".
            requestTag = tag + getRequestTag();
            // Prefixed tags can also be cancelled by prefix, as selectCity does for "area_request",
            // because cancelRequestsByTagPart matches any part of a tag.
        }

        if (showProgress) {
            request.prefetch();
        }

        if (requestTag != null) {
            request.setTag(requestTag);
        }
        request.setPriority(Request.Priority.LOW);
        request.send();
    }

    private String getRequestTag() {
        // The surrounding underscores keep ids apart under part matching: "_4_" is not found in
        // "_42_".
        return "_" + requestId + "_";
    }

    public void cancelRequests() {
        String tag = getRequestTag();
        // Because tags are matched by part, this also cancels this controller's requests that were
        // sent with a prefix such as area_request.
        ViewUtils.cancelRequestsByTagPart(tag);
    }

    private void applyConfiguration(ApiConfiguration configuration) {
        // Does nothing if either the configuration or localData is null, and pendingLocation is
        // then not replayed.
        if (configuration != null && localData != null) {
            Language language = localData.getLanguage();
            // If on current data country supports language continue
            if (language != null && configuration.getLanguages() != null && configuration.getLanguages().size() > 0) {
                boolean inCountryLanguages = false;
                for (Language countryLanguage : configuration.getLanguages()) {
                    if (countryLanguage.equals(language)) {
                        inCountryLanguages = true;
                        break;
                    }
                }
                // Language.equals decides membership, and an unlisted stored language is dropped
                // so the fallbacks below can choose one. A null or empty language list leaves the
                // stored language unchecked.
                if (!inCountryLanguages) {
                    language = null;
                }
            }

            // Fallback language data
            if (language == null) {
                // we don't have a country/language in session
                if (localData.getLanguage() == null) {
                    // try to get system language
                    language = ViewUtils.findLanguageByPrefix(Locale.getDefault().getLanguage(), configuration.getLanguages());
                }
                // use the only language the country offers
                if (language == null && configuration.getLanguages() != null && configuration.getLanguages().size() == 1) {
                    language = configuration.getLanguages().get(0);
                }

                // With autoLanguage false and no match so far, language stays null: localData
                // keeps its previous language, and the LanguageEvent below carries null.
                if (this.autoLanguage) {
                    if (language == null) {
                        // try to get default country language
                        language = ViewUtils.findLanguageByCode(configuration.getDefaultLanguageCode(), configuration.getLanguages());
                    }

                    // still nothing: take the first available language or build one
                    if (language == null) {
                        if (configuration.getLanguages() != null && configuration.getLanguages().size() > 0) {
                            language = configuration.getLanguages().get(0);
                        } else {
                            // Used when the configuration lists no languages: the language is
                            // built from "en_" plus the default language name, with an empty
                            // string and 0 as the other arguments.
                            language = new Language("en_" + configuration.getDefaultLanguageName(), "",0);
                        }
                    }
                }

                if (language != null) {
                    localData.setLanguage(language);
                }
            }

            // Posted even when the language did not change, carrying the final choice, which may
            // be null.
            EventBus.getDefault().post(new LanguageEvent(language, requestId));
            localData.setApiConfiguration(configuration);
            // Stores localData in CustomerSession after the configuration has been set on it.
            persistLocalData();

            if (localData.getCountry() != null && localData.getCountry().getCode() != null && language != null) {
                TrackingHelper.storeSetting(localData.getCountry().getCode(), language.getLanguageCode());
            }

            EventBus.getDefault().post(new UserEvent(requestId));
            // Coordinates requested before any configuration existed are resolved now.
            // requestLocation clears pendingLocation once it sends the lookup, so this does not
            // repeat.
            if (pendingLocation != null) {
                requestLocation(pendingLocation);
            }
        }
    }

    private void persistLocalData() {
        CustomerSession.setCountryData(localData);
    }

    public void selectCoordinates(double lat, double lng) {
        // Kept in pendingLocation so that, if no configuration is loaded yet, applyConfiguration
        // can retry the coordinates after loadCountryData.
        pendingLocation = new Coordinates();
        pendingLocation.setLatitude(lat);
        pendingLocation.setLongitude(lng);

        requestLocation(pendingLocation);
    }

    public boolean selectArea(Area a) {
        return selectAreaAt(a, null);
    }

    /**
     * location is null when called from selectArea, which skips the tracking call.
     */
    private boolean selectAreaAt(Area a, Coordinates location) {
        if (a != null && localData != null) {
            if (a.getCityId() > 0) {
                City c = new City();
                c.setId(a.getCityId());
                c.setName(a.getCityName());

                // A different city resets all areas through selectCity before the new ones are set
                // below.
                if (!c.equals(localData.getEffectiveCity())) {
                    selectCity(c, true);
                }
            }
            if (location != null && localData.getEffectiveCity() != null) {
                TrackingHelper.onLocationSet(a, localData.getEffectiveCity(), location.getLatitude(), location.getLongitude());
            }
            // Example: area 12 with parent 5 ends with default area 5 and selected area 12.
            if (a.getParentId() > 0) {
                // area has a parent area, select it as area
                Area primary = new Area();
                primary.setId(a.getParentId());
                primary.setName(a.getParentName());

                this.setArea(primary, true);
            }
            // Must follow setArea above: its retrieveSubareas path sets the selected area to null,
            // which would otherwise erase a.
            setDeliveryArea(a, true);
            return true;
        }
        return false;
    }

    public void selectCity(City city, boolean checkAreas) {
        if (this.localData != null) {
            if (checkAreas) {
                // Stops area-list requests still in flight, so a list fetched for the previous
                // city cannot restore areas after they are cleared.
                ViewUtils.cancelRequestsByTagPart("area_request");
                if (this.localData != null) {
                    this.localData.setDefaultArea(null);
                    this.localData.setSelectedArea(null);
                    this.localData.setPrimaryArea(null);

                    // The int in AreaEvent matches the field that changed (1 primary, 2 default, 3
                    // selected area), as the setters in this class pair them. All three are posted
                    // before the CityEvent.
                    EventBus.getDefault().post(new AreaEvent(null, true, 2, requestId));
                    EventBus.getDefault().post(new AreaEvent(null, true, 3, requestId));
                    EventBus.getDefault().post(new AreaEvent(null, true, 1, requestId));
                }
            }
            this.localData.setCity(city);
            EventBus.getDefault().post(new CityEvent(city, checkAreas, requestId));
        }
    }

    public void setArea(Area area, boolean retrieveSubareas) {
        if (localData != null) {
            localData.setDefaultArea(area);
            // Changing the default area also drops the stored address.
            localData.setAddress(null);

            if (retrieveSubareas) {
                // Clears the selected area too, posting its event before the default-area event
                // below.
                setDeliveryArea(null, true);
            }

            EventBus.getDefault().post(new AreaEvent(area, retrieveSubareas, 2, requestId));
        } else {
            EventBus.getDefault().post(new UserEvent(requestId));
        }
    }

    public void setDeliveryArea(Area area, boolean retrieveSubareas) {
        if (localData != null) {
            localData.setSelectedArea(area);
            EventBus.getDefault().post(new AreaEvent(area, retrieveSubareas, 3, requestId));
        } else {
            EventBus.getDefault().post(new UserEvent(requestId));
        }
    }

    /**
     * Returns false, changing nothing, when the response or localData is null.
     */
    private boolean applyReverseResponse(ReverseResponse location, Coordinates request) {
        if (location != null && localData != null) {
            // The ReverseResponse itself is used as the city; a different city clears the areas
            // first.
            if (!location.equals(localData.getEffectiveCity())) {
                this.selectCity(location, true);
            }

            AreaReverse reverse = location.getMainArea();
            if (reverse != null) {
                AreaReverse sub  = reverse.getSubArea();
                if (sub == null) {
                    setArea(reverse.toArea(), true);
                } else {
                    // selectParentArea may call setArea itself, even with null when no stored
                    // default matches, so setArea(sub) comes after it to have the final say.
                    selectParentArea(reverse.toArea(), true);
                    setArea(sub.toArea(), true);
                }

                if (request != null && localData.getEffectiveCity() != null && localData.getEffectiveCity().getName() != null) {
                    // Tracks the most specific area found: the sub-area if present, otherwise the
                    // main one.
                    TrackingHelper.onLocationSet(sub != null ? sub.toArea() : reverse.toArea(), localData.getEffectiveCity(), request.getLatitude(), request.getLongitude());
                }
            }

            // Returns true even when no main area came back, in which case only the city is set.
            return true;
        }
        return false;
    }

    public void selectParentArea(Area area, boolean retrieveSubareas) {
        if (localData != null) {
            localData.setPrimaryArea(area);
            EventBus.getDefault().post(new AreaEvent(area, retrieveSubareas, 1, requestId));

            // Decides the default area: the parent itself when its sub-area list is empty, the
            // listed sub-area with the stored default's id, otherwise null. Example: stored
            // default id 7 and sub-areas 5 and 7 select sub-area 7 without refetching.
            boolean foundSubArea = false;
            if (area != null && area.getSubAreas() != null) {
                if (area.getSubAreas().size() == 0) {
                    setArea(area, true);
                    foundSubArea = true;
                } else {
                    if (localData.getDefaultArea() != null) {
                        Area defaultArea = null;
                        for (Area currentArea : area.getSubAreas()) {
                            if (currentArea.getId() == localData.getDefaultArea().getId()) {
                                defaultArea = currentArea;
                                break;
                            }
                        }
                        if (defaultArea != null) {
                            this.setArea(defaultArea, false);
                            foundSubArea = true;
                        }
                    }
                }
            }

            // Also reached for a null area, a null sub-area list or no stored default;
            // setArea(null, true) then clears both the default and the selected area.
            if (!foundSubArea) {
                setArea(null, true);
            }
        } else {
            EventBus.getDefault().post(new UserEvent(requestId));
        }
    }

    private void requestLocation(Coordinates location) {
        FoodpandaRequest<?> request = null;
        if (localData != null && localData.getApiConfiguration() != null && location != null) {

            // Chooses the lookup from the configuration: an area search when the country has areas
            // or sub-areas, reverse geocoding otherwise.
            if (localData.getApiConfiguration().hasAreaOrSubarea()) {
                request = new AreaByLocationRequest(location.getLatitude(), location.getLongitude(), callback, new AreaLocationCallback(location));
            } else {
                // reverse geocode the coordinates
                request = new ReverseGeocodeRequest(location.getLatitude(), location.getLongitude(), callback, new ReverseCallback(location));
            }

            // Cleared before sending, so applyConfiguration does not resend the same coordinates.
            pendingLocation = null;
            executeRequest(request);
        } else if (localData != null && localData.getCountry() != null) {
            this.loadCountryData(localData.getCountry());
        }
    }

    public void selectDefaultCountry(ArrayList<Country> countries) {
        String countryDefaultCode = PreferencesStore.getSelectedCountryCode();
        if (TextUtils.isEmpty(countryDefaultCode)) {
            String defaultCountry = ViewUtils.getSimCountryCode(FoodpandaApplication.getAppContext());
            countryDefaultCode = defaultCountry;
        }
        // Prefers the stored country code, then the SIM's country code; if neither names a country
        // in the list, nothing is selected.
        Country country = ViewUtils.findCountryByCode(countryDefaultCode, countries);

        if (country != null) {
            selectCountry(country);
        }
    }

    public void selectCountry(Country country) {
        boolean countryChanged = true;
        boolean otherShowProgress = false;
        if (country != null) {
            // Compared with the stored selection before it is overwritten below; country.getCode()
            // must not be null.
            countryChanged = !country.getCode().equals(PreferencesStore.getSelectedCountryCode());
            if (countryChanged) {
                if (callback != null) {
                    callback.onLoadingStarted(showProgress, R.string.NEXTGEN_LOADING_CONFIGURATION);
                    otherShowProgress = true;
                }

                // Only a real country change clears caches, sends a VoucherPushRequest built with
                // null and resets the tracking parameters.
                ViewUtils.clearCaches();
                VoucherPushRequest pushRequest = new VoucherPushRequest(null);
                pushRequest.send();

                TrackingHelper.clearParams();
            }

            // Stored even when the code is unchanged, so an updated URL for the same code is kept.
            PreferencesStore.setSelectedCountry(country.getCode(), country.getUrl());
            loadCountryData(country);

            // onLoadingFinished is called only when onLoadingStarted was, so the two stay paired.
            if (otherShowProgress) {
                callback.onLoadingFinished(showProgress, R.string.NEXTGEN_LOADING_CONFIGURATION);
            }
        } else {
            // A null country clears the local data; countryChanged is still true, so
            // CountryChangedEvent is posted.
            setLocalData(null);
        }

        if (countryChanged) {
            EventBus.getDefault().post(new CountryChangedEvent());
        }
    }

    private void loadCountryData(Country country) {
        if (country != null) {
            // Reloads from CustomerSession's per-country cache when there is no data, no country,
            // no configuration or a different country; otherwise the current data is kept.
            if (localData == null || localData.getCountry() == null || localData.getApiConfiguration() == null || !localData.getCountry().equals(country)) {
                CountryLocalData cachedLocal = CustomerSession.loadCountryData(country.getCode());
                if (!this.isDefaultData) {
                    // Controllers not bound to the session data take cachedLocal.copy() instead of
                    // the instance CustomerSession returned.
                    cachedLocal = cachedLocal.copy();
                }
                cachedLocal.setCountry(country);

                setLocalData(cachedLocal);
            }
            // The local name callback shadows the field, which is why the request is given
            // this.callback as its listener.
            ConfigurationCallback callback = new ConfigurationCallback();
            ApiConfigurationRequest request = new ApiConfigurationRequest(this.callback, callback, false, country.getCode());
            request.setPending(true);
            // The configuration is requested every time, even when the local data was kept.
            executeRequest(request);
        }
    }

    public void selectLanguage(Language language) {
        if (language != null) {
            // localData must be set before calling this, since current is used without a null
            // check.
            CountryLocalData current = this.localData;
            // Languages are compared by code only; an instance with the same code replaces the
            // stored one without clearing caches or posting events.
            if (current.getLanguage() != null && current.getLanguage().getLanguageCode().equals(language.getLanguageCode())) {
                // same language, only update the instance
                current.setLanguage(language);
            } else {
                current.setLanguage(language);

                ViewUtils.clearCaches();
                EventBus.getDefault().post(new LanguageEvent(language, requestId));

                if (current.getCountry() != null && current.getCountry().getCode() != null) {
                    TrackingHelper.storeSetting(current.getCountry().getCode(), language.getLanguageCode());
                }
                // After a real change, the city and area lists are fetched again.
                loadLocationData();
            }
        }
    }

    public void loadLocationData() {
        if (localData != null) {
            if (localData.getEffectiveCity() != null) {
                // Sent directly rather than through executeRequest, so here it gets no tag or LOW
                // priority and cancelRequests does not reach it.
                GetCitiesRequest request = new GetCitiesRequest(callback, new CityCallback());
                request.send();
            }

            // The area list is fetched only when a primary or default area is stored to restore;
            // its tag prefix lets selectCity cancel it.
            if (localData.getPrimaryArea() != null || localData.getDefaultArea() != null) {
                CityAreaListRequest async = new CityAreaListRequest(localData.getEffectiveCity(), callback, new AreaCallback());
                executeRequest(async, "area_request");
            }
        }
    }

    private void restoreArea(ArrayList<Area> areas) {
        // Runs only when a primary area is stored: its id is looked up in the fresh list, and the
        // fresh instance, with its sub-areas, is applied.
        if (areas != null && localData != null && localData.getPrimaryArea() != null) {
            Area primary = localData.getPrimaryArea();
            boolean found = false;
            for (Area area : areas) {
                if (area.getId() == primary.getId()) {
                    selectParentArea(area, false);
                    found = true;
                    break;
                }
            }
            if (!found) {
                // The stored primary area is not in the list, so the primary, default and selected
                // areas are cleared.
                selectParentArea(null, true);
            }
        }
    }

    private void restoreSubArea(ArrayList<Area> areas) {
        ArrayList<Area> result = new ArrayList<>();
        if (areas != null) {
            // Flattens one level: each area is followed by its sub-areas, and each parent's
            // sub-area list is emptied. Example: [A with B and C, D] becomes [A, B, C, D] before
            // sorting.
            for (Area area : areas) {
                result.add(area);
                if (area.getSubAreas() != null) {
                    result.addAll(area.getSubAreas());
                    area.getSubAreas().clear();
                }
            }
        }

        // Uses Area's natural ordering.
        Collections.sort(result);

        if (localData != null && localData.getDefaultArea() != null) {
            Area primary = localData.getDefaultArea();
            boolean found = false;
            for (Area area : result) {
                if (area.getId() == primary.getId()) {
                    setArea(area, false);
                    found = true;
                    break;
                }
            }
            // A null list leaves result empty, so a stored default area is cleared here too.
            if (!found) {
                setArea(null, true);
            }
        }
    }

    class AreaLocationCallback implements ResponseListener<PagedResponse<Area>> {
        /**
         * The coordinates the lookup was made for, passed on for the tracking call in
         * selectAreaAt.
         */
        private final Coordinates location;

        public AreaLocationCallback(Coordinates location) {
            this.location = location;
        }

        @Override
        public void onError(VolleyError error) {
            // Errors and empty results both show the same location-not-supported message.
            ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_LOCATION_NOT_SUPPORTED);
        }

        @Override
        public void onResponse(PagedResponse<Area> response) {
            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                // Only the first area of the page is used; its name shadows the location field,
                // hence this.location below.
                final Area location = response.getItems().get(0);
                selectAreaAt(location, this.location);
            } else {
                ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_LOCATION_NOT_SUPPORTED);
            }
        }
    }

    class ReverseCallback implements ResponseListener<PagedResponse<ReverseResponse>> {
        private final Coordinates location;

        public ReverseCallback(Coordinates location) {
            this.location = location;
        }

        @Override
        public void onError(VolleyError error) {
            ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_LOCATION_NOT_SUPPORTED);
        }

        @Override
        public void onResponse(PagedResponse<ReverseResponse> response) {
            if (response != null && response.getItems() != null && response.getItems().size() > 0) {
                // Only the first reverse-geocoding result is applied.
                ReverseResponse location = response.getItems().get(0);
                applyReverseResponse(location, this.location);
            } else {
                ViewUtils.showStringResource(FoodpandaApplication.getAppContext(), R.string.NEXTGEN_LOCATION_NOT_SUPPORTED);
            }
        }
    }

    class AreaCallback implements ResponseListener<PagedResponse<Area>> {
        private AreaCallback() {}

        /**
         * Errors are ignored, and the stored areas stay as they were.
         */
        @Override
        public void onError(VolleyError error) {

        }

        @Override
        public void onResponse(PagedResponse<Area> response) {
            if (response != null && localData != null && localData.getApiConfiguration() != null) {
                // In area mode a primary area is restored, and in sub-area mode a default area is
                // restored from the flattened list; with neither, the response is ignored.
                if (localData.getApiConfiguration().isLocationHasArea()) {
                    restoreArea(response.getItems());
                } else if (localData.getApiConfiguration().isLocationHasSubarea()) {
                    restoreSubArea(response.getItems());
                }
            }
        }
    }

    class CityCallback implements ResponseListener<ArrayList<City>> {
        private CityCallback() {}

        @Override
        public void onError(VolleyError error) {

        }

        @Override
        public void onResponse(ArrayList<City> cities) {
            if (localData != null && localData.getEffectiveCity() != null) {
                // The city is matched by id in the fresh list. A found instance replaces the
                // stored one without touching areas, and a missing city clears the city and areas.
                City city = ViewUtils.findCityById(localData.getEffectiveCity().getId(), cities);
                if (city != null) {
                    selectCity(city, false);
                } else {
                    selectCity(null, true);
                }
            }
        }
    }

    class ConfigurationCallback implements ResponseListener<ApiConfiguration> {
        private ConfigurationCallback() {}

        @Override
        public void onError(VolleyError error) {
            // On failure the stored configuration is applied again; if that is null,
            // applyConfiguration does nothing.
            applyConfiguration(localData.getApiConfiguration());
        }

        @Override
        public void onResponse(ApiConfiguration configuration) {
            if (configuration != null) {
                applyConfiguration(configuration);
            } else {
                // A null body is handled the same way as an error.
                applyConfiguration(localData.getApiConfiguration());
            }
        }
    }

    class CountryCallback implements ResponseListener<ArrayList<Country>> {
        private CountryCallback() {}

        @Override
        public void onError(VolleyError error) {

        }

        @Override
        public void onResponse(ArrayList<Country> response) {
            // Because initialize already stored this code, selectCountry sees no change when the
            // country is found, so no caches are cleared and no CountryChangedEvent is posted.
            selectDefaultCountry(response);
        }
    }

    public CountryLocalData getLocalData() {
        return localData;
    }

    public void setLocalData(CountryLocalData localData) {
        this.localData = localData;

        // Only the controller bound to the session data writes back; clearing it also logs out a
        // signed-in user.
        if (isDefaultData) {
            CustomerSession.setCountryData(localData);
            if (localData == null && CustomerSession.isLoggedIn()) {
                CustomerSession.logout();
            }
        }
        // Listeners then get a snapshot of the city and all three areas with retrieve flags false,
        // all null when localData is null.
        EventBus.getDefault().post(new UserEvent(requestId));
        City city = null;
        Area home = null;
        Area area = null;
        Area parent = null;

        if (this.localData != null) {
            city = this.localData.getEffectiveCity();
            home = this.localData.getDefaultArea();
            area = this.localData.getSelectedArea();
            parent = this.localData.getPrimaryArea();
        }
        EventBus.getDefault().post(new CityEvent(city, false, requestId));
        EventBus.getDefault().post(new AreaEvent(home, false, 2, requestId));
        EventBus.getDefault().post(new AreaEvent(area, false, 3, requestId));
        EventBus.getDefault().post(new AreaEvent(parent, false, 1, requestId));
    }

    /**
     * Events posted by this controller carry the same id, so callers can match events and tags to
     * it.
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * Returns this so the call can be chained after the constructor; it only affects later
     * applyConfiguration calls.
     */
    public LocationController setAutoLanguage(boolean autoLanguage) {
        this.autoLanguage = autoLanguage;
        return this;
    }
}
