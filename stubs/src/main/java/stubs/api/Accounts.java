/*
 * Part of the stand-in for the app's backend API (replaced here by stubs.api.ApiServer): OAuth
 * tokens (client credentials and password grant), customers (register, profile, password change,
 * forgot and reset, email check, social log-in), mobile verification by code, addresses, wallet,
 * newsletter, and the saved cards, mobile numbers and providers of direct payments.
 */
package stubs.api;

import static stubs.api.ApiServer.bad;
import static stubs.api.ApiServer.bool;
import static stubs.api.ApiServer.fieldErrors;
import static stubs.api.ApiServer.throwIfAny;
import static stubs.api.ApiServer.integer;
import static stubs.api.ApiServer.notFound;
import static stubs.api.ApiServer.num;
import static stubs.api.ApiServer.obj;
import static stubs.api.ApiServer.objects;
import static stubs.api.ApiServer.require;
import static stubs.api.ApiServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.api.ApiServer.ApiException;
import stubs.api.ApiServer.Raw;
import stubs.api.ApiServer.Req;
import stubs.api.Store.Country;
import stubs.api.Store.Customer;
import stubs.api.Store.Order;

final class Accounts {

    /** Keys the server works out itself; a body sending them back doesn't set them. */
    private static final Set<String> COMPUTED = Set.of("id", "password", "has_password", "newsletter_subscribed", "mobile_confirmed",
            "sms_verification_needed", "social_login", "is_guest", "token", "wallet");
    /**
     * Keys that address() builds itself; any other primitive key of the body is copied onto the
     * result as a string, so a form value "floor": 3 comes back as "3".
     */
    private static final Set<String> ADDRESS_KEYS = Set.of("id", "city_id", "area_id", "latitude", "longitude", "customer_latitude",
            "customer_longitude", "address_line1", "city", "area", "district", "description", "form_values");

    private Accounts() {
    }

