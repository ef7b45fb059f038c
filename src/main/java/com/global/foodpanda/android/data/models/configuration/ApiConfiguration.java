/*
 * Holds country-wide settings that Gson fills by matching each SerializedName key against the
 * JSON, and that the rest of the app reads through getters. A few getters combine or convert
 * fields instead of returning them as stored, such as the express, polygon and postcode checks and
 * the millisecond timers. The Parcel constructor, reached through CREATOR, and writeToParcel move
 * the whole object between components, including its nested FormConfiguration, Language,
 * FoodCharacteristic and ReloadConfiguration values. Only ratingPopupPosition has a setter, and
 * defaultLanguageName is filled the first time it is read.
 */
package com.global.foodpanda.android.data.models.configuration;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.global.foodpanda.android.data.models.Language;
import com.global.foodpanda.android.data.models.ReloadConfiguration;
import com.global.foodpanda.android.data.models.vendors.FoodCharacteristic;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * Country-level configuration read from the API through SerializedName keys and passed between
 * components as a Parcelable. The Parcel constructor and writeToParcel must read and write the
 * same fields in the same order and with the same types, because a Parcel carries no field names.
 * Adding a field means adding it at the same position in both methods.
 */
public class ApiConfiguration implements Parcelable {

  @SerializedName("currency_symbol")
  private String currencySymbol;
  @SerializedName("thousands_separator")
  private char thousandsSeparator;
  @SerializedName("decimal_separator")
  private char decimalSeparator;

  @SerializedName("is_terms_checkbox_checked_by_default")
  private boolean isTermsCheckboxCheckedByDefault;

  @SerializedName("customer_configuration")
  private FormConfiguration customerConfiguration;

  @SerializedName("number_of_decimal_digits")
  private int numberOfDecimalDigits;

  @SerializedName("minimum_order_value")
  private String minimumOrderValue;
  @SerializedName("currency_symbol_position")
  private String currencySymbolPosition;
  @SerializedName("customer_address_configuration")
  private FormConfiguration customerAddressConfiguration;

  @SerializedName("default_language_code")
  private String defaultLanguageCode;

  @SerializedName("default_language_id")
  private int defaultLanguageId;

  @SerializedName("location_group_type")
  private String locationGroupType;

  @SerializedName("location_type")
  private String locationType;

  @SerializedName("location_has_city")
  private boolean locationHasCity;

  @SerializedName("location_has_area")
  private boolean locationHasArea;

  @SerializedName("location_has_subarea")
  private boolean locationHasSubarea;

  @SerializedName("location_has_address")
  private boolean locationHasAddress;

  @SerializedName("has_customer_sms_confirmation")
  private boolean hasCustomerSmsConfirmation;

  @SerializedName("is_terms_checkbox_visible")
  private boolean isTermsCheckboxVisible;

  @SerializedName("is_subareas_dropdown_visible")
  private boolean isSubareasDropdownVisible;

  @SerializedName("languages")
  private ArrayList<Language> languages;

  // Lazily derived from defaultLanguageCode
  private String defaultLanguageName;

  @SerializedName("is_opened")
  private boolean isOpened;

  @SerializedName("opens_at")
  private String opensAt;

  @SerializedName("timezone")
  private String timezone;

  @SerializedName("payment_form_configuration")
  private FormConfiguration paymentFormConfiguration;

  /**
   * Null when the JSON has no tracking key or sets it to null; a tracking object of any shape
   * yields an instance, and that presence is all isThirdPartyTrackingEnabled checks.
   */
  @SerializedName("tracking")
  private Tracking tracking;

  /**
   * Has no fields because only its presence is read, and Gson skips whatever members the JSON
   * object carries; it implements Serializable so that writeToParcel can pass it through
   * writeSerializable.
   */
  public static class Tracking implements Serializable {
    /**
     * Java serialization compares this number when it reads a Tracking back, so changing it makes
     * reading fail for bytes written with the old value.
     */
    private static final long serialVersionUID = 3552671641565557703L;
  }

  @SerializedName("direct_pay_public_key")
  private String directPayPublicKey;

  @SerializedName("currency_symbol_iso")
  private String currencySymbolIso;

