package com.global.foodpanda.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.global.foodpanda.android.FoodpandaApplication;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.data.models.Area;
import com.global.foodpanda.android.data.models.PushVoucher;
import com.global.foodpanda.android.data.models.vendors.Vendor;

import java.util.HashMap;
import java.util.List;

import unnamed.CustomerSession;
import unnamed.IntentFactory;
import unnamed.PreferencesStore;
import unnamed.ResetPasswordDialog;

/**
 * Opens the screen a link names. A link (the part after "scheme://") is
 * {@code <country code>/<key>/<value>/...?<key>=<value>&...}, e.g. {@code sg/s/s?a=12}: its key "s" is
 * home's start action ("k" order status with "oc", "t" order history, "e" deals, "u" account,
 * "ct" chat, "s" restaurants of area "a", "c"/"i"/"b"... restaurant "v" in area "a"), "rp" asks for
 * a new password with the reset "code", and a "voucher" code (with its "description") shows the
 * push voucher dialog. A link of another country than the selected one waits as the launch
 * parameters and the launcher opens.
 */
public class DeepLinkActivity extends FoodPandaActivity {

    public static final String deepLinkMapExtra = "deep_link_map";

    /**
     * The link's parameters: the first path part under "country", then key/value path pairs and
     * the query's parameters.
     */
    public static HashMap<String, String> parseDeepLink(String link) {
        HashMap<String, String> params = new HashMap<>();
        // The fixed scheme makes the country code parse as the host. For example, "sg/s/s?a=12"
        // gives host "sg", path [s, s] and query a=12, so the map is {country=sg, s=s, a=12}.
        Uri uri = Uri.parse("link://" + link);
        if (!TextUtils.isEmpty(uri.getHost())) {
            params.put("country", uri.getHost());
        }
        List<String> segments = uri.getPathSegments();
        // Path parts are read in key/value pairs. A trailing key without a value is dropped, and a
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < segments.size(); i += 2) {
            params.put(segments.get(i), segments.get(i + 1));
        }
        // Query parameters are added after the path pairs, so a query key overrides the same path
        // key.
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance has already handled its link, so it does nothing.
        if (savedInstanceState != null) {
            return;
        }
        HashMap<String, String> params = (HashMap<String, String>) getIntent().getSerializableExtra(deepLinkMapExtra);
        Uri data = getIntent().getData();
        // A ready-made map in the extras wins over the intent's data URI.
        if (params == null && data != null) {
            params = parseDeepLink(data.getEncodedSchemeSpecificPart().replaceFirst("^//", ""));
        }
        // With no link at all, home opens with no extras.
        if (params == null) {
            params = new HashMap<>();
        }
        open(params);
    }

    private void open(HashMap<String, String> params) {
        String country = params.get("country");
        // A link for another country is kept in the application, and the launcher starts again.
        // This screen ends without opening anything itself.
        if (country != null && !country.equals(PreferencesStore.getSelectedCountryCode())) {
            FoodpandaApplication.setLaunchParams(params);
            startActivity(IntentFactory.createSplashIntent(this));
            finish();
            return;
        }
        Bundle extras = new Bundle();
        for (String key : params.keySet()) {
            extras.putString(key, params.get(key));
        }
        if ("rp".equals(params.get("s"))) {
            // The dialog shows over home and this screen closes with it.
            startActivity(IntentFactory.createHomeIntent(this));
            // This screen stays open behind the dialog and finishes when the dialog is destroyed.
            getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                    if (f instanceof ResetPasswordDialog) {
                        finish();
                    }
                }
            }, false);
            showDialog(ResetPasswordDialog.newInstance(params.get("code")), "reset_password");
            return;
        }
        if (params.containsKey("voucher")) {
            // The voucher reaches home as a JSON string, tied to the selected country.
            extras.putString("voucher", new PushVoucher(PreferencesStore.getSelectedCountryCode(), params.get("voucher"),
                    params.get("description"), 0, null).toJson());
        }
        if (params.containsKey("a")) {
            Area area = CustomerSession.getCountryDataOrDefault().getEffectiveArea();
            // The session's current area is reused when its id matches. Otherwise a bare Area
            // carrying only the id is sent. A non-numeric "a" throws NumberFormatException.
            if (area == null || !params.get("a").equals(String.valueOf(area.getId()))) {
                area = new Area();
                area.setId(Integer.parseInt(params.get("a")));
            }
            extras.putParcelable("a", area);
        }
        Intent intent;
        if (params.containsKey("v")) {
            // A restaurant link opens the menu on its own; back leaves it instead of popping.
            extras.putParcelable("v", new Vendor(Integer.parseInt(params.get("v"))));
            intent = IntentFactory.createRestaurantIntent(this);
            FoodpandaApplication.setDeepLinkActive(true);
        } else {
            intent = IntentFactory.createHomeIntent(this);
        }
        intent.putExtras(extras);
        startActivity(intent);
        finish();
    }
}
