/*
 * Represents a signed-in account: its id, password and newsletter flags, linked social logins, an
 * OAuth token, and a sorted map of every primitive JSON field stored as a string.
 * UserDataDeserializer builds it from a JSON object by reading the typed fields and copying all
 * primitive values into extras. UserDataSerializer writes only those extras back out, so extras is
 * the part that round-trips through JSON. Parceling uses a fixed order: password flag, newsletter
 * flag, social list, extras, token, id. setNewsletterSubscribed keeps the flag and its extras
 * entry in step when that entry exists.
 */
package com.global.foodpanda.android.data.models.account;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

import com.global.foodpanda.android.data.models.OAuthData;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import unnamed.Logger;
import unnamed.RequestQueue2;

public class UserData implements Parcelable {
    @SerializedName("id")
    public final long id;
    @SerializedName("has_password")
    private final boolean hasPassword;
    @SerializedName("social_login")
    private final ArrayList<SocialConnect> socialConnects;
    @SerializedName("token")
    public final OAuthData token;
    /**
     * Never null after construction, because every constructor replaces a null map with an empty
     * one. Keys are sorted, so serialized output comes out in key order.
     */
    private final TreeMap<String, String> extras;
    @SerializedName("newsletter_subscribed")
    public boolean newsletterSubscribed;
    /**
     * One shared deserializer instance that callers can register with Gson.
     */
    public final static UserDataDeserializer deserializer = new UserDataDeserializer();

    /**
     * Builds an instance from string extras alone, such as ones saved earlier by
     * UserDataSerializer. The flags go through Boolean.parseBoolean, so a missing key or any value
     * other than "true" (case ignored) gives false. The token and social list are null here and
     * the id is 0.
     */
    public UserData(TreeMap<String, String> extras) {
        if (extras == null) {
            extras = new TreeMap<>();
        }
        hasPassword = extras.containsKey("has_password") && Boolean.parseBoolean(extras.get("has_password"));
        newsletterSubscribed = extras.containsKey("newsletter_subscribed") && Boolean.parseBoolean(extras.get("newsletter_subscribed"));

        socialConnects = null;
        token = null;
        this.extras = extras;
        id = 0;
    }

