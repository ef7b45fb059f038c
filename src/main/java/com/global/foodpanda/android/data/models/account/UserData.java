package com.global.foodpanda.android.data.models.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.global.foodpanda.android.data.models.OAuthData;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import unnamed.ApiField;
import unnamed.AppServices;
import unnamed.Logger;
import unnamed.ObjectUtils;
import unnamed.eef;
import unnamed.eej;
import unnamed.eek;
import unnamed.eel;
import unnamed.een;
import unnamed.eeq;
import unnamed.eer;
import unnamed.ega;

/**
 * Signed-in user profile. Fields not mapped to a typed field are also kept as string extras, and
 * only those extras are written back out by UserDataSerializer.
 */
public class UserData implements Parcelable {
    @ApiField(a = "id")
    public final long id;
    @ApiField(a = "has_password")
    private final boolean hasPassword;
    @ApiField(a = "social_login")
    private final ArrayList<SocialConnect> socialConnects;
    @ApiField(a = "token")
    public final OAuthData token;
    private final TreeMap<String, String> extras;
    @ApiField(a = "newsletter_subscribed")
    public boolean newsletterSubscribed;
    public final static UserDataDeserializer deserializer = new UserDataDeserializer();

    /**
     * Builds a user from stored extras only. A missing or non-"true" value gives false, id stays
     * 0, and token and social connects stay null. A null map becomes an empty map.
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

    /**
     * Extras are updated only when the key already exists. This keeps the serialized output in
     * step without adding a key that was never received.
     */
    public void setNewsletterSubscribed(boolean newsletterSubscribed) {
        this.newsletterSubscribed = newsletterSubscribed;

        if (extras != null && extras.containsKey("newsletter_subscribed")) {
            extras.put("newsletter_subscribed", String.valueOf(newsletterSubscribed));
        }
    }

    public boolean isNewsletterSubscribed() {
        return newsletterSubscribed;
    }

    public TreeMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public int hashCode() {
        // The newsletter flag is left out of hashCode and equals. Two users that differ only in
        // that flag are equal.
        return ObjectUtils.hash(hasPassword, socialConnects, token, extras, id);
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
        if (!ObjectUtils.equal(socialConnects, userData.socialConnects))
            return false;
        if (!ObjectUtils.equal(token, userData.token))
            return false;
        return ObjectUtils.equal(extras, userData.extras);

    }

    /**
     * Returns the last connect whose platform name matches, or null when none match or the list is
     * null.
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
     * Writes every extras entry as a string property. Typed fields are only written when they are
     * also present in extras.
     */
    public static class UserDataSerializer implements eer<UserData> {

        public UserDataSerializer() {
        }

        @Override
        public eel a(UserData userData, Type type, eeq jsonSerializationContext) {
            een jsonObject = new een();
            if (userData != null && userData.extras != null) {
                {
                    for (Map.Entry<String, String> entry : userData.extras.entrySet()) {
                        final String key = entry.getKey();
                        final String value = entry.getValue();
                        jsonObject.a(key, value);
                    }
                }
            }
            return jsonObject;
        }
    }

    public static class UserDataDeserializer implements eek {
        public UserDataDeserializer() {
        }

        @Override
        public Object b(eel json, Type typeOfT, eej context) throws JsonParseException {
            return deserialize(json, typeOfT, context);
        }

        @SuppressWarnings("unchecked")
        public UserData deserialize(eel json, Type typeOfT,
                                    eej context) throws JsonParseException {

            // Any input that is not an object gives null instead of a UserData.
            if (json instanceof een) {
                een jsonObject = (een) json;

                OAuthData oAuthData = null;
                ArrayList<SocialConnect> socialConnects = null;
                boolean hasPassword = false;
                TreeMap<String, String> extras = new TreeMap<>();
                long id = 0;
                boolean newsletterSubscribed = false;
                // Each field is parsed on its own. On failure the error is logged, the default is
                // kept, and parsing continues with the other fields.
                if (jsonObject.a("has_password")) {
                    try {
                        eel element = jsonObject.b("has_password");
                        hasPassword = !element.k() && element.g();
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                final eef gson = new eef();
                if (jsonObject.a("social_login")) {
                    try {
                        final eel jsonElement = jsonObject.b("social_login");
                        socialConnects = gson.a(jsonElement,
                            new ega<ArrayList<SocialConnect>>() {
                            }.b());
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                if (jsonObject.a("token")) {
                    try {
                        final eel jsonElement = jsonObject.b("token");
                        oAuthData = gson.a(jsonElement, OAuthData.class);
                        if (oAuthData != null) {
                            // Parsing a token has side effects: the token is marked active and
                            // handed to AppServices before the UserData is built.
                            oAuthData.setActive(true);
                            AppServices.updateOAuthData(oAuthData);
                        }
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                // Every top-level entry that passes the check is also copied into extras as a
                // string, including keys already parsed above.
                for (Map.Entry<String, eel> entry : jsonObject.a()) {
                    final String key = entry.getKey();
                    final eel value = entry.getValue();
                    if (value.j()) {
                        try {
                            String stringValue = value.k() ? "" : value.c();
                            extras.put(key, stringValue);
                        } catch (ClassCastException e) {
                            Logger.logException(e.getMessage(), e);
                        } catch (IllegalStateException ignored) {
                            // value cannot be read as a string; skip it
                        }
                    }
                }
                if (jsonObject.a("id")) {
                    try {
                        final eel jsonElement = jsonObject.b("id");
                        if (!jsonElement.k()) {
                            id = jsonElement.e();
                        }
                    } catch (Exception e) {
                        Logger.logException(e.getMessage(), e);
                    }
                }
                if (jsonObject.a("newsletter_subscribed")) {
                    try {
                        final eel jsonElement = jsonObject.b("newsletter_subscribed");
                        newsletterSubscribed = !jsonElement.k() && jsonElement.g();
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
        // The write order here must match the Parcel constructor exactly: the two flag bytes,
        // connects, extras, token, then id.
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

        // A null extras map is replaced with an empty one, so extras is never null after
        // construction.
        TreeMap<String, String> serializableExtra = (TreeMap<String, String>) in.readSerializable();
        if (serializableExtra == null) {
            extras = new TreeMap<>();
        } else {
            extras = serializableExtra;
        }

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