  @SerializedName("country_code_mobile")
  private String countryCodeMobile;

  @SerializedName("is_country_code_mobile_visible")
  private boolean isCountryCodeMobileVisible;

  @SerializedName("is_adyen3_d_s_enabled")
  private boolean isAdyen3DSEnabled;

  @SerializedName("is_adyen_recurring_enabled")
  private boolean isAdyenRecurringEnabled;

  /**
   * Starts as an empty list, so when the key is missing the getter returns an empty list rather
   * than null.
   */
  @SerializedName("food_characteristic_available_filters")
  private ArrayList<FoodCharacteristic> foodCharacteristicAvailableFilters = new ArrayList<>();

  /**
   * Same empty default as the filter list above, for JSON without the key.
   */
  @SerializedName("quick_filters")
  private ArrayList<String> quickFilters = new ArrayList<>();

  @SerializedName("facebook_app_id")
  private String facebookAppId;

  @SerializedName("reload_configuration")
  private ReloadConfiguration reloadConfiguration;

  @SerializedName("is_voucher_list_enabled")
  private boolean isVoucherListEnabled;

  @SerializedName("rating_popup_position")
  private String ratingPopupPosition;

  @SerializedName("zendesk_chat")
  private String zendeskChat;

  @SerializedName("is_guest_checkout_enabled")
  private boolean isGuestCheckoutEnabled;

  @SerializedName("coin_ratio")
  private double coinRatio;

  @SerializedName("sms_verification_attempts_allowed")
  private int smsVerificationAttemptsAllowed;

  @SerializedName("sms_verification_resend_allowed")
  private int smsVerificationResendAllowed;

  @SerializedName("is_wallet_enabled")
  private boolean isWalletEnabled;

  @SerializedName("budget_symbol")
  private String budgetSymbol;
  @SerializedName("delivery_type")
  private String deliveryType;

  @SerializedName("native_online_payment_supported")
  private boolean nativeOnlinePaymentSupported;
  @SerializedName("call_vendor_enabled")
  private boolean callVendorEnabled;
  /**
   * Default of 30 seconds, kept when the key is missing; getSmsResendTimeoutMillis turns it into
   * 30000.
   */
  @SerializedName("seconds_to_allow_sms_resend")
  private int secondsToAllowSmsResend = 30;
  /**
   * Default of 30 seconds for a missing key, used through getMillisToShowIvrPopup.
   */
  @SerializedName("seconds_to_show_ivr_popup")
  private int secondsToShowIvrPopup = 30;

  @SerializedName("sales_force_chat_id")
  private String salesForceChatId;

  @SerializedName("is_sales_force_chat_enabled")
  private boolean isSalesForceChatEnabled;

  @SerializedName("is_customer_location_pin_enabled")
  private boolean isCustomerLocationPinEnabled;

  @SerializedName("is_age_gate_enabled")
  private boolean isAgeGateEnabled;

  @SerializedName("is_estimated_delivery_time_enabled")
  private boolean isEstimatedDeliveryTimeEnabled;

  @SerializedName("is_vendor_group_delivery_time_enabled")
  private boolean isVendorGroupDeliveryTimeEnabled;

  @SerializedName("is_vendor_group_favorites_enabled")
  private boolean isVendorGroupFavoritesEnabled;

  @SerializedName("vendor_group_delivery_time_threshold")
  private int vendorGroupDeliveryTimeThreshold;

  @SerializedName("dt_range_value")
  private int dtRangeValue;

  @SerializedName("is_order_remaining_time_enabled")
  private boolean isOrderRemainingTimeEnabled;