    /**
     * Path patterns are regular expressions; a parenthesised part becomes r.group(1). The local
     * store is the server's Store, used for ids, random codes and token revocation.
     */
    static void register(ApiServer s) {
        Store store = s.store;
        s.on("POST", "/oauth2/token", Accounts::token);
        // No token comes back here, unlike the routes that honour include=oauth_access_token.
        s.on("GET", "/customers", r -> customerJson(r.c, r.customer(), null));
        s.on("POST", "/customers", Accounts::registerCustomer);
        // A body carrying new_password is handled as a password change, exactly as on
        // /customers/password; any other body is a profile update.
        s.on("PUT", "/customers", r -> r.json().has("new_password") ? changePassword(r) : updateCustomer(r));
        s.on("PUT", "/customers/password", Accounts::changePassword);
        s.on("POST", "/customers/email-check", r -> {
            // Called for its effect alone; the returned token is not used.
            r.token();
            require(r.json(), "email");
            Customer c = r.c.customerByEmail(r.field("email"));
            // A guest holding the email counts as unknown, so all three flags are false for a
            // guest and for no match.
            boolean known = c != null && !c.guest;
            return obj("is_known", known, "has_social_login", known && c.socialPlatform != null, "has_password", known && c.password != null);
        });
        s.on("GET", "/customers/forgot_password/([^/]+)", r -> {
            r.token();
            String who = r.group(1);
            // The path segment matches a non-guest's email ignoring case or its mobile number
            // exactly; the first match wins.
            Customer c = r.c.customers.stream().filter(x -> !x.guest && (who.equalsIgnoreCase(x.email())
                    || who.equals(str(x.fields, "mobile_number")))).findFirst().orElseThrow(() -> notFound("customer " + who));
            // 8 characters from a 32-symbol alphabet; a newer request replaces the older token. It
            // goes to the email even when the customer was found by mobile number.
            c.resetToken = store.randomCode(8, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            r.server.send(c.email(), c.resetToken);
            return true;
        });
        s.on("POST", "/customers/reset", r -> {
            require(r.json(), "password_reset_token", "new_password");
            // require guarantees the field is present, so the equals call has a receiver; a
            // customer with no pending token never matches.
            Customer c = r.c.customers.stream().filter(x -> r.field("password_reset_token").equals(x.resetToken)).findFirst()
                    .orElseThrow(() -> bad("ApiPasswordResetTokenInvalidException", "The reset code is not valid"));
            // Checked before the password is stored, so a too-short password leaves the reset
            // token usable.
            checkPassword("new_password", r.field("new_password"));
            c.password = r.field("new_password");
            c.resetToken = null;
            // The token is cleared so it works once, and existing sessions end; no new token comes
            // back, so the app logs in again.
            store.revoke(c);
            return null;
        });
        s.on("POST", "/social-login", r -> {
            r.token();
            String socialToken = r.field("social_token");
            if (socialToken == null) {
                throw bad("ApiSocialUnverifiedAccountException", "ApiSocialUnverifiedAccountException");
            }
            String platform = r.field("platform") == null ? "facebook" : r.field("platform");
            // The platform is kept inside the id: the same social token on two platforms gives two
            // customers, and customerJson recovers the platform from the part before ':'.
            String socialId = platform + ":" + socialToken;
            Customer c = r.c.customers.stream().filter(x -> socialId.equals(x.socialPlatform)).findFirst().orElse(null);
            if (c == null) {
                c = new Customer(store.nextId());
                c.socialPlatform = socialId;
                // A new account gets only a first name made from the capitalised platform, so
                // "google" gives "Google user"; it has no email or password.
                c.fields.addProperty("first_name", platform.substring(0, 1).toUpperCase() + platform.substring(1) + " user");
                r.c.customers.add(c);
            }
            return customerJson(r.c, c, store.issue(r.c, c));
        });
        s.on("PUT", "/customers/mobilephone", r -> {
            Customer c = r.customer();
            require(r.json(), "mobile_number");
            // With checkRequired false only the fields sent are checked against their patterns.
            validate(r.c, "customer_configuration", r.json(), false);
            String number = r.field("mobile_number");
            if (number.equals(str(c.fields, "mobile_number")) && c.mobileConfirmed) {
                throw bad("ApiCustomerMobileAlreadyVerifiedException", "This number is already verified");
            }
            c.fields.addProperty("mobile_number", number);
            // The body's country code wins; without one the country's configured mobile code is
            // used.
            c.fields.addProperty("mobile_country_code", r.field("mobile_country_code") != null ? r.field("mobile_country_code") : str(r.c.config, "country_code_mobile"));
            c.mobileConfirmed = false;
            // A new number restarts the send limit, so sendCode below can always send at least
            // once.
            c.codesSent = 0;
            sendCode(r, c);
            return customerJson(r.c, c, withToken(r, c));
        });
        s.on("GET", "/customers/verification", r -> {
            Customer c = r.customer();
            return obj("mobile_number", str(c.fields, "mobile_number"), "mobile_confirmed", c.mobileConfirmed);
        });
        // One pattern covers both paths, and both just send a fresh code.
        s.on("POST", "/customers/(verification|request-help)", r -> {
            sendCode(r, r.customer());
            return null;
        });
        s.on("POST", "/customers/confirmation", Accounts::confirm);
        s.on("GET", "/customers/addresses", r -> {
            Customer c = r.customer();
            // Without vendor_id every address is listed; with it only those the vendor delivers
            // to, tested at the address's own point.
            JsonObject vendor = r.q("vendor_id") != null ? r.c.vendor(r.qInt("vendor_id", 0)) : null;
            List<JsonObject> list = new ArrayList<>();
            c.addresses.stream().filter(a -> vendor == null || r.c.delivers(vendor, num(a, "latitude"), num(a, "longitude"))).forEach(list::add);
            return list;
        });
        s.on("POST", "/customers/addresses", r -> {
            Customer c = r.customer();
            // Ids come from the shared store counter, narrowed to int.
            JsonObject address = address(r.c, r.json(), (int) store.nextId());
            c.addresses.add(address);
            return address;
        });
        s.on("GET", "/customers/addresses/(\\d+)", r -> address(r.customer(), Integer.parseInt(r.group(1))));
        s.on("PUT", "/customers/addresses/(\\d+)", r -> {
            Customer c = r.customer();
            JsonObject old = address(c, Integer.parseInt(r.group(1)));
            // address() throws for an unknown id first, and the new object keeps the old id.
            JsonObject address = address(r.c, r.json(), integer(old, "id"));
            // The app sends the pin only when it was moved: an edit keeps the old one.
            for (String key : new String[] {"customer_latitude", "customer_longitude"}) {
                // address() always writes both pin keys, as JSON null when the body has none, so
                // get() never returns null here.
                if (address.get(key).isJsonNull()) {
                    address.add(key, old.get(key));
                }
            }
            // old is the very element of the list, so indexOf finds it and the address keeps its
            // place.
            c.addresses.set(c.addresses.indexOf(old), address);
            return address;
        });
        s.on("DELETE", "/customers/addresses/(\\d+)", r -> {
            Customer c = r.customer();
            // An unknown id is a not-found error before anything is removed.
            c.addresses.remove(address(c, Integer.parseInt(r.group(1))));
            return null;
        });
        s.on("GET", "/wallet/balance", r -> {
            // credits() answers {pending, confirmed}, in that order.
            int[] credits = credits(r.c, r.customer(), r.server.now());
            return obj("pending_credits", credits[0], "confirmed_credits", credits[1]);
        });
        s.on("POST", "/newsletter/subscribe", r -> newsletter(r, true));
        s.on("POST", "/newsletter/unsubscribe", r -> newsletter(r, false));
        s.on("GET", "/payments/directpay/cards", r -> obj("cards", r.customer().cards));
        s.on("DELETE", "/payments/directpay/cards/([^/]+)", r -> {
            // Cards are matched by their "key" field; no match is a not-found error.
            if (!r.customer().cards.removeIf(card -> r.group(1).equals(str(card, "key")))) {
                throw notFound("card " + r.group(1));
            }
            return true;
        });
        s.on("GET", "/payments/directpay/mobiles", r -> obj("mobiles", r.customer().mobiles));
        s.on("DELETE", "/payments/directpay/mobile/([^/]+)", r -> {
            // Mobiles are plain strings removed by value.
            if (!r.customer().mobiles.remove(r.group(1))) {
                throw notFound("mobile number " + r.group(1));
            }
            return true;
        });
        s.on("GET", "/payments/directpay/mobileproviders", r -> {
            r.token();
            // The provider list comes unchanged from the country's data.
            return obj("providers", r.c.d.get("mobile_providers"));
        });
    }

    /** OAuth token endpoint: client_credentials for the app, password for a customer. */
    private static Object token(Req r) {
        Store store = r.server.store;
        String grant = r.field("grant_type");
        if ("client_credentials".equals(grant)) {
            // A token with no customer, for the app's calls before log-in.
            return new Raw(200, Store.tokenJson(store.issue(r.c, null)));
        }
        if ("password".equals(grant)) {
            Customer c = r.c.customerByEmail(r.field("username"));
            // Only a non-guest with a stored password can log in this way; a social-only account
            // (null password) always fails.
            if (c != null && !c.guest && c.password != null && c.password.equals(r.field("password"))) {
                return new Raw(200, Store.tokenJson(store.issue(r.c, c)));
            }
            // OAuth failures are returned as a 400 Raw body, not thrown, so they keep the OAuth
            // error shape.
            return oauthError("invalid_grant", "Invalid username and password combination");
        }
        // A missing grant_type reads as "Grant type null is not supported".
        return oauthError("unsupported_grant_type", "Grant type " + grant + " is not supported");
    }

    /**
     * The body carries both the OAuth keys and the app's own data/exception_type error shape.
     */
    private static Raw oauthError(String error, String description) {
        return new Raw(400, obj("error", error, "error_description", description, "status_code", 400,
                "data", obj("message", description, "exception_type", "ApiOAuthFailedException")));
    }

    /** The customer as the app's UserData reads it: typed keys plus the profile fields as extras. */
    static JsonObject customerJson(Country country, Customer c, Store.Token token) {
        // A deep copy, so the computed keys added below never land in the stored profile; they
        // override any field of the same name.
        JsonObject out = c.fields.deepCopy();
        out.addProperty("id", c.id);
        out.addProperty("has_password", c.password != null);
        out.addProperty("newsletter_subscribed", c.newsletter);
        out.addProperty("mobile_confirmed", c.mobileConfirmed);
        out.addProperty("sms_verification_needed", smsNeeded(country, c));
        out.addProperty("is_guest", c.guest);
        List<JsonObject> social = new ArrayList<>();
        if (c.socialPlatform != null) {
            // At most one entry: "google:abc" gives platform_name "google".
            social.add(obj("is_active", true, "platform_name", c.socialPlatform.substring(0, c.socialPlatform.indexOf(':'))));
        }
        out.add("social_login", ApiServer.arr(social));
        if (token != null) {
            out.add("token", Store.tokenJson(token));
        }
        return out;
    }

    static boolean smsNeeded(Country country, Customer c) {
        // All four must hold: a country with the flag on, a non-guest, unconfirmed, with a number;
        // drop the number and it is false.
        return bool(country.config, "has_customer_sms_confirmation") && !c.guest && !c.mobileConfirmed && str(c.fields, "mobile_number") != null;
    }

    /** A fresh token when the request asks to include one. */
    private static Store.Token withToken(Req r, Customer c) {
        // String.valueOf turns a missing include into "null"; a substring test, so
        // "addresses,oauth_access_token" also matches.
        return String.valueOf(r.q("include")).contains("oauth_access_token") ? r.server.store.issue(r.c, c) : null;
    }

    /** Checks the body against a form of the configuration: required fields (when checkRequired) and their patterns. */
    private static void validate(Country country, String form, JsonObject body, boolean checkRequired) {
        List<String> errors = new ArrayList<>();
        // Each form element names a body field, an optional regex and whether it is required.
        for (JsonObject element : objects(country.config.getAsJsonObject(form), "form_elements")) {
            String name = str(element, "field_name"), value = str(body, name), pattern = str(element, "validation");
            // A missing required field counts only when checkRequired is set or the body names the
            // key, so partial updates pass.
            if (value == null && bool(element, "is_required") && (checkRequired || body.has(name))) {
                errors.add(name);
                errors.add(str(element, "label") + " is required.");
            } else if (value != null && pattern != null && !value.matches(pattern)) {
                errors.add(name);
                errors.add(str(element, "label") + " is not valid.");
            }
        }
        // Errors are a flat list of field name, message pairs.
        throwIfAny(errors);
    }

    private static void checkPassword(String field, String password) {
        // "abc" is refused and "abcd" is accepted.
        if (password == null || password.length() < 4) {
            throw fieldErrors(List.of(field, "The password needs at least 4 characters."));
        }
    }

    private static void setFields(Customer c, JsonObject body) {
        String oldNumber = str(c.fields, "mobile_number");
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            // Only primitives are stored, as strings (5 becomes "5"); objects, arrays and JSON
            // null are skipped, so a field can't be cleared here. Keys ending in "password" are
            // left to the callers.
            if (e.getValue().isJsonPrimitive() && !COMPUTED.contains(e.getKey()) && !e.getKey().endsWith("password")) {
                c.fields.addProperty(e.getKey(), e.getValue().getAsString());
            }
        }
        // Confirmation is lost only when a number is present and differs from the old one.
        if (str(c.fields, "mobile_number") != null && !str(c.fields, "mobile_number").equals(oldNumber)) {
            c.mobileConfirmed = false;
        }
    }

