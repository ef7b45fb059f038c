/*
 * Part of the stand-in for the app's backend API (replaced here by stubs.api.ApiServer): the data
 * of stubs/api/data.json and the state the server keeps (tokens, customers, orders), with the
 * geography and opening-hours rules the endpoints share.
 */
package stubs.api;

import static stubs.api.ApiServer.arr;
import static stubs.api.ApiServer.array;
import static stubs.api.ApiServer.bool;
import static stubs.api.ApiServer.integer;
import static stubs.api.ApiServer.notFound;
import static stubs.api.ApiServer.num;
import static stubs.api.ApiServer.obj;
import static stubs.api.ApiServer.objects;
import static stubs.api.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Store {

    final ApiServer server;
    JsonObject data;
    final Map<String, Country> countries = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 1000;

    Store(ApiServer server) {
        this.server = server;
        load();
    }

    /** (Re)loads data.json and forgets every token, customer and order made since. */
    synchronized void load() {
        countries.clear();
        tokens.clear();
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubs/api/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonObject c : objects(data, "countries")) {
            countries.put(str(c, "code"), new Country(c));
        }
    }

    synchronized long nextId() {
        return ++nextId;
    }

    String randomCode(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    Token issue(Country country, Customer customer) {
        Token t = new Token(randomCode(32, "abcdefghijklmnopqrstuvwxyz0123456789"), country, customer);
        tokens.put(t.value, t);
        return t;
    }

    /** Ends every session of the customer (after a password change or reset). */
    void revoke(Customer customer) {
        tokens.values().removeIf(t -> t.customer == customer);
    }

    static JsonObject tokenJson(Token t) {
        return obj("access_token", t.value, "token_type", "bearer", "scope", "API_CONSUMER API_GROUP_ORDERS", "expires_in", 3600);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String key : without) {
            c.remove(key);
        }
        return c;
    }

    static final class Token {
        final String value;
        final Country country;
        final Customer customer;

        Token(String value, Country country, Customer customer) {
            this.value = value;
            this.country = country;
            this.customer = customer;
        }
    }

    static final class Customer {
        final long id;
        final JsonObject fields = new JsonObject();
        String password;
        boolean guest;
        boolean mobileConfirmed;
        boolean newsletter;
        String socialPlatform;
        String resetToken;
        String smsCode;
        int codeAttempts;
        int codesSent;
        int credits;
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> cards = new ArrayList<>();
        final List<String> mobiles = new ArrayList<>();
        final Set<String> usedVouchers = new HashSet<>();

        Customer(long id) {
            this.id = id;
        }

        String email() {
            return str(fields, "email");
        }
    }

    static final class Order {
        String code;
        int id;
        Customer customer;
        JsonObject vendor;
        JsonObject cart;
        String expedition;
        JsonObject address;
        double latitude;
        double longitude;
        String paymentCode;
        boolean needsPayment;
        long placedAt;
        long paidAt = -1;
        long cancelledAt = -1;
        long arrivedAt = -1;
        long lateAt = -1;
        boolean lateStatus;
        int duration;
        int points;
        int creditsRedeemed;
        String voucher;
        JsonObject review;
    }

    /** One country of the data with its state. */
    final class Country {
        final String code;
        final JsonObject d;
        final JsonObject config;
        final ZoneId zone;
        final Map<Integer, JsonObject> cities = new LinkedHashMap<>();
        final Map<Integer, JsonObject> areas = new LinkedHashMap<>();
        final Map<Integer, JsonObject> vendors = new LinkedHashMap<>();
        final Map<Integer, JsonObject> paymentTypes = new LinkedHashMap<>();
        final List<Customer> customers = new ArrayList<>();
        final Map<String, Order> orders = new LinkedHashMap<>();

        Country(JsonObject d) {
            this.d = d;
            code = str(d, "code");
            config = data.getAsJsonObject("configuration").deepCopy();
            d.getAsJsonObject("configuration").entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
            zone = ZoneId.of(str(config, "timezone"));
            for (JsonObject city : objects(d, "cities")) {
                cities.put(integer(city, "id"), city);
                for (JsonObject area : objects(city, "areas")) {
                    addArea(area, city, null);
                    objects(area, "sub_areas").forEach(sub -> addArea(sub, city, area));
                }
            }
            objects(d, "vendors").forEach(v -> vendors.put(integer(v, "id"), v));
            objects(d, "payment_types").forEach(p -> paymentTypes.put(integer(p, "id"), p));
            for (JsonObject c : objects(d, "customers")) {
                Customer customer = new Customer(integer(c, "id"));
                c.entrySet().stream().filter(e -> e.getValue().isJsonPrimitive()).forEach(e -> customer.fields.add(e.getKey(), e.getValue()));
                customer.fields.remove("password");
                customer.fields.remove("credits");
                customer.fields.remove("mobile_confirmed");
                customer.password = str(c, "password");
                customer.mobileConfirmed = bool(c, "mobile_confirmed");
                customer.credits = integer(c, "credits");
                objects(c, "addresses").forEach(a -> customer.addresses.add(Accounts.address(this, a, (int) nextId())));
                customers.add(customer);
            }
        }

        private void addArea(JsonObject area, JsonObject city, JsonObject parent) {
            area.addProperty("city_id", integer(city, "id"));
            area.addProperty("city_name", str(city, "name"));
            if (parent != null) {
                area.addProperty("parent_id", integer(parent, "id"));
                area.addProperty("parent_name", str(parent, "name"));
            }
            areas.put(integer(area, "id"), area);
        }

        String url() {
            return server.getBaseUrl() + "/" + code;
        }

        JsonObject city(int id) {
            JsonObject city = cities.get(id);
            if (city == null) {
                throw notFound("city " + id);
            }
            return city;
        }

        JsonObject area(int id) {
            JsonObject area = areas.get(id);
            if (area == null) {
                throw notFound("area " + id);
            }
            return area;
        }

        /** A city as the app's City model reads it, without its areas. */
        JsonObject cityJson(JsonObject city) {
            return obj("id", integer(city, "id"), "name", str(city, "name"), "is_top_city", bool(city, "is_top_city"));
        }

        /** An area as the app's Area model reads it. */
        JsonObject areaJson(JsonObject area) {
            JsonObject out = copy(area, "radius_km", "sub_areas");
            out.addProperty("tracking_id", String.valueOf(integer(area, "id")));
            List<JsonObject> subs = new ArrayList<>();
            objects(area, "sub_areas").forEach(sub -> subs.add(areaJson(sub)));
            if (!subs.isEmpty()) {
                out.add("sub_areas", arr(subs));
            }
            return out;
        }

        /** The smallest area whose circle holds the point, or null. */
        JsonObject areaAt(double lat, double lng) {
            JsonObject best = null;
            for (JsonObject area : areas.values()) {
                if (distanceKm(lat, lng, num(area, "latitude"), num(area, "longitude")) <= num(area, "radius_km")
                        && (best == null || num(area, "radius_km") < num(best, "radius_km"))) {
                    best = area;
                }
            }
            return best;
        }

        Customer customerByEmail(String email) {
            for (Customer c : customers) {
                if (email != null && email.equalsIgnoreCase(c.email())) {
                    return c;
                }
            }
            return null;
        }

        JsonObject vendor(int id) {
            JsonObject vendor = vendors.get(id);
            if (vendor == null) {
                throw notFound("vendor " + id);
            }
            return vendor;
        }

        boolean delivers(JsonObject vendor, double lat, double lng) {
            return distanceKm(lat, lng, num(vendor, "latitude"), num(vendor, "longitude")) <= num(vendor, "radius_km");
        }

        /** The vendors that deliver to the point (latitude, longitude); all of them without one. */
        List<JsonObject> vendorsAt(double[] p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject vendor : vendors.values()) {
                if (p == null || delivers(vendor, p[0], p[1])) {
                    out.add(vendor);
                }
            }
            return out;
        }

        ZonedDateTime localTime(long millis) {
            return Instant.ofEpochMilli(millis).atZone(zone);
        }

        /** Open when the local time, to the minute, falls in one of the vendor's daily "HH:mm-HH:mm" ranges. */
        boolean isOpen(JsonObject vendor, long millis) {
            LocalTime t = localTime(millis).toLocalTime().truncatedTo(ChronoUnit.MINUTES);
            for (JsonElement range : array(vendor, "hours")) {
                String[] hm = range.getAsString().split("-");
                if (!t.isBefore(LocalTime.parse(hm[0])) && !t.isAfter(LocalTime.parse(hm[1]))) {
                    return true;
                }
            }
            return false;
        }

        /** A vendor as the app's Vendor model reads it; the list leaves out the menus. */
        JsonObject vendorJson(JsonObject vendor, boolean withMenus) {
            JsonObject out = copy(vendor, "radius_km", "hours", "phone", "pickup", "express", "reviews", "delivery_provider_type");
            if (!withMenus) {
                out.remove("menus");
            }
            objects(out, "menus").forEach(m -> objects(m, "menu_categories").forEach(cat -> objects(cat, "products").stream()
                    .filter(p -> p.has("file_path")).forEach(p -> p.addProperty("file_path", server.getBaseUrl() + "/images/" + str(p, "file_path")))));
            out.add("cuisines", expand(array(vendor, "cuisines"), objects(data, "cuisines")));
            out.add("food_characteristics", expand(array(vendor, "food_characteristics"), objects(data, "food_characteristics")));
            out.add("payment_types", expand(array(vendor, "payment_types"), new ArrayList<>(paymentTypes.values())));
            List<JsonObject> reviews = objects(vendor, "reviews");
            out.addProperty("rating", Math.round(reviews.stream().mapToInt(r -> integer(r, "rating")).average().orElse(0) * 10) / 10.0);
            int minutes = integer(vendor, "minimum_delivery_time");
            out.addProperty("minimum_delivery_time_range", minutes + "-" + (minutes + integer(config, "dt_range_value")));
            out.addProperty("review_number", reviews.size());
            if (vendor.has("vertical")) {
                out.addProperty("web_path", url() + "/restaurant/" + str(vendor, "code"));
            }
            JsonObject area = areaAt(num(vendor, "latitude"), num(vendor, "longitude"));
            if (area != null) {
                out.add("city", obj("id", integer(area, "city_id"), "name", str(area, "city_name")));
            }
            return out;
        }

        private JsonArray expand(JsonArray ids, List<JsonObject> all) {
            JsonArray out = new JsonArray();
            for (JsonElement id : ids) {
                all.stream().filter(o -> integer(o, "id") == id.getAsInt()).findFirst().ifPresent(out::add);
            }
            return out;
        }

        /** The vendor's metadata: availability now, opening hours per weekday. */
        JsonObject metadata(JsonObject vendor, long millis) {
            boolean open = isOpen(vendor, millis);
            List<String> times = new ArrayList<>();
            array(vendor, "hours").forEach(h -> times.add(h.getAsString().replace("-", " - ")));
            List<JsonObject> week = new ArrayList<>();
            for (java.time.DayOfWeek day : java.time.DayOfWeek.values()) {
                week.add(obj("day", day.getDisplayName(TextStyle.FULL, Locale.ENGLISH), "time", times));
            }
            return obj("is_delivery_available", open, "is_pickup_available", open && bool(vendor, "pickup"),
                    "has_discount", array(vendor, "discounts").size() > 0, "opening_times", String.join(", ", times),
                    "timezone", zone.getId(), "events", new JsonArray(), "is_express_delivery_available", open && bool(vendor, "express"),
                    "opening_hours", week, "pickup_hours", bool(vendor, "pickup") ? week : new ArrayList<>(),
                    "close_reasons", open ? new ArrayList<>() : List.of("closed"));
        }
    }
}
