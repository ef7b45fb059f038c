/*
 * Shows a customer location as up to four tappable text fields (city, district, area, address)
 * plus a GPS button, and reads and writes that location through the LocationController supplied by
 * the bound listener. Which fields appear depends on flags in the country's ApiConfiguration, and
 * each field's text comes from CountryLocalData unless an event passes a value in. Until bind sets
 * a listener, every visibility check returns false, so all four fields stay hidden. The view
 * subscribes to the default EventBus when built, redraws fields on city, area, country and user
 * events, and unsubscribes and drops the listener when detached. Taps are checked for missing
 * earlier choices before they become picker requests, and validate and getParams read the same
 * local data to check and export the selection.
 */
package com.global.foodpanda.android.custom.views.address;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.support.v4.util.ObjectsCompat;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Address;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.City;
import com.global.foodpanda.android.data.models.CountryLocalData;
import com.global.foodpanda.android.data.models.configuration.ApiConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormConfiguration;
import com.global.foodpanda.android.data.models.configuration.FormElement;

import java.util.TreeMap;

import unnamed.AreaEvent;
import unnamed.CityEvent;
import unnamed.CountryChangedEvent;
import unnamed.CustomerSession;
import de.greenrobot.event.EventBus;
import unnamed.LocationController;
import unnamed.TimestampedEvent;
import unnamed.UserEvent;
import unnamed.ViewUtils;

/**
 * Each constructor funnels into initViews, so the buttons are wired and the bus subscription
 * exists as soon as the view is built.
 */
public class AddressView extends FrameLayout implements View.OnClickListener {

    private FoodPandaTextView cityButton;
    private FoodPandaTextView districtButton;
    private FoodPandaTextView areaButton;
    private FoodPandaTextView addressButton;

    /**
     * Set by bind and cleared on detach; while null, the isXVisible helpers return false,
     * getLocalData falls back to the session's country data, and picker requests are dropped.
     */
    private AddressViewListener listener;

    private FoodPandaTextView gpsButton;

    /**
     * Chooses which stored values fill empty fields: when true, city uses getEffectiveCity and
     * area uses getSelectedArea; when false, they use getCity and getDefaultArea.
     */
    private boolean useAlternateLocation = false;

    private FormElement formElement;

    /**
     * Callback contract between this view and its host screen; the host owns the
     * LocationController whose data every field reads.
     */
    public interface AddressViewListener {

        /**
         * Receives the numeric picker type chosen in onClick, only after that tap's prerequisite
         * checks pass.
         */
        void onPickerRequested(int type);

        /**
         * Called from an area or address event, never from a click.
         */
        void onAddressChanged();

        LocationController getAddressController();
    }

    public AddressView(Context context) {
        super(context);
        initViews();
    }

