/*
 * Part of the stand-in for the app's backend API (replaced here by stubs.api.ApiServer): the
 * read-only catalogue — countries, configuration, translations, cities, areas and geocoding, area
 * geometry, deals, vendors with metadata and menus, reviews, help pages, the web pages of food-vertical
 * vendors, and product images (each a plain placeholder: the data has no art), also through the
 * stand-in of the outside image resizer.
 */
package stubs.api;

import static stubs.api.ApiServer.arr;
import static stubs.api.ApiServer.integer;
import static stubs.api.ApiServer.notFound;
import static stubs.api.ApiServer.num;
import static stubs.api.ApiServer.obj;
import static stubs.api.ApiServer.objects;
import static stubs.api.ApiServer.page;
import static stubs.api.ApiServer.put;
import static stubs.api.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import stubs.api.ApiServer.Raw;
import stubs.api.ApiServer.Req;
import stubs.api.Store.Country;

final class Catalog {

    private Catalog() {
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.on("GET", "/configuration/getmobilecountries", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Country c : store.countries.values()) {
                list.add(obj("code", c.code, "name", c.d.get("name"), "url", c.url(), "currency_symbol", c.d.get("currency_symbol"),
                        "dial_code", c.d.get("dial_code"), "flag_url", c.d.get("flag_url")));
            }
            return list;
        });
        s.on("GET", "/chains", r -> store.data.get("chains"));
        s.on("GET", "/uploads/update.json", r -> new Raw(200, obj("update", store.data.get("update"))));
        s.on("GET", "/uploads/creditcards.json", r -> new Raw(200, obj("enabled_cards", store.data.get("enabled_cards"))));
        s.on("GET", "/uploads/voucher.json", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Country c : store.countries.values()) {
                objects(c.d, "vouchers").stream().filter(v -> ApiServer.bool(v, "push") && Orders.voucherLive(r, v))
                        .forEach(v -> list.add(Orders.pushVoucher(c, v)));
            }
            return list;
        });
        s.on("GET", "/configuration", r -> r.c.config);
        s.on("GET", "/translations", r -> {
            JsonObject all = r.c.d.getAsJsonObject("translations");
            JsonObject labels = all.getAsJsonObject(String.valueOf(r.qInt("language_id", integer(r.c.config, "default_language_id"))));
            List<JsonObject> list = new ArrayList<>();
            (labels != null ? labels : all.getAsJsonObject(str(r.c.config, "default_language_id"))).entrySet()
                    .forEach(e -> list.add(obj("label_key", e.getKey(), "translation", e.getValue())));
            return list;
        });
        s.on("GET", "/cities", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject city : r.c.cities.values()) {
                List<JsonObject> areas = new ArrayList<>();
                objects(city, "areas").forEach(a -> areas.add(r.c.areaJson(a)));
                list.add(put(r.c.cityJson(city), "main_areas", areas));
            }
            return list;
        });
        s.on("GET", "/areas/geocoding", Catalog::areas);
        s.on("GET", "/addresses/geocoding", Catalog::addresses);
        s.on("GET", "/addresses/extended_details", r -> {
            for (JsonObject street : objects(r.c.d, "streets")) {
                if (street.get("id").getAsString().equals(r.q("extended_details_id"))) {
                    return streetJson(r.c, street, num(street, "latitude"), num(street, "longitude"));
                }
            }
            throw notFound("address " + r.q("extended_details_id"));
        });
        s.on("GET", "/areas/geocoding_reverse", r -> {
            JsonObject area = r.c.areaAt(num(r.queryJson(), "latitude"), num(r.queryJson(), "longitude"));
            List<JsonObject> list = new ArrayList<>();
            if (area != null) {
                JsonObject main = area.has("parent_id") ? r.c.area(integer(area, "parent_id")) : area;
                JsonObject sub = main == area ? null : obj("id", integer(area, "id"), "name", str(area, "name"), "tracking_id", str(area, "id"));
                JsonObject city = r.c.city(integer(area, "city_id"));
                list.add(put(r.c.cityJson(city),
                        "main_area", obj("id", integer(main, "id"), "name", str(main, "name"), "sub_area", sub, "tracking_id", str(main, "id"))));
            }
            return page(list, 0, r.qInt("limit", 0));
        });
        s.on("GET", "/addresses/geocoding_reverse", r -> {
            double lat = num(r.queryJson(), "latitude"), lng = num(r.queryJson(), "longitude");
            List<JsonObject> list = new ArrayList<>();
            JsonObject nearest = null;
            for (JsonObject street : objects(r.c.d, "streets")) {
                if (nearest == null || distance(street, lat, lng) < distance(nearest, lat, lng)) {
                    nearest = street;
                }
            }
            if (nearest != null && distance(nearest, lat, lng) < 0.5 && r.c.areaAt(lat, lng) != null) {
                list.add(streetJson(r.c, nearest, lat, lng));
            }
            return page(list, 0, r.qInt("limit", 0));
        });
        s.on("GET", "/locations/geometry", r -> {
            JsonObject area = r.c.area(r.qInt("area_id", 0));
            JsonArray ring = new JsonArray();
            double lat = num(area, "latitude"), lng = num(area, "longitude"), km = num(area, "radius_km");
            for (int i = 0; i <= 16; i++) {
                double angle = 2 * Math.PI * (i % 16) / 16;
                ring.add(obj("latitude", lat + km / 111.32 * Math.sin(angle),
                        "longitude", lng + km / (111.32 * Math.cos(Math.toRadians(lat))) * Math.cos(angle)));
            }
            JsonObject polygon = obj("type", "Polygon", "coordinates", List.of(obj("type", "LinearRing", "coordinates", ring)));
            return obj("type", "MultiPolygon", "coordinates", List.of(polygon));
        });
        s.on("GET", "/discounts", r -> {
            double[] p = point(r);
            List<JsonObject> deals = new ArrayList<>();
            for (JsonObject vendor : r.c.vendorsAt(p)) {
                objects(vendor, "discounts").forEach(d -> deals.add(withVendor(d, vendor)));
            }
            return deals;
        });
        s.on("GET", "/vendors", r -> vendors(r, false));
        s.on("GET", "/favorite/vendors", r -> vendors(r, true));
        s.on("GET", "/vendors/metadata", r -> {
            double[] p = point(r);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject vendor : r.c.vendorsAt(p)) {
                items.add(obj("id", integer(vendor, "id"), "metadata", r.c.metadata(vendor, r.server.now())));
            }
            return obj("returned_count", items.size(), "available_count", items.size(), "items", items,
                    "events", new JsonArray(), "close_reasons", new JsonArray());
        });
        s.on("GET", "/vendors/(\\d+)", r -> r.c.vendorJson(r.c.vendor(Integer.parseInt(r.group(1))), true));
        s.on("GET", "/vendors/(\\d+)/metadata", r -> {
            JsonObject vendor = r.c.vendor(Integer.parseInt(r.group(1)));
            return obj("id", integer(vendor, "id"), "metadata", r.c.metadata(vendor, r.server.now()));
        });
        s.on("GET", "/restaurant/([^/]+)", r -> {
            JsonObject vendor = r.c.vendors.values().stream().filter(v -> r.group(1).equals(str(v, "code"))).findFirst()
                    .orElseThrow(() -> notFound("restaurant " + r.group(1)));
            return new Raw(200, "text/html; charset=utf-8", "<html><body><h1>" + str(vendor, "name") + "</h1><p>" + str(vendor, "description") + "</p></body></html>");
        });
        s.on("GET", "/reviews", r -> {
            r.token();
            List<JsonObject> reviews = objects(r.c.vendor(r.qInt("vendor_id", 0)), "reviews");
            reviews.sort(Comparator.comparing((JsonObject o) -> str(o, "date")).reversed());
            return page(reviews, r.qInt("offset", 0), r.qInt("limit", 0));
        });
        byte[] placeholder = placeholderImage();
        s.on("GET", "/images/[\\w-]+\\.png", r -> new Raw(200, "image/png", placeholder));
        // The outside image resizer the product zoom goes through (ImageUrlBuilder.imageBaseUrl):
        // /jpg/WIDTH/HEIGHT/ then the address of one of these images, answered as a JPEG of that size.
        s.on("GET", "/jpg/(\\d+)/(\\d+)/.+/images/[\\w-]+\\.png", r -> new Raw(200, "image/jpeg",
                jpeg(placeholder, Integer.parseInt(r.group(1)), Integer.parseInt(r.group(2)))));
        s.on("GET", "/cms", r -> r.c.d.get("help_pages"));
        s.on("GET", "/cms/authentication-cas-info", r -> {
            for (JsonObject page : objects(r.c.d, "help_pages")) {
                if ("authentication-cas-info".equals(str(page, "page_name"))) {
                    return page;
                }
            }
            throw notFound("help page");
        });
    }

    private static byte[] placeholderImage() {
        try (InputStream in = Catalog.class.getResourceAsStream("/stubs/api/placeholder.png")) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] jpeg(byte[] image, int width, int height) {
        try {
            BufferedImage sized = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = sized.createGraphics();
            g.drawImage(ImageIO.read(new ByteArrayInputStream(image)), 0, 0, width, height, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(sized, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static double distance(JsonObject street, double lat, double lng) {
        return Store.distanceKm(lat, lng, num(street, "latitude"), num(street, "longitude"));
    }

    /** The point an area_id, or latitude and longitude, stand for; null when neither is given. */
    static double[] point(Req r) {
        if (r.q("area_id") != null) {
            JsonObject area = r.c.area(r.qInt("area_id", 0));
            return new double[]{num(area, "latitude"), num(area, "longitude")};
        }
        return r.q("latitude") != null && r.q("longitude") != null ? new double[]{num(r.queryJson(), "latitude"), num(r.queryJson(), "longitude")} : null;
    }

    static JsonObject withVendor(JsonObject deal, JsonObject vendor) {
        JsonObject out = deal.deepCopy();
        out.addProperty("vendor_id", integer(vendor, "id"));
        return out;
    }

    /** Areas of a city (all cities without city_id), filtered by a name or postcode prefix. */
    private static Object areas(Req r) {
        String name = r.q("name");
        String cityId = r.q("city_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject area : r.c.areas.values()) {
            boolean inCity = cityId == null || cityId.equals(str(area, "city_id"));
            boolean matches = name == null ? !area.has("parent_id") : matches(area, "name", name) || startsWith(area, "postcode", name);
            if (inCity && matches) {
                list.add(r.c.areaJson(area));
            }
        }
        return page(list, 0, 0);
    }

    /** Streets found by name or postcode, as areas that carry the street. */
    private static Object addresses(Req r) {
        ApiServer.require(r.queryJson(), "name");
        String name = r.q("name");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject street : objects(r.c.d, "streets")) {
            JsonObject area = r.c.areaAt(num(street, "latitude"), num(street, "longitude"));
            boolean inArea = r.qInt("area_id", 0) <= 0 || area != null
                    && (r.q("area_id").equals(str(area, "id")) || r.q("area_id").equals(str(area, "parent_id")));
            boolean inCity = r.q("city_id") == null || area != null && r.q("city_id").equals(str(area, "city_id"));
            if (inArea && inCity && (matches(street, "address_line1", name) || startsWith(street, "postcode", name))) {
                list.add(streetJson(r.c, street, num(street, "latitude"), num(street, "longitude")));
            }
        }
        return page(list, 0, 0);
    }

    private static boolean matches(JsonObject o, String key, String query) {
        String v = str(o, key);
        return v != null && v.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
    }

    private static boolean startsWith(JsonObject o, String key, String query) {
        String v = str(o, key);
        return v != null && v.startsWith(query.replace(" ", ""));
    }

    /**
     * A street as an Area of the app: the area holding it, with the street's own address and point.
     * The area is the street's parent too, as the app selects a result's parent as its area.
     */
    static JsonObject streetJson(Country c, JsonObject street, double lat, double lng) {
        JsonObject area = c.areaAt(lat, lng);
        JsonObject out = area != null ? put(c.areaJson(area), "parent_id", integer(area, "id"), "parent_name", str(area, "name")) : obj("id", 0);
        out.remove("sub_areas");
        String areaName = area != null ? str(area, "name") + ", " + str(area, "city_name") : "";
        out.addProperty("latitude", lat);
        out.addProperty("longitude", lng);
        out.addProperty("postcode", str(street, "postcode"));
        out.addProperty("title", str(street, "address_line1"));
        out.addProperty("address_line1", str(street, "address_line1"));
        out.addProperty("description", str(street, "address_line1") + (areaName.isEmpty() ? "" : ", " + areaName));
        out.addProperty("formatted_address", str(street, "address_line1") + ", " + str(street, "postcode") + " " + areaName);
        out.addProperty("display_name", str(street, "address_line1"));
        out.addProperty("extended_details_id", str(street, "id"));
        return out;
    }

    /** Vendors delivering to the area (or the customer's favourites), with the payment-type filter and sort. */
    private static Object vendors(Req r, boolean favorites) {
        Country c = r.c;
        double[] p = point(r);
        long now = r.server.now();
        Set<String> paymentCodes = new HashSet<>(Arrays.asList(r.q("payment_type") == null ? new String[0] : r.q("payment_type").split(",")));
        Set<Integer> favoriteIds = new HashSet<>();
        if (favorites) {
            Store.Customer customer = r.customer();
            c.orders.values().stream().filter(o -> o.customer == customer).forEach(o -> favoriteIds.add(integer(o.vendor, "id")));
        }
        List<JsonObject> items = new ArrayList<>();
        int open = 0;
        for (JsonObject vendor : c.vendorsAt(p)) {
            JsonObject json = c.vendorJson(vendor, false);
            boolean paymentOk = paymentCodes.isEmpty() || objects(json, "payment_types").stream()
                    .anyMatch(t -> paymentCodes.contains(str(t, "payment_type_code")));
            if (paymentOk && (!favorites || favoriteIds.contains(integer(vendor, "id")))) {
                items.add(json);
                open += c.isOpen(vendor, now) ? 1 : 0;
            }
        }
        String sort = r.q("sort") == null ? "" : r.q("sort");
        Comparator<JsonObject> order = Comparator.comparing(v -> !c.isOpen(c.vendors.get(integer(v, "id")), now));
        if (sort.equals("rating_desc")) {
            order = Comparator.comparingDouble(v -> -num(v, "rating"));
        } else if (sort.endsWith("_asc")) {
            String key = sort.substring(0, sort.length() - 4);
            order = Comparator.comparingDouble(v -> num(v, key));
        }
        items.sort(order);
        return obj("returned_count", items.size(), "available_count", open, "items", arr(items),
                "banner", c.d.get("banner"), "events", new JsonArray(), "close_reasons", new JsonArray());
    }
}