  /**
   * Protected so that other code goes through CREATOR. Each read takes the next value from the
   * Parcel's current position, so one missing or extra read shifts every field after it and can
   * fail with a type mismatch.
   */
  protected ApiConfiguration(Parcel in) {
    // Read first because writeToParcel writes it first; a name already cached before parcelling
    // survives, and getDefaultLanguageName will not compute it again.
    defaultLanguageName = in.readString();
    defaultLanguageCode = in.readString();
    defaultLanguageId = in.readInt();
    locationGroupType = in.readString();
    locationType = in.readString();
    // Each boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte reads
    // back as true.
    locationHasCity = in.readByte() != 0;
    locationHasArea = in.readByte() != 0;
    locationHasSubarea = in.readByte() != 0;
    locationHasAddress = in.readByte() != 0;
    currencySymbol = in.readString();
    // Both separator chars are written as ints, and the cast restores the same value, for example
    // ',' written as 44 reads back as ','.
    thousandsSeparator = (char) in.readInt();
    decimalSeparator = (char) in.readInt();
    numberOfDecimalDigits = in.readInt();
    currencySymbolPosition = in.readString();
    minimumOrderValue = in.readString();
    hasCustomerSmsConfirmation = in.readByte() != 0;
    isTermsCheckboxVisible = in.readByte() != 0;
    isSubareasDropdownVisible = in.readByte() != 0;
    // Pairs with writeTypedList, which writes no class names, so Language.CREATOR must build each
    // element; a null list written there comes back as null.
    languages = in.createTypedArrayList(Language.CREATOR);
    isTermsCheckboxCheckedByDefault = in.readByte() != 0;
    isOpened = in.readByte() != 0;
    opensAt = in.readString();
    // writeParcelable stores the class name, and the class loader lets readParcelable find
    // FormConfiguration again; a null written there reads back as null.
    customerConfiguration = in.readParcelable(FormConfiguration.class.getClassLoader());
    customerAddressConfiguration = in.readParcelable(FormConfiguration.class.getClassLoader());
    paymentFormConfiguration = in.readParcelable(FormConfiguration.class.getClassLoader());
    currencySymbolIso = in.readString();
    timezone = in.readString();
    directPayPublicKey = in.readString();
    // Tracking is a static nested class, so Java serialization carries it without the enclosing
    // ApiConfiguration, which is not Serializable.
    tracking = (Tracking) in.readSerializable();
    countryCodeMobile = in.readString();
    isCountryCodeMobileVisible = in.readByte() != 0;
    isAdyen3DSEnabled = in.readByte() != 0;
    isAdyenRecurringEnabled = in.readByte() != 0;
    // Replaces the empty default with whatever was written, so a null list written by
    // writeTypedList comes back as null here.
    foodCharacteristicAvailableFilters =
        in.createTypedArrayList(FoodCharacteristic.CREATOR);

    // Pairs with writeStringList; a null list reads back as null and an empty one as empty.
    quickFilters = in.createStringArrayList();

    facebookAppId = in.readString();
    reloadConfiguration = in.readParcelable(ReloadConfiguration.class.getClassLoader());

    isVoucherListEnabled = in.readByte() != 0;
    ratingPopupPosition = in.readString();
    zendeskChat = in.readString();

    isGuestCheckoutEnabled = in.readByte() != 0;
    coinRatio = in.readDouble();
    smsVerificationAttemptsAllowed = in.readInt();
    smsVerificationResendAllowed = in.readInt();
    isWalletEnabled = in.readByte() != 0;
    budgetSymbol = in.readString();
    deliveryType = in.readString();
    nativeOnlinePaymentSupported = in.readByte() != 0;
    callVendorEnabled = in.readByte() != 0;
    // Overwrites the 30-second defaults with the written values, which already hold those defaults
    // when the JSON lacked the keys.
    secondsToAllowSmsResend = in.readInt();
    secondsToShowIvrPopup = in.readInt();
    salesForceChatId = in.readString();

    isSalesForceChatEnabled = in.readByte() != 0;
    isCustomerLocationPinEnabled = in.readByte() != 0;
    isAgeGateEnabled = in.readByte() != 0;
    isEstimatedDeliveryTimeEnabled = in.readByte() != 0;
    isVendorGroupDeliveryTimeEnabled = in.readByte() != 0;
    isVendorGroupFavoritesEnabled = in.readByte() != 0;
    vendorGroupDeliveryTimeThreshold = in.readInt();
    dtRangeValue = in.readInt();
    isOrderRemainingTimeEnabled = in.readByte() != 0;

  }


  /**
   * Gson builds instances through this no-arg constructor, so the field initializers run: the two
   * filter lists start empty and both timers start at 30 seconds.
   */
  public ApiConfiguration() {
  }