    /** Registers a customer (or turns a guest of the same email into one); logging in is a separate token request. */
    private static Object registerCustomer(Req r) {
        r.token();
        JsonObject body = r.json();
        // Here required fields are checked even when the body omits them.
        validate(r.c, "customer_configuration", body, true);
        checkPassword("password", str(body, "password"));
        Customer c = r.c.customerByEmail(str(body, "email"));
        if (c != null && !c.guest) {
            throw bad("ApiCustomerAlreadyExistsException", "A customer with the email " + str(body, "email") + " already exists");
        }
        // A guest of the same email is reused, keeping its id and its existing fields.
        if (c == null) {
            c = new Customer(r.server.store.nextId());
            r.c.customers.add(c);
        }
        c.guest = false;
        setFields(c, body);
        c.password = str(body, "password");
        // No token comes back; the app asks /oauth2/token with the password grant next.
        return customerJson(r.c, c, null);
    }

    private static Object updateCustomer(Req r) {
        Customer c = r.customer();
        JsonObject body = r.json();
        validate(r.c, "customer_configuration", body, false);
        Customer other = r.c.customerByEmail(str(body, "email"));
        // Only another non-guest blocks the email; a guest holding it is left as it is.
        if (other != null && other != c && !other.guest) {
            throw bad("ApiCustomerAlreadyExistsException", "A customer with the email " + str(body, "email") + " already exists");
        }
        setFields(c, body);
        return customerJson(r.c, c, withToken(r, c));
    }