    public AddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflates into this view itself, so the IDs below resolve inside the inflated layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.address_area_layout, this);

        gpsButton = view.findViewById(R.id.address_view_gps_button);
        cityButton = view.findViewById(R.id.cityButton);
        cityButton.setOnClickListener(this);
        districtButton = view.findViewById(R.id.districtButton);
        districtButton.setOnClickListener(this);

        areaButton = view.findViewById(R.id.areaButton);
        areaButton.setOnClickListener(this);

        addressButton = view.findViewById(R.id.addressButton);
        addressButton.setOnClickListener(this);

        // At this point listener is still null, so every visibility helper returns false and
        // resetViews hides all four fields.
        resetViews();
        // The guard keeps a second register call from running while a subscription already exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Passing null to each updater makes it read its value from the current local data instead of
     * from an event.
     */
    public void resetViews() {

        updateCityText(null);
        updateDistrictText(null);
        updateAreaText(null);
        updateAddressText(null);
        // Runs after the updaters so that separators match the visibility they have just set.
        hideEmptySeparators(this);

    }

    /**
     * Hides all four fields, then shows only those named by the customer address form and allowed
     * by the configuration flags. The address button has no matching case here, so it stays GONE.
     * When there is no form configuration, visibility is left as it was.
     */
    public void updateVisibility() {
        ApiConfiguration apiConfiguration = getLocalData().getApiConfiguration();
        FormConfiguration formConfiguration = apiConfiguration.getCustomerAddressConfiguration();

        if (formConfiguration != null) {
            areaButton.setVisibility(GONE);
            cityButton.setVisibility(GONE);
            addressButton.setVisibility(GONE);
            districtButton.setVisibility(GONE);

            for (FormElement formElement : formConfiguration.getFormElements()) {
                if (formElement == null) {
                    continue;
                }
                String key = formElement.getFieldName();
                // Field names match case-insensitively, so "City" and "city" both show the city
                // button. The area and district fields both depend on isLocationHasSubarea.
                if (key.equalsIgnoreCase("areas") && apiConfiguration.isLocationHasSubarea())
                    areaButton.setVisibility(VISIBLE);
                else if (key.equalsIgnoreCase("city") && apiConfiguration.isLocationHasCity())
                    cityButton.setVisibility(VISIBLE);
                else if (key.equalsIgnoreCase("district") && apiConfiguration.isLocationHasSubarea())
                    districtButton.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The listener's controller data takes priority whenever a listener is bound; the session
     * default is only used before bind or after detach.
     */
    private CountryLocalData getLocalData() {

        CountryLocalData result = CustomerSession.getCountryDataOrDefault();

        if (listener != null) {
            result = listener.getAddressController().getLocalData();
        }

        return result;

    }

    /**
     * Does nothing until the button is inflated. When the city flag is off, the button is hidden
     * whatever city is passed.
     */
    private void updateCityText(City city) {
        if (cityButton != null) {
            if (isCityVisible()) {
                if (city == null) {
                    CountryLocalData countryLocalData = getLocalData();

                    if (countryLocalData != null) {
                        if (useAlternateLocation) {
                            city = countryLocalData.getEffectiveCity();
                        } else {
                            city = countryLocalData.getCity();
                        }
                    }
                }

                // A null city, including one with no local data to fall back on, clears the text
                // rather than leaving the old value.
                String cityText = city != null ? city.toString() : "";

                cityButton.setText(cityText);
                cityButton.setVisibility(VISIBLE);
            } else cityButton.setVisibility(GONE);

        }

    }

    /**
     * An explicit area from an event wins; otherwise the primary area stored in local data fills
     * the field.
     */
    private void updateDistrictText(Area area) {
        if (districtButton != null) {
            if (isDistrictVisible()) {
                districtButton.setVisibility(VISIBLE);

                if (area == null) {
                    CountryLocalData countryLocalData = getLocalData();

                    if (countryLocalData != null) {
                        area = countryLocalData.getPrimaryArea();
                    }
                }
                String areaText = area != null ? area.toString() : "";
                districtButton.setText(areaText);
            } else {
                districtButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The area text is shown only when the district (primary area) is valid for the configuration.
     * Otherwise the button gets the not-required resource, and areaText stays empty.
     */
    private void updateAreaText(Area area) {

        if (areaButton != null) {
            if (isAreaVisible()) {
                areaButton.setVisibility(VISIBLE);
                String areaText = "";


                CountryLocalData countryLocalData = getLocalData();

                // Unlike city and district, the fallback here also depends on
                // useAlternateLocation: selected area when true, default area when false.
                if (area == null && countryLocalData != null) {
                    if (useAlternateLocation) {
                        area = countryLocalData.getSelectedArea();
                    } else {
                        area = countryLocalData.getDefaultArea();
                    }
                }

                Area districtArea = null;
                if (countryLocalData != null) {
                    districtArea = countryLocalData.getPrimaryArea();
                }

                if (countryLocalData != null) {
                    if (ViewUtils.isAreaValid(districtArea, countryLocalData.getApiConfiguration())) {
                        if (area != null) {
                            areaText = area.getName();
                        }
                    } else {
                        areaButton.setCustomText(R.string.NEXTGEN_NOT_REQUIRED);
                    }
                }
                areaButton.setText(areaText);
            } else {
                areaButton.setVisibility(GONE);
            }

        }
    }

    /**
     * The text comes from the area, through a fallback chain that depends on whether the country
     * is postcode-based.
     */
    private void updateAddressText(Area area) {

        if (addressButton != null) {
            if (isAddressVisible()) {
                addressButton.setVisibility(VISIBLE);
                if (area == null) {
                    CountryLocalData countryLocalData = getLocalData();

                    if (countryLocalData != null) {
                        // The address is the selected (delivery) area in both modes, as the
                        // controller's address events (slot 3) report it.
                        area = countryLocalData.getSelectedArea();
                    }
                }

                String addressText = "";
                if (area != null) {
                    // The postcode check reads the session's configuration rather than
                    // getLocalData. Example: postcode-based with formatted address "12 Main St"
                    // gives that string; if it is empty, the else branch runs.
                    if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isPostcodeBased() && !TextUtils
                            .isEmpty(area.getFormattedAddress())) {
                        addressText = area.getFormattedAddress();
                    } else {
                        // Falls through description, then title, then addressLine1, taking the
                        // first non-empty one; for example, description "" and title "Home" gives
                        // "Home".
                        addressText = area.getDescription();
                        if (TextUtils.isEmpty(addressText)) {
                            addressText = area.getTitle();
                        }
                        if (TextUtils.isEmpty(addressText)) {
                            addressText = area.getAddressLine1();
                        }
                    }
                }

                addressButton.setText(addressText);
            } else {
                addressButton.setVisibility(GONE);
            }
        }
    }

    // Hides all separators, then shows one only where it follows a visible text view and precedes another.
    private void hideEmptySeparators(View view) {
        if (view != null) {
            // Separators are looked up inside the rootView group of the given view, and only
            // direct children are examined.
            ViewGroup viewGroup = view.findViewById(R.id.rootView);
            boolean isTabVisible = false;
            View separator = null;

            // Trace: city VISIBLE, sep1, district GONE, sep2, area VISIBLE. City sets
            // isTabVisible; sep1 is hidden and held; district is skipped; sep2 is hidden but not
            // held; area then shows sep1, leaving one line between city and area.
            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                View item = viewGroup.getChildAt(i);

                if (item instanceof TextView) {
                    if (item.getVisibility() == VISIBLE) {
                        // The separator is shown only once a later visible text view proves there
                        // is something on both sides of it; clearing it lets the next gap pick up
                        // a new one.
                        if (isTabVisible && separator != null) {
                            separator.setVisibility(VISIBLE);
                            separator = null;
                        }
                        isTabVisible = true;
                    }
                } else {
                    if (item.getId() == R.id.separator) {
                        item.setVisibility(GONE);
                        // Only the first separator after the last shown one is kept, so runs of
                        // hidden fields collapse to a single line.
                        if (separator == null) {
                            separator = item;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each of the four visibility helpers returns false while no listener is bound or the local
     * data has no configuration. District and area share the same subarea flag.
     */
    private boolean isCityVisible() {
        boolean result = false;

        if (listener != null) {
            CountryLocalData countryLocalData = getLocalData();

            if (countryLocalData != null && countryLocalData.getApiConfiguration() != null) {
                result = countryLocalData.getApiConfiguration().isLocationHasCity();
            }
        }

        return result;
    }

    private boolean isDistrictVisible() {
        boolean result = false;

        if (listener != null) {
            CountryLocalData countryLocalData = getLocalData();

            if (countryLocalData != null && countryLocalData.getApiConfiguration() != null) {
                result = countryLocalData.getApiConfiguration().isLocationHasSubarea();
            }
        }

        return result;
    }

    private boolean isAreaVisible() {
        boolean result = false;

        if (listener != null) {
            CountryLocalData countryLocalData = getLocalData();

            if (countryLocalData != null && countryLocalData.getApiConfiguration() != null) {
                result = countryLocalData.getApiConfiguration().isLocationHasSubarea();
            }
        }

        return result;
    }

    private boolean isAddressVisible() {
        boolean result = false;

        if (listener != null) {
            CountryLocalData countryLocalData = getLocalData();

            if (countryLocalData != null && countryLocalData.getApiConfiguration() != null) {
                result = countryLocalData.getApiConfiguration().isLocationHasAddress();
            }
        }

        return result;
    }

    /**
     * The listener must be assigned first: setAddress, the updaters and the visibility checks all
     * return early or hide fields while it is null.
     */
    public void bind(AddressViewListener listener, Address address) {
        this.listener = listener;
        // The address form's element that the address picker fills; getParams sends the address
        // text under its name.
        this.formElement = FormElement.findByPickerType("address");

        // Pushes the address into the controller before resetViews, so the redrawn fields show the
        // new selection.
        setAddress(address);
        resetViews();

        // Form-driven visibility is applied only for a non-null address; otherwise resetViews'
        // flag-based visibility stands.
        if (address != null) {
            updateVisibility();
        }
    }


    /**
     * Silently ignored before bind, because there is no controller to write to.
     */
    public void setAddress(Address address) {
        if (listener != null) {
            applyAddress(address, listener.getAddressController());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Dropping the listener here also makes later visibility checks return false and routes
        // getLocalData to the session default.
        listener = null;

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Removing the listener makes taps do nothing; the GPS button's listener is left untouched.
     */
    public void setClickEnabled(boolean enabled) {

        cityButton.setOnClickListener(enabled ? this : null);
        districtButton.setOnClickListener(enabled ? this : null);
        areaButton.setOnClickListener(enabled ? this : null);
        addressButton.setOnClickListener(enabled ? this : null);


    }

    /**
     * The GPS button becomes visible only through this call, which also hands its clicks to the
     * caller's listener.
     */
    public void setGpsButtonListener(final OnClickListener listener) {
        gpsButton.setVisibility(VISIBLE);
        gpsButton.setOnClickListener(listener);
    }

    /**
     * Only stores the flag; fields change on their next update, such as resetViews or a
     * null-argument event.
     */
    public void setUseAlternateLocation(boolean useAlternateLocation) {
        this.useAlternateLocation = useAlternateLocation;
    }

    /**
     * EventBus delivers to public onEvent methods by parameter type; this one applies a city only
     * when it belongs to the current controller request.
     */
    public void onEvent(CityEvent event) {
        if (isSameLocation(event)) {
            updateCityText(event.city);
        }
    }

    /**
     * An event counts only when its timestamp equals the controller's current request id, so
     * events from other requests or controllers are ignored. With no listener or controller, every
     * event is rejected.
     */
    private boolean isSameLocation(TimestampedEvent event) {
        return listener != null && listener.getAddressController() != null && listener.getAddressController()
                .getRequestId() == event.timestamp;
    }

    /**
     * Redraws all four fields from the new local data without a request check; separators are not
     * recomputed here.
     */
    public void onEvent(CountryChangedEvent countryChangedEvent) {

        updateCityText(null);
        updateDistrictText(null);
        updateAreaText(null);
        updateAddressText(null);
    }

    /**
     * The event's quantity picks the field: 1 district, 2 area, 3 address. Any other value is
     * ignored.
     */
    public void onEvent(AreaEvent event) {
        if (isSameLocation(event)) {
            if (event.quantity == 1) {
                updateDistrictText(event.area);
            } else if (event.quantity == 2) {
                updateAreaText(event.area);
                // The area event notifies only when the address field is hidden, and the address
                // event below only when it is shown. So for a given configuration, only one of the
                // two events fires onAddressChanged.
                if (event.area != null && event.enabled && !isAddressVisible()
                        && listener != null) {
                    listener.onAddressChanged();
                }
            } else if (event.quantity == 3) {
                updateAddressText(event.area);
                if (event.area != null && event.enabled && isAddressVisible()
                        && listener != null) {
                    listener.onAddressChanged();
                }
            }
        }

    }

    /**
     * Any user event redraws every field and its separators from local data.
     */
    public void onEvent(UserEvent event) {
        resetViews();
    }

    @Override
    public void onClick(View v) {
        CountryLocalData countryLocalData = getLocalData();

        // Without local data none of the prerequisite checks can run, so the tap is ignored.
        if (countryLocalData == null) {
            return;
        }

        // Picker types: 2 city, 3 district, 4 area, 5 address
        switch (v.getId()) {

            case R.id.cityButton:
                requestPicker(2);
                break;
            case R.id.districtButton:
                // A district picker needs a chosen city first, but only when the city field is
                // shown.
                if (isCityVisible() && countryLocalData.getCity() == null) {
                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_SELECT_CITY_FIRST);
                } else requestPicker(3);
                break;
            case R.id.areaButton:
                // -1 means there is no hint to show. Only the city and district checks set a hint;
                // the other branches act on their own.
                int hintResourceId = -1;
                if (isCityVisible() && countryLocalData.getCity() == null) {
                    hintResourceId = R.string.NEXTGEN_SELECT_CITY_FIRST;
                } else if (isDistrictVisible() && countryLocalData.getPrimaryArea() == null) {
                    hintResourceId = R.string.NEXTGEN_SELECT_DISTRICT_FIRST;
                } else if (ViewUtils.isAreaValid(countryLocalData.getPrimaryArea(), countryLocalData.getApiConfiguration())) {
                    // Opens the area picker only when the chosen district is valid for the
                    // configuration; otherwise the not-required message is shown instead.
                    requestPicker(4);
                } else {
                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_NOT_REQUIRED);
                }

                if (hintResourceId >= 0) {
                    ViewUtils.showStringResource(getContext(), hintResourceId);
                }
                break;
            case R.id.addressButton:
                if (isCityVisible() && countryLocalData.getCity() == null) {
                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_SELECT_CITY_FIRST);
                } else if (isDistrictVisible() && countryLocalData.getPrimaryArea() == null) {
                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_SELECT_DISTRICT_FIRST);
                } else if (isAreaVisible() && ViewUtils.isAreaValid(countryLocalData.getPrimaryArea(), countryLocalData.getApiConfiguration()) && countryLocalData.getDefaultArea() == null) {
                    // The area check applies only when the area field is shown and the district is
                    // valid; a district that needs no area lets the address picker open.
                    ViewUtils.showStringResource(getContext(), R.string.NEXTGEN_SELECT_AREA_FIRST);
                } else {
                    requestPicker(5);
                }
                break;
        }
    }

    /**
     * Dropped when no listener is bound, for example after the view is detached.
     */
    private void requestPicker(int type) {
        if (listener != null) {
            listener.onPickerRequested(type);
        }
    }

    /**
     * Checks city, then district, then area, then address, and stops at the first missing one, so
     * at most one field is marked per call. With no local data or configuration, the result is
     * true.
     */
    public boolean validate() {
        CountryLocalData countryLocalData = getLocalData();

        if (countryLocalData != null) {
            ApiConfiguration configuration = countryLocalData.getApiConfiguration();
            if (configuration != null) {
                if (countryLocalData.getCity() == null && configuration.isLocationHasCity()) {
                    // The error is set only when the field does not already report one, so
                    // repeated validation leaves an existing error as it is.
                    if (!cityButton.hasError()) {
                        cityButton.setError(R.string.NEXTGEN_SELECT_CITY_FIRST);
                    }
                    return false;
                } else if (countryLocalData.getPrimaryArea() == null && configuration.isLocationHasSubarea()) {
                    if (!districtButton.hasError()) {
                        districtButton.setError(R.string.NEXTGEN_SELECT_DISTRICT_FIRST);
                    }
                    return false;
                } else if (configuration.isLocationHasSubarea() && countryLocalData.getDefaultArea() == null && ViewUtils.isAreaValid(countryLocalData.getPrimaryArea(), configuration)) {
                    // An area is required only when the district is valid per
                    // ViewUtils.isAreaValid, matching the click rule for the area picker.
                    if (!areaButton.hasError()) {
                        areaButton.setError(R.string.NEXTGEN_SELECT_AREA_FIRST);
                    }
                    return false;
                } else if (countryLocalData.getSelectedArea() == null && configuration.isLocationHasAddress()) {
                    if (!addressButton.hasError()) {
                        addressButton.setError(R.string.NEXTGEN_SELECT_ADDRESS_FIRST);
                    }
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A TreeMap keeps the keys sorted. Example: city id 7 with the address field hidden and
     * default area 12 gives {area_id=12, city_id=7}.
     */
    public TreeMap<String, String> getParams() {

        TreeMap<String, String> result = new TreeMap<>();
        CountryLocalData countryLocalData = getLocalData();

        if (countryLocalData != null) {
            if (countryLocalData.getCity() != null) {
                result.put("city_id", Integer.toString(countryLocalData.getCity().getId()));
            }
            // With the address field shown, coordinates come from the selected area and the
            // address text is sent under the form element's own field name.
            if (isAddressVisible()) {
                if (countryLocalData.getSelectedArea() != null) {
                    // The + "" appends turn the numeric coordinates and id into their string
                    // forms.
                    result.put("latitude", countryLocalData.getSelectedArea().getLatitude() + "");
                    result.put("longitude", countryLocalData.getSelectedArea().getLongitude() + "");
                }
                if (countryLocalData.getDefaultArea() != null) {
                    result.put("area_id", countryLocalData.getDefaultArea().getId() + "");
                }

                if (formElement != null && addressButton != null) {
                    result.put(formElement.getFieldName(), addressButton.getText().toString().trim());

                    // For postcode-based countries, address_line1 is added separately unless the
                    // form field already uses that name, which would overwrite the key.
                    if (countryLocalData.getApiConfiguration() != null && countryLocalData.getApiConfiguration().isPostcodeBased() && !TextUtils.equals(formElement.getFieldName(), "address_line1") && countryLocalData.getSelectedArea() != null) {
                        result.put("address_line1", countryLocalData.getSelectedArea().getAddressLine1().trim());
                    }
                }
            } else if (countryLocalData.getDefaultArea() != null) {
                result.put("area_id", countryLocalData.getDefaultArea().getId() + "");
            }
            // The postcode is taken from whatever the area button currently displays, trimmed, not
            // from the stored area.
            if (countryLocalData.getApiConfiguration() != null && countryLocalData.getApiConfiguration().isPostcodeBased() && countryLocalData.getApiConfiguration().isLocationHasSubarea() && areaButton != null) {
                result.put("postcode", areaButton.getText().toString().trim());
            }
        }

        return result;
    }

    /**
     * Writes city, district and area into the controller in that order; each select call is told
     * whether the value actually differs from what is stored.
     */
    private void applyAddress(Address address, LocationController locationController) {
        if (address != null && locationController != null) {

            City city = address.getCity();

            // Counts as changed when there is no local data yet or when the cities differ;
            // ObjectsCompat.equals treats two nulls as equal.
            boolean hasCityChanged = locationController.getLocalData() == null || !ObjectsCompat.equals(city, locationController.getLocalData().getCity());
            locationController.selectCity(address.getCity(), hasCityChanged);

            // The district is pushed only when the district field is shown.
            if (isDistrictVisible()) {
                // An address whose area has no parent comes without a district (null).
                Area area = address.getDistrict();
                boolean hasAreaChanged = locationController.getLocalData() == null || !ObjectsCompat
                        .equals(area, locationController.getLocalData().getPrimaryArea());
                locationController.selectParentArea(area, hasAreaChanged);
            }

            // Without the address field, the address's own area goes to setArea. With it, that
            // area becomes the delivery area, and the area slot gets the district instead.
            Area area = address.getArea();
            if (isAddressVisible()) {
                locationController.setDeliveryArea(area, true);
                area = address.getDistrict();
            }
            // With the address shown the area is set without resetting the delivery area, which
            // would drop the address area set just above.
            if (isAreaVisible()) {
                locationController.setArea(area, !isAddressVisible());
            }
        }
    }

}