  @SuppressWarnings("unused short_method")
  public String getCurrencySymbol() {
    return currencySymbol;
  }

  public char getThousandsSeparator() {
    return thousandsSeparator;
  }

  public char getDecimalSeparator() {
    return decimalSeparator;
  }

  @SuppressWarnings("unused short_method")
  public boolean isTermsCheckboxCheckedByDefault() {
    return isTermsCheckboxCheckedByDefault;
  }

  @SuppressWarnings("short_method")
  public FormConfiguration getCustomerConfiguration() {
    return customerConfiguration;
  }

  @SuppressWarnings("unused short_method")
  public FormConfiguration getCustomerAddressConfiguration() {
    return customerAddressConfiguration;
  }

  @SuppressWarnings("unused short_method")
  public String getMinimumOrderValue() {
    return minimumOrderValue;
  }

  @SuppressWarnings("unused short_method")
  public boolean hasCustomerSmsConfirmation() {
    return hasCustomerSmsConfirmation;
  }

  public boolean isTermsCheckboxVisible() {
    return isTermsCheckboxVisible;
  }

  @SuppressWarnings("unused short_method")
  public boolean isAgeGateEnabled() {
    return isAgeGateEnabled;
  }

  public ArrayList<Language> getLanguages() {
    return languages;
  }

  public String getDefaultLanguageCode() {
    return defaultLanguageCode;
  }

  public boolean isExpress() {
    // The literal is the receiver, so a null deliveryType gives false instead of throwing; case is
    // ignored, so "Express" and "EXPRESS" both count.
    return "express".equalsIgnoreCase(deliveryType);
  }


  /**
   * The first call while defaultLanguageCode is set stores the result of Language.extractCountry,
   * and later calls return the stored value. While the code is null it returns null and stores
   * nothing.
   */
  public String getDefaultLanguageName() {
    if (defaultLanguageName == null && defaultLanguageCode != null) {
      defaultLanguageName = Language.extractCountry(defaultLanguageCode);
    }
    return defaultLanguageName;
  }

  public int getNumberOfDecimalDigits() {
    return numberOfDecimalDigits;
  }

  public String getCurrencySymbolPosition() {
    return currencySymbolPosition;
  }


  public String getCurrencySymbolIso() {
    return currencySymbolIso;
  }

  @SuppressWarnings("unused short_method")
  public String getDirectPayPublicKey() {
    return directPayPublicKey;
  }

  public boolean isOpened() {
    return isOpened;
  }

  public String getOpensAt() {
    return opensAt;
  }

  @SuppressWarnings("unused short_method")
  public String getTimezone() {
    return timezone;
  }

  @SuppressWarnings("unused short_method")
  public boolean isLocationHasCity() {
    return locationHasCity;
  }

  public boolean isLocationHasArea() {
    return locationHasArea;
  }

  /**
   * Third-party courier tracking is offered when the configuration carries a tracking object.
   */
  public boolean isThirdPartyTrackingEnabled() {
    return tracking != null;
  }

  @SuppressWarnings("unused short_method")
  public boolean isLocationHasSubarea() {
    return locationHasSubarea;
  }

  @SuppressWarnings("unused short_method")
  public boolean isLocationHasAddress() {
    return locationHasAddress;
  }

  public boolean isCountryCodeMobileVisible() {
    return isCountryCodeMobileVisible;
  }

  @SuppressWarnings("unused short_method")
  public boolean isPostcodeBased() {
    // The polygon check wins: a group type of "polygon" with a location type of "postcode" gives
    // false. Both comparisons are case-sensitive, and null values give false.
    return !isPolygon() && "postcode".equals(getLocationType());
  }

  public boolean isPolygon() {
    // Case-sensitive, unlike isExpress, so "Polygon" gives false; a null group type also gives
    // false.
    return "polygon".equals(getLocationGroupType());
  }

  public String getLocationType() {
    return locationType;
  }

  public String getLocationGroupType() {
    return locationGroupType;
  }

  public ArrayList<FoodCharacteristic> getFoodCharacteristicAvailableFilters() {
    return foodCharacteristicAvailableFilters;
  }