    /** Changes the password: the old one must match; every session ends and a new token comes back. */
    private static Object changePassword(Req r) {
        Customer c = r.customer();
        require(r.json(), "old_password", "new_password");
        // A customer with no password (social-only) never matches, so this route always refuses
        // them.
        if (!r.field("old_password").equals(c.password)) {
            throw bad("ApiCustomerPasswordInvalidException", "The current password is not correct");
        }
        checkPassword("new_password", r.field("new_password"));
        c.password = r.field("new_password");
        // Revoked before the new token is issued, so the returned token is not caught by the
        // revocation.
        r.server.store.revoke(c);
        return customerJson(r.c, c, r.server.store.issue(r.c, c));
    }

    /** Sends a new 4-digit code to the customer's mobile, within the configured number of sends. */
    private static void sendCode(Req r, Customer c) {
        String number = str(c.fields, "mobile_number");
        if (number == null) {
            throw bad("ApiCustomerMobileNumberMissingException", "Add a mobile number first");
        }
        if (c.mobileConfirmed) {
            throw bad("ApiCustomerMobileAlreadyVerifiedException", "This number is already verified");
        }
        // The test is >, so with resend_allowed 2 sends pass at counts 0, 1 and 2 and the fourth
        // is refused.
        if (c.codesSent > integer(r.c.config, "sms_verification_resend_allowed")) {
            throw bad("ApiCustomerConfirmationLimitReachedException", "Too many codes were sent");
        }
        c.codesSent++;
        // Each new code gets the full number of attempts and replaces any earlier code.
        c.codeAttempts = 0;
        // Four digits kept as a string, so a leading zero such as "0427" survives.
        c.smsCode = r.server.store.randomCode(4, "0123456789");
        r.server.send(number, c.smsCode);
    }