    public UserData(OAuthData token, boolean hasPassword, ArrayList<SocialConnect> socialConnects, TreeMap<String, String> extras, long id, boolean newsletterSubscribed) {
        if (extras == null) {
            extras = new TreeMap<>();
        }
        this.hasPassword = hasPassword;
        this.socialConnects = socialConnects;
        this.extras = extras;
        this.token = token;
        this.id = id;
        this.newsletterSubscribed = newsletterSubscribed;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public OAuthData getToken() {
        return token;
    }

    public void setNewsletterSubscribed(boolean newsletterSubscribed) {
        this.newsletterSubscribed = newsletterSubscribed;

        // The extras entry is updated only when the key is already present. Example: extras
        // without newsletter_subscribed stay unchanged after setNewsletterSubscribed(true), while
        // the field itself becomes true.
        if (extras != null && extras.containsKey("newsletter_subscribed")) {
            extras.put("newsletter_subscribed", String.valueOf(newsletterSubscribed));
        }
    }

    public boolean isNewsletterSubscribed() {
        return newsletterSubscribed;
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in serialization and in
     * equals.
     */
    public TreeMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares: hasPassword, socialConnects, token, extras
        // and id.
        return ObjectsCompat.hash(hasPassword, socialConnects, token, extras, id);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        UserData userData = (UserData) o;

        if (hasPassword != userData.hasPassword) {
            return false;
        }
        if (id != userData.id)
            return false;
        if (!ObjectsCompat.equals(socialConnects, userData.socialConnects))
            return false;
        if (!ObjectsCompat.equals(token, userData.token))
            return false;
        return ObjectsCompat.equals(extras, userData.extras);

    }

    /**
     * Scans the whole list and keeps the last entry whose platformName equals the argument, so
     * with duplicates the later entry wins. Returns null when the list is null or nothing matches.
     */
    public SocialConnect findSocialConnect(String socialConnectProvider) {
        SocialConnect socialProviderConnect = null;
        if (socialConnects != null) {
            for (SocialConnect socialConnect : socialConnects) {
                if (socialConnect.platformName.equals(socialConnectProvider)) {
                    socialProviderConnect = socialConnect;
                }
            }
        }
        return socialProviderConnect;
    }

    /**
     * Writes only extras, each entry as a string property. A null UserData or null extras gives an
     * empty object {}.
     */
    public static class UserDataSerializer implements JsonSerializer<UserData> {

        public UserDataSerializer() {
        }

        @Override
        public JsonElement serialize(UserData userData, Type type, JsonSerializationContext jsonSerializationContext) {
            JsonObject jsonObject = new JsonObject();
            if (userData != null && userData.extras != null) {
                {
                    for (Map.Entry<String, String> entry : userData.extras.entrySet()) {
                        final String key = entry.getKey();
                        final String value = entry.getValue();
                        jsonObject.addProperty(key, value);
                    }
                }
            }
            return jsonObject;
        }
    }

    public static class UserDataDeserializer implements JsonDeserializer<UserData> {
        public UserDataDeserializer() {
        }

        @Override
        public UserData deserialize(JsonElement json, Type typeOfT,
                                    JsonDeserializationContext context) throws JsonParseException {

            // Input that is not a JSON object, including JsonNull, yields null instead of
            // throwing.
            if (json instanceof JsonObject) {
                JsonObject jsonObject = (JsonObject) json;

                OAuthData oAuthData = null;
                ArrayList<SocialConnect> socialConnects = null;
                boolean hasPassword = false;
                TreeMap<String, String> extras = new TreeMap<>();
                long id = 0;
                boolean newsletterSubscribed = false;
                // Each typed field is parsed in its own try block, so a malformed value is logged
                // and left at its default without stopping the other fields.
                if (jsonObject.has("has_password")) {
                    try {
                        JsonElement element = jsonObject.get("has_password");
                        hasPassword = !element.isJsonNull() && element.getAsBoolean();
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                // A fresh Gson parses the nested values, so SocialConnect and OAuthData are mapped
                // by their own annotations and not by adapters registered on the calling Gson.
                final Gson gson = new Gson();
                if (jsonObject.has("social_login")) {
                    try {
                        final JsonElement jsonElement = jsonObject.get("social_login");
                        socialConnects = gson.fromJson(jsonElement,
                            new TypeToken<ArrayList<SocialConnect>>() {
                            }.getType());
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                if (jsonObject.has("token")) {
                    try {
                        final JsonElement jsonElement = jsonObject.get("token");
                        oAuthData = gson.fromJson(jsonElement, OAuthData.class);
                        if (oAuthData != null) {
                            // Parsing a token has side effects: the token is marked active and
                            // handed to RequestQueue2 before the UserData is built.
                            oAuthData.setActive(true);
                            RequestQueue2.setOAuthData(oAuthData);
                        }
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                // Every primitive field, including has_password, id and newsletter_subscribed, is
                // also copied as a string into extras; objects and arrays are skipped. Example:
                // {"id": 7, "name": "a"} gives extras id=7 and name=a.
                for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
                    final String key = entry.getKey();
                    final JsonElement value = entry.getValue();
                    if (value.isJsonPrimitive()) {
                        try {
                            String stringValue = value.isJsonNull() ? "" : value.getAsString();
                            extras.put(key, stringValue);
                        } catch (ClassCastException e) {
                            Logger.logException(e.getMessage(), e);
                        } catch (IllegalStateException ignored) {
                            // value cannot be read as a string; skip it
                        }
                    }
                }
                if (jsonObject.has("id")) {
                    try {
                        final JsonElement jsonElement = jsonObject.get("id");
                        if (!jsonElement.isJsonNull()) {
                            id = jsonElement.getAsLong();
                        }
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                if (jsonObject.has("newsletter_subscribed")) {
                    try {
                        final JsonElement jsonElement = jsonObject.get("newsletter_subscribed");
                        newsletterSubscribed = !jsonElement.isJsonNull() && jsonElement.getAsBoolean();
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }

                UserData userData = new UserData(oAuthData, hasPassword, socialConnects, extras, id, newsletterSubscribed);
                return userData;
            } else {
                return null;
            }
        }
    }

    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read fields in exactly this order. A new field has to be
        // added at the same position on both sides.
        dest.writeByte((byte) (hasPassword ? 1 : 0));
        dest.writeByte((byte) (newsletterSubscribed ? 1 : 0));
        dest.writeTypedList(socialConnects);

        dest.writeSerializable(extras);
        dest.writeParcelable(token, 0);
        dest.writeLong(id);
    }

    protected UserData(Parcel in) {
        hasPassword = in.readByte() != 0;
        newsletterSubscribed = in.readByte() != 0;
        socialConnects = in.createTypedArrayList(SocialConnect.CREATOR);

        // A null serializable becomes an empty map, so extras stays non-null after unparceling.
        TreeMap<String, String> serializableExtra = (TreeMap<String, String>) in.readSerializable();
        if (serializableExtra == null) {
            extras = new TreeMap<>();
        } else {
            extras = serializableExtra;
        }

        // Uses OAuthData's class loader so the nested Parcelable can be resolved.
        token = in.readParcelable(OAuthData.class.getClassLoader());
        id = in.readLong();
    }

    public static final Creator<UserData> CREATOR = new Creator<UserData>() {
        public UserData createFromParcel(Parcel source) {
            return new UserData(source);
        }

        public UserData[] newArray(int size) {
            return new UserData[size];
        }
    };
}