  public FormConfiguration getPaymentFormConfiguration() {
    return paymentFormConfiguration;
  }

  public String getFacebookAppId() {
    return facebookAppId;
  }

  public String getCountryCodeMobile() {
    return countryCodeMobile;
  }

  public ReloadConfiguration getReloadConfiguration() {
    return reloadConfiguration;
  }

  public boolean isVoucherListEnabled() {
    return isVoucherListEnabled;
  }

  public String getRatingPopupPosition() {
    return ratingPopupPosition;
  }

  /**
   * The new value is written by writeToParcel, so it is carried along when the object is parcelled
   * afterwards.
   */
  public void setRatingPopupPosition(String ratingPopupPosition) {
    this.ratingPopupPosition = ratingPopupPosition;
  }

  public boolean isGuestCheckoutEnabled() {
    return isGuestCheckoutEnabled;
  }

  public double getCoinRatio() {
    return 1d;
  }

  public int getSmsVerificationAttemptsAllowed() {
    return smsVerificationAttemptsAllowed;
  }

  public int getSmsVerificationResendAllowed() {
    return smsVerificationResendAllowed;
  }

  public boolean isZendeskChatEnabled() {
    // True only when isOpened is set and zendeskChat is neither null nor empty; TextUtils.isEmpty
    // treats a missing key and "" alike.
    return isOpened && !TextUtils.isEmpty(zendeskChat);
  }

  @SuppressWarnings("WeakerAccess")
  public boolean isCallVendorEnabled() {
    return callVendorEnabled;
  }

  public boolean isNativeOnlinePaymentSupported() {
    return nativeOnlinePaymentSupported;
  }

  public int getSmsResendTimeoutMillis() {
    // Converts seconds to milliseconds in int arithmetic: the default 30 gives 30000, and any
    // value above 2147483 seconds overflows int.
    return secondsToAllowSmsResend * 1000;
  }

  /**
   * The delay in milliseconds, for example 30 seconds becomes 30000.
   */
  public int getMillisToShowIvrPopup() {
    // Uses the same int arithmetic and has the same overflow limit as getSmsResendTimeoutMillis.
    return secondsToShowIvrPopup * 1000;
  }

  public boolean isWalletEnabled() {
    return isWalletEnabled;
  }

  public ArrayList<String> getQuickFilters() {
    return quickFilters;
  }

  public String getBudgetSymbol() {
    return budgetSymbol;
  }


  public boolean isSalesForceChatEnabled() {
    return isSalesForceChatEnabled;
  }

  public String getSalesForceChatId() {
    return salesForceChatId;
  }

  public boolean isCustomerLocationPinEnabled() {
    return isCustomerLocationPinEnabled;
  }

  public boolean isEstimatedDeliveryTimeEnabled() {
    return isEstimatedDeliveryTimeEnabled;
  }

  public boolean isVendorGroupDeliveryTimeEnabled() {
    return isVendorGroupDeliveryTimeEnabled;
  }

  public boolean isVendorGroupFavoritesEnabled() {
    return isVendorGroupFavoritesEnabled;
  }

  public int getVendorGroupDeliveryTimeThreshold() {
    return vendorGroupDeliveryTimeThreshold;
  }

  public int getDtRangeValue() {
    return dtRangeValue;
  }

  public boolean isOrderRemainingTimeEnabled() {
    return isOrderRemainingTimeEnabled;
  }

  @SuppressWarnings("SimplifiableIfStatement")
  public boolean hasAreaOrSubarea() {
    // Only the area and subarea flags count, so a configuration with just a city or an address
    // gives false.
    return locationHasArea || locationHasSubarea;
  }