    /** Checks a code sent by SMS; without a code, sends another. */
    private static Object confirm(Req r) {
        Customer c = r.customer();
        String code = r.field("confirmation_code");
        if (code == null) {
            sendCode(r, c);
            return null;
        }
        // No code pending (never sent or already used) or attempts spent: with attempts_allowed 3,
        // after three wrong codes even the right one is refused.
        if (c.smsCode == null || c.codeAttempts >= integer(r.c.config, "sms_verification_attempts_allowed")) {
            throw bad("ApiCustomerConfirmationLimitReachedException", "Ask for a new code");
        }
        if (!code.equals(c.smsCode)) {
            c.codeAttempts++;
            throw bad("ApiCustomerConfirmationCodeInvalidException", "The code is not correct");
        }
        // Cleared so the same code can't confirm twice.
        c.smsCode = null;
        c.mobileConfirmed = true;
        return obj("mobile_number", str(c.fields, "mobile_number"), "mobile_confirmed", true);
    }

    private static JsonObject address(Customer c, int id) {
        // Returns the list's own element, which the update and delete routes rely on.
        return c.addresses.stream().filter(a -> integer(a, "id") == id).findFirst().orElseThrow(() -> notFound("address " + id));
    }

    /** An address from the form the app sends (or of the data file), placed in its area (by area_id, else by its point). */
    static JsonObject address(Country c, JsonObject body, int id) {
        validate(c, "customer_address_configuration", body, true);
        // area_id above 0 picks the area directly; otherwise a latitude locates it by point; with
        // neither the address is refused below.
        JsonObject area = integer(body, "area_id") > 0 ? c.area(integer(body, "area_id"))
                : str(body, "latitude") != null ? c.areaAt(num(body, "latitude"), num(body, "longitude")) : null;
        if (area == null) {
            throw fieldErrors(List.of("area_id", "The address is outside our delivery areas."));
        }
        JsonObject city = c.city(integer(area, "city_id"));
        // The address's area carries the address's own street and point, as an address search result does.
        JsonObject areaJson = c.areaJson(area);
        areaJson.addProperty("address_line1", str(body, "address_line1"));
        // The description joins street, area and city names, as in "12 Main St, Old Town, North
        // City"; without a body point the area's point is used; a missing pin becomes JSON null.
        JsonObject out = obj("id", id, "city", c.cityJson(city),
                "area", areaJson, "district", area.has("parent_id") ? c.areaJson(c.area(integer(area, "parent_id"))) : null,
                "address_line1", str(body, "address_line1"), "description", str(body, "address_line1") + ", " + str(area, "name") + ", " + str(city, "name"),
                "latitude", str(body, "latitude") != null ? num(body, "latitude") : num(area, "latitude"),
                "longitude", str(body, "longitude") != null ? num(body, "longitude") : num(area, "longitude"),
                "customer_latitude", str(body, "customer_latitude") != null ? num(body, "customer_latitude") : null,
                "customer_longitude", str(body, "customer_longitude") != null ? num(body, "customer_longitude") : null);
        areaJson.add("latitude", out.get("latitude"));
        areaJson.add("longitude", out.get("longitude"));
        // Extra form values (the keys not listed in ADDRESS_KEYS) ride along as strings.
        body.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive() && !ADDRESS_KEYS.contains(e.getKey()))
                .forEach(e -> out.addProperty(e.getKey(), e.getValue().getAsString()));
        return out;
    }

    /** {pending, confirmed} wallet credits: points of undelivered and delivered orders, less the credits spent. */
    static int[] credits(Country country, Customer c, long now) {
        // Cancelled orders and other customers' orders don't count. Spent credits come off
        // confirmed whether or not the order was delivered.
        int pending = 0, confirmed = c.credits;
        for (Order o : country.orders.values()) {
            if (o.customer == c && !Orders.cancelled(o, now)) {
                confirmed -= o.creditsRedeemed;
                // Example: base 50, a delivered order with 10 points and 20 redeemed, and an
                // undelivered one with 5 points gives {5, 40}.
                if (Orders.deliveredAt(o) <= now) {
                    confirmed += o.points;
                } else {
                    pending += o.points;
                }
            }
        }
        return new int[]{pending, confirmed};
    }

    private static Object newsletter(Req r, boolean subscribe) {
        r.token();
        // An anonymous app token is accepted; the customer's email is used only when the body has
        // none.
        Customer customer = r.customerOrNull();
        String email = r.field("email") != null ? r.field("email") : customer != null ? customer.email() : null;
        if (email == null) {
            throw fieldErrors(List.of("email", "This value should not be blank."));
        }
        Customer c = r.c.customerByEmail(email);
        // An email with no customer (guests included when found) still gets the answer, but
        // nothing is stored for it.
        if (c != null) {
            c.newsletter = subscribe;
        }
        return obj("email", email, "subscribed", subscribe);
    }
}