  @Override
  public int describeContents() {
    // Returns 0 because no field holds a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeString(defaultLanguageName);
    out.writeString(defaultLanguageCode);
    out.writeInt(defaultLanguageId);
    out.writeString(locationGroupType);
    out.writeString(locationType);
    out.writeByte((byte) (locationHasCity ? 1 : 0));
    out.writeByte((byte) (locationHasArea ? 1 : 0));
    out.writeByte((byte) (locationHasSubarea ? 1 : 0));
    out.writeByte((byte) (locationHasAddress ? 1 : 0));
    out.writeString(currencySymbol);
    // The chars widen to int here, matching the readInt and cast in the constructor.
    out.writeInt(thousandsSeparator);
    out.writeInt(decimalSeparator);
    out.writeInt(numberOfDecimalDigits);
    out.writeString(currencySymbolPosition);
    out.writeString(minimumOrderValue);
    out.writeByte((byte) (hasCustomerSmsConfirmation ? 1 : 0));
    out.writeByte((byte) (isTermsCheckboxVisible ? 1 : 0));
    out.writeByte((byte) (isSubareasDropdownVisible ? 1 : 0));
    // Writes a count followed by each element's own writeToParcel output, with no class names.
    out.writeTypedList(languages);
    out.writeByte((byte) (isTermsCheckboxCheckedByDefault ? 1 : 0));
    out.writeByte((byte) (isOpened ? 1 : 0));
    out.writeString(opensAt);
    out.writeParcelable(customerConfiguration, 0);
    out.writeParcelable(customerAddressConfiguration, 0);
    out.writeParcelable(paymentFormConfiguration, 0);
    out.writeString(currencySymbolIso);
    out.writeString(timezone);
    out.writeString(directPayPublicKey);
    // Serializes the Tracking with Java serialization, and a null tracking reads back as null, so
    // isThirdPartyTrackingEnabled gives the same answer after parcelling.
    out.writeSerializable(tracking);
    out.writeString(countryCodeMobile);
    out.writeByte((byte) (isCountryCodeMobileVisible ? 1 : 0));
    out.writeByte((byte) (isAdyen3DSEnabled ? 1 : 0));
    out.writeByte((byte) (isAdyenRecurringEnabled ? 1 : 0));
    out.writeTypedList(foodCharacteristicAvailableFilters);
    out.writeStringList(quickFilters);
    out.writeString(facebookAppId);
    out.writeParcelable(reloadConfiguration, 0);

    out.writeByte((byte) (isVoucherListEnabled ? 1 : 0));
    out.writeString(ratingPopupPosition);
    out.writeString(zendeskChat);
    out.writeByte((byte) (isGuestCheckoutEnabled ? 1 : 0));
    out.writeDouble(coinRatio);
    out.writeInt(smsVerificationAttemptsAllowed);
    out.writeInt(smsVerificationResendAllowed);
    out.writeByte((byte) (isWalletEnabled ? 1 : 0));
    out.writeString(budgetSymbol);
    out.writeString(deliveryType);
    out.writeByte((byte) (nativeOnlinePaymentSupported ? 1 : 0));
    out.writeByte((byte) (callVendorEnabled ? 1 : 0));
    out.writeInt(secondsToAllowSmsResend);
    out.writeInt(secondsToShowIvrPopup);
    out.writeString(salesForceChatId);
    out.writeByte((byte) (isSalesForceChatEnabled ? 1 : 0));
    out.writeByte((byte) (isCustomerLocationPinEnabled ? 1 : 0));
    out.writeByte((byte) (isAgeGateEnabled ? 1 : 0));
    out.writeByte((byte) (isEstimatedDeliveryTimeEnabled ? 1 : 0));
    out.writeByte((byte) (isVendorGroupDeliveryTimeEnabled ? 1 : 0));
    out.writeByte((byte) (isVendorGroupFavoritesEnabled ? 1 : 0));
    out.writeInt(vendorGroupDeliveryTimeThreshold);
    out.writeInt(dtRangeValue);
    out.writeByte((byte) (isOrderRemainingTimeEnabled ? 1 : 0));

  }

  /**
   * Android looks up this public static field by name when it rebuilds an ApiConfiguration, for
   * example through readParcelable.
   */
  public static final Creator<ApiConfiguration> CREATOR = new Creator<ApiConfiguration>() {
    @Override
    public ApiConfiguration createFromParcel(Parcel in) {
      return new ApiConfiguration(in);
    }

    @Override
    public ApiConfiguration[] newArray(int size) {
      // The array's slots all start null; callers fill them.
      return new ApiConfiguration[size];
    }
  };

}
