/*
 * Part of the stand-in for the app's backend API (replaced here by stubs.api.ApiServer): cart
 * calculation (prices, deals, vouchers, delivery fee, taxes, wallet), orders with a status that
 * moves on with the server's clock, order history and tracking, reviews, the voucher list, the
 * direct payments and the card-payment service page.
 */
package stubs.api;

import static stubs.api.ApiServer.array;
import static stubs.api.ApiServer.bad;
import static stubs.api.ApiServer.bool;
import static stubs.api.ApiServer.fieldErrors;
import static stubs.api.ApiServer.put;
import static stubs.api.ApiServer.integer;
import static stubs.api.ApiServer.notFound;
import static stubs.api.ApiServer.num;
import static stubs.api.ApiServer.obj;
import static stubs.api.ApiServer.objects;
import static stubs.api.ApiServer.page;
import static stubs.api.ApiServer.require;
import static stubs.api.ApiServer.round;
import static stubs.api.ApiServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.api.ApiServer.Raw;
import stubs.api.ApiServer.Req;
import stubs.api.Store.Country;
import stubs.api.Store.Customer;
import stubs.api.Store.Order;

final class Orders {

    private static final long MINUTE = 60_000;

    private Orders() {
    }

    static void register(ApiServer s) {
        s.on("POST", "/orders/calculate", r -> {
            r.token();
            return calculate(r, r.json(), r.customerOrNull());
        });
        s.on("POST", "/orders/guest_order", r -> place(r, r.token().customer));
        s.on("POST", "/orders", r -> place(r, r.customer()));
        s.on("GET", "/orders/order_history", r -> {
            Customer customer = r.customer();
            List<JsonObject> items = new ArrayList<>();
            for (Order o : r.c.orders.values()) {
                if (o.customer == customer) {
                    items.add(0, historyItem(r, o));
                }
            }
            return page(items, r.qInt("offset", 0), r.qInt("limit", 0));
        });
        s.on("GET", "/orders/([^/]+)/info", r -> {
            r.token();
            return info(r, order(r), String.valueOf(r.q("include")).contains("vendor"));
        });
        s.on("PUT", "/orders/([^/]+)/status", r -> {
            r.token();
            Order o = order(r);
            if (!"arrived".equals(r.field("status_transition_action"))) {
                throw fieldErrors(List.of("status_transition_action", "Only \"arrived\" is allowed."));
            }
            if (deliveredAt(o) != Long.MAX_VALUE && deliveredAt(o) > r.server.now()) {
                o.arrivedAt = r.server.now();
            }
            return null;
        });
        s.on("POST", "/orders/([^/]+)/status/delayed", r -> {
            r.token();
            Order o = order(r);
            if (deliveredAt(o) <= r.server.now()) {
                throw bad("ApiOrderAlreadyDeliveredException", "The order has already been delivered");
            }
            o.lateAt = r.server.now();
            o.lateStatus = !bool(r.json(), "only_mark_late");
            return null;
        });
        s.on("GET", "/orders/([^/]+)/tracking", r -> {
            r.token();
            Order o = order(r);
            long now = r.server.now(), end = deliveredAt(o), pickedUp = start(o) + o.duration * MINUTE * 2 / 3;
            double f = now <= pickedUp ? 0 : now >= end ? 1 : (now - pickedUp) / (double) (end - pickedUp);
            double vLat = num(o.vendor, "latitude"), vLng = num(o.vendor, "longitude");
            return obj("estimated_delivery_time", Math.max(0, (end - now) / MINUTE),
                    "package_position", obj("latitude", vLat + (o.latitude - vLat) * f, "longitude", vLng + (o.longitude - vLng) * f),
                    "customer_position", obj("latitude", o.latitude, "longitude", o.longitude));
        });
        s.on("POST", "/reviews", Orders::review);
        s.on("GET", "/vouchers", r -> {
            r.token();
            Customer customer = r.customerOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : objects(r.c.d, "vouchers")) {
                boolean vendorOk = r.q("vendor_id") == null || !v.has("vendor_ids") || array(v, "vendor_ids").contains(new JsonPrimitive(r.qInt("vendor_id", 0)));
                if (voucherLive(r, v) && vendorOk && (customer == null || !customer.usedVouchers.contains(str(v, "code")))) {
                    list.add(pushVoucher(r.c, v));
                }
            }
            return list;
        });
        s.on("POST", "/payments/directpay/payment_card/([^/]+)/([^/]+)", r -> {
            Customer customer = r.customer();
            Order o = order(r);
            String cardId = r.group(2);
            if ("0".equals(cardId)) {
                require(r.json(), "encrypted_payment_data");
            } else if (customer.cards.stream().noneMatch(card -> cardId.equals(str(card, "key")))) {
                throw notFound("card " + cardId);
            }
            pay(r, o);
            // The card number is sealed with a key only the app holds: the saved card is listed by its place.
            if ("0".equals(cardId) && bool(r.json(), "save_card")) {
                customer.cards.add(obj("key", "card-" + r.server.store.nextId(), "value", "Card " + (customer.cards.size() + 1)));
            }
            return true;
        });
        s.on("POST", "/payments/directpay/payment_mobile/([^/]+)", r -> {
            Customer customer = r.customer();
            Order o = order(r);
            require(r.json(), "mobile_phone_number", "mobile_provider_name");
            JsonObject provider = objects(r.c.d, "mobile_providers").stream().filter(p -> str(p, "key").equals(r.field("mobile_provider_name")))
                    .findFirst().orElseThrow(() -> notFound("mobile provider " + r.field("mobile_provider_name")));
            String number = r.field("mobile_phone_number");
            pay(r, o);
            if (bool(r.json(), "save_mobile") && !customer.mobiles.contains(number)) {
                customer.mobiles.add(number);
            }
            return "Paid " + num(o.cart, "payable_amount") + " with " + str(provider, "value") + " " + number;
        });
        registerPaymentPage(s);
    }

    private static Order order(Req r) {
        Order o = r.c.orders.get(r.group(1));
        if (o == null) {
            throw notFound("order " + r.group(1));
        }
        return o;
    }

    /** Pays the order if payments succeed (a test's switch); else answers it unpaid. */
    private static void pay(Req r, Order o) {
        if (o.cancelledAt >= 0) {
            throw bad("ApiOrderCancelledException", "The order " + o.code + " was cancelled");
        }
        if (!r.server.paymentsSucceed()) {
            throw bad("ApiPaymentDeclinedException", "The payment for the order " + o.code + " was declined");
        }
        if (o.paidAt < 0) {
            o.paidAt = r.server.now();
        }
    }

    // ---- vouchers ----

    static boolean voucherLive(Req r, JsonObject v) {
        LocalDate today = r.c.localTime(r.server.now()).toLocalDate();
        return !today.isBefore(LocalDate.parse(str(v, "start_date"))) && !today.isAfter(LocalDate.parse(str(v, "end_date")));
    }

    static JsonObject pushVoucher(Country c, JsonObject v) {
        long expires = LocalDate.parse(str(v, "end_date")).plusDays(1).atStartOfDay(c.zone).toInstant().toEpochMilli() - 1;
        return obj("voucher", str(v, "code"), "description", str(v, "description"), "expirationDate", expires, "countryCode", c.code);
    }

    /** The voucher of the code if the cart may use it; else the ApiVoucher… error that says why. */
    private static JsonObject voucher(Req r, String code, JsonObject vendor, double amount, String paymentTypeId, Customer customer) {
        JsonObject v = objects(r.c.d, "vouchers").stream().filter(o -> str(o, "code").equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> bad("ApiVoucherDoesNotExistException", "The voucher " + code + " does not exist"));
        if (!voucherLive(r, v)) {
            throw bad("ApiVoucherExpiredException", "The voucher " + code + " is not valid today");
        }
        if (!bool(vendor, "is_voucher_enabled") || v.has("vendor_ids") && !array(v, "vendor_ids").contains(vendor.get("id"))) {
            throw bad("ApiVoucherInvalidForVendorException", "The voucher " + code + " is not valid for " + str(vendor, "name"));
        }
        if (amount < num(v, "minimum_order_value")) {
            throw bad("ApiVoucherMinimumOrderValueException", "The voucher " + code + " needs an order of at least " + num(v, "minimum_order_value"));
        }
        if (v.has("payment_types_ids") && paymentTypeId != null && !array(v, "payment_types_ids").contains(new JsonPrimitive(paymentTypeId))) {
            throw bad("ApiVoucherInvalidPaymentTypeException", "The voucher " + code + " is not valid with this payment method");
        }
        if (customer != null && customer.usedVouchers.contains(str(v, "code"))) {
            throw bad("ApiVoucherAlreadyUsedException", "The voucher " + code + " has already been used");
        }
        return v;
    }

    // ---- cart ----

    /** Works out the cart the app sends: line prices with options, deal, voucher, delivery fee, taxes and wallet. */
    static JsonObject calculate(Req r, JsonObject body, Customer customer) {
        Country c = r.c;
        List<JsonObject> products = objects(body, "products");
        if (products.isEmpty()) {
            throw fieldErrors(List.of("products", "The basket is empty."));
        }
        JsonObject vendor = c.vendor(integer(products.get(0), "vendor_id"));
        boolean pickup = "pickup".equalsIgnoreCase(str(body, "expedition_type"));
        List<JsonObject> lines = new ArrayList<>();
        double subtotal = 0, before = 0;
        for (JsonObject p : products) {
            JsonObject[] found = variation(vendor, integer(p, "variation_id"));
            if (found == null || integer(p, "vendor_id") != integer(vendor, "id")) {
                throw notFound("product variation " + str(p, "variation_id") + " of " + str(vendor, "name"));
            }
            int quantity = integer(p, "quantity");
            if (quantity < 1) {
                throw fieldErrors(List.of("quantity", "The quantity must be at least 1."));
            }
            double unit = num(found[1], "price");
            double unitBefore = found[1].has("price_before_discount") ? num(found[1], "price_before_discount") : unit;
            Map<String, List<JsonObject>> picked = new HashMap<>();
            Map<Integer, Integer> perGroup = new HashMap<>();
            for (String kind : new String[]{"choices", "toppings"}) {
                for (JsonObject sent : objects(p, kind)) {
                    JsonObject[] option = option(found[1], integer(sent, "id"));
                    if (option == null) {
                        throw bad(kind.equals("choices") ? "ApiChoiceInvalidForVendorException" : "ApiToppingInvalidForVendorException",
                                "Option " + str(sent, "id") + " is not offered with " + str(found[0], "name"));
                    }
                    unit += num(option[2], "price");
                    unitBefore += option[2].has("price_before_discount") ? num(option[2], "price_before_discount") : num(option[2], "price");
                    perGroup.merge(integer(option[1], "id"), 1, Integer::sum);
                    JsonObject out = option[2].deepCopy();
                    out.addProperty("position", str(sent, "type"));
                    out.addProperty("is_available", true);
                    picked.computeIfAbsent(str(option[0], "kind"), k -> new ArrayList<>()).add(out);
                }
            }
            for (String kind : new String[]{"choices", "toppings"}) {
                for (JsonObject group : objects(found[1], kind)) {
                    int n = perGroup.getOrDefault(integer(group, "id"), 0);
                    if (n < integer(group, "quantity_minimum") || integer(group, "quantity_maximum") > 0 && n > integer(group, "quantity_maximum")) {
                        throw bad("ApiChoiceInvalidForVendorException", str(group, "name") + " needs " + integer(group, "quantity_minimum")
                                + " to " + integer(group, "quantity_maximum") + " options for " + str(found[0], "name"));
                    }
                }
            }
            lines.add(obj("product_variation_id", integer(found[1], "id"), "total_price", round(unit * quantity),
                    "total_price_before_discount", round(unitBefore * quantity), "quantity", quantity, "name", str(found[0], "name"),
                    "variation_name", found[1].get("name"), "is_available", bool(found[0], "is_available"),
                    "choices", picked.getOrDefault("choices", List.of()), "toppings", picked.getOrDefault("toppings", List.of()), "is_express_item", false));
            subtotal += unit * quantity;
            before += unitBefore * quantity;
        }
        double discount = 0;
        String discountText = null;
        for (JsonObject deal : objects(vendor, "discounts")) {
            double amount = subtotal < num(deal, "minimum_order_value") ? 0 : "percentage".equals(str(deal, "discount_type"))
                    ? subtotal * num(deal, "discount_amount") / 100 : Math.min(subtotal, num(deal, "discount_amount"));
            if (amount > discount) {
                discount = round(amount);
                discountText = str(deal, "discount_text");
            }
        }
        double deliveryFee = pickup ? 0 : num(vendor, "minimum_delivery_fee");
        double voucherTotal = 0, deliveryFeeDiscount = 0;
        JsonArray vouchers = new JsonArray();
        JsonArray codes = array(body, "vouchers");
        if (codes.size() > 0) {
            JsonObject v = voucher(r, codes.get(0).getAsString(), vendor, subtotal - discount, str(body, "payment_type_id"), customer);
            String type = str(v, "value_type");
            voucherTotal = "percentage".equals(type) ? round((subtotal - discount) * num(v, "value") / 100)
                    : "amount".equals(type) ? Math.min(subtotal - discount, num(v, "value")) : 0;
            deliveryFeeDiscount = "delivery_fee".equals(type) ? deliveryFee : 0;
            vouchers.add(obj("id", objects(c.d, "vouchers").indexOf(v) + 1, "type", "voucher", "code", str(v, "code"), "value_type", type,
                    "value", num(v, "value"), "start_date", str(v, "start_date"), "end_date", str(v, "end_date"),
                    "minimum_order_value", num(v, "minimum_order_value"), "payment_types_ids", v.get("payment_types_ids")));
        }
        double afterDiscount = round(subtotal - discount - voucherTotal);
        double serviceFee = bool(vendor, "is_service_fee_enabled") ? round(afterDiscount * num(vendor, "service_fee_percentage_amount") / 100) : 0;
        double serviceTax = bool(vendor, "is_service_tax_enabled") ? round(afterDiscount * num(vendor, "service_tax_percentage_amount") / 100) : 0;
        double delivery = deliveryFee - deliveryFeeDiscount;
        // Below the vendor's minimum the difference is charged, unless the country refuses such orders.
        double difference = pickup ? 0 : round(Math.max(0, num(vendor, "minimum_order_amount") - subtotal));
        double total = round(afterDiscount + delivery + serviceFee + serviceTax + (refusesBelowMinimum(c) ? 0 : difference));
        double vatRate = bool(vendor, "is_vat_disabled") ? 0 : num(vendor, "vat_percentage_amount");
        boolean wallet = customer != null && bool(c.config, "is_wallet_enabled");
        int credits = wallet ? Accounts.credits(c, customer, r.server.now())[1] : 0;
        int redeemed = wallet && bool(body, "use_wallet") ? (int) Math.min(credits, Math.floor(total)) : 0;
        JsonObject totals = obj("subtotal", round(subtotal), "subtotal_before_discount", round(before), "subtotal_after_discount", afterDiscount,
                "subtotal_after_discount_and_delivery_fee", round(afterDiscount + delivery),
                "subtotal_after_discount_and_service_fee", round(afterDiscount + serviceFee),
                "subtotal_after_discount_and_delivery_fee_and_service_fee", round(afterDiscount + delivery + serviceFee),
                "total_value", total, "container_charge", 0, "delivery_fee", deliveryFee, "vat_total", round(total * vatRate / (100 + vatRate)),
                "voucher_total", voucherTotal, "delivery_fee_discount", deliveryFeeDiscount, "service_tax_total", serviceTax,
                "service_fee_total", serviceFee, "discount_total", discount);
        JsonObject vendorCart = totals.deepCopy();
        int points = bool(c.config, "is_wallet_enabled") ? (int) Math.floor(total * num(c.config, "coin_ratio")) : 0;
        put(vendorCart, "products", lines, "vendor_id", integer(vendor, "id"),
                "minimum_order_amount", num(vendor, "minimum_order_amount"), "discount_text", discountText,
                "minimum_order_amount_difference", difference,
                "wallet_confirmed_points_to_earn", 0, "wallet_pending_points_to_earn", points);
        put(totals, "group_joiner_total", 0, "vendor_cart", List.of(vendorCart), "voucher", vouchers,
                "is_express_delivery_available", bool(vendor, "express") && c.isOpen(vendor, r.server.now()) && !pickup,
                "coins_discount", redeemed, "payable_amount", round(total - redeemed), "credits_redeemed", redeemed,
                "credits_left", credits - redeemed);
        return totals;
    }

    private static boolean refusesBelowMinimum(Country c) {
        return "deny_bellow_minimum".equalsIgnoreCase(str(c.config, "minimum_order_value"));
    }

    /** {product, variation} of a variation id in the vendor's menus. */
    private static JsonObject[] variation(JsonObject vendor, int id) {
        for (JsonObject menu : objects(vendor, "menus")) {
            for (JsonObject category : objects(menu, "menu_categories")) {
                for (JsonObject product : objects(category, "products")) {
                    for (JsonObject v : objects(product, "product_variations")) {
                        if (integer(v, "id") == id) {
                            return new JsonObject[]{product, v};
                        }
                    }
                }
            }
        }
        return null;
    }

    /** {kind ("choices"/"toppings"), group, option} of an option id offered with the variation. */
    private static JsonObject[] option(JsonObject variation, int id) {
        for (String kind : new String[]{"choices", "toppings"}) {
            for (JsonObject group : objects(variation, kind)) {
                for (JsonObject option : objects(group, "options")) {
                    if (integer(option, "id") == id) {
                        return new JsonObject[]{obj("kind", kind), group, option};
                    }
                }
            }
        }
        return null;
    }

    // ---- orders ----

    /** Places an order of the cart sent, for the customer (null: a guest made from the payload). */
    private static Object place(Req r, Customer customer) {
        Country c = r.c;
        JsonObject body = r.json();
        require(body, "payment_type_id", "expedition_type");
        JsonObject cart = calculate(r, body, customer);
        JsonObject vendorCart = cart.getAsJsonArray("vendor_cart").get(0).getAsJsonObject();
        JsonObject vendor = c.vendor(integer(vendorCart, "vendor_id"));
        long now = r.server.now();
        boolean pickup = "pickup".equalsIgnoreCase(str(body, "expedition_type"));
        if (!c.isOpen(vendor, now)) {
            throw bad("ApiVendorClosedException", str(vendor, "name") + " is closed now");
        }
        JsonObject paymentType = c.paymentTypes.get(integer(body, "payment_type_id"));
        if (paymentType == null || !array(vendor, "payment_types").contains(paymentType.get("id"))) {
            throw bad("ApiPaymentTypeInvalidException", "This payment method is not available at " + str(vendor, "name"));
        }
        if (refusesBelowMinimum(c) && num(vendorCart, "minimum_order_amount_difference") > 0) {
            throw bad("ApiMinimumOrderValueException", "Add " + num(vendorCart, "minimum_order_amount_difference") + " more to reach the minimum order");
        }
        if (str(body, "expected_total_amount") != null && Math.abs(num(body, "expected_total_amount") - num(cart, "total_value")) > 0.005) {
            throw bad("ApiTotalAmountMismatchException", "The total is now " + num(cart, "total_value"));
        }
        if (str(body, "expected_credits_redeemed") != null && integer(body, "expected_credits_redeemed") != integer(cart, "credits_redeemed")) {
            throw bad("ApiWalletPointsUsageMismatchException", "The wallet credits changed to " + integer(cart, "credits_redeemed"));
        }
        if (customer == null) {
            customer = new Customer(r.server.store.nextId());
            customer.guest = true;
            for (String key : new String[]{"first_name", "last_name", "email", "mobile_number", "mobile_country_code"}) {
                if (str(body, key) != null) {
                    customer.fields.addProperty(key, str(body, key));
                }
            }
            c.customers.add(customer);
        }
        final Customer owner = customer;
        Order o = new Order();
        JsonObject location = body.has("location") && body.get("location").isJsonObject() ? body.getAsJsonObject("location") : new JsonObject();
        o.latitude = num(location, "latitude");
        o.longitude = num(location, "longitude");
        if (!pickup && str(body, "customer_address_id") != null) {
            o.address = owner.addresses.stream().filter(a -> str(a, "id").equals(str(body, "customer_address_id"))).findFirst()
                    .orElseThrow(() -> bad("ApiCustomerAddressInvalidException", "The address is not one of yours"));
            o.latitude = num(o.address, "latitude");
            o.longitude = num(o.address, "longitude");
        } else if (str(location, "latitude") == null && str(location, "area_id") != null) {
            JsonObject area = c.area(integer(location, "area_id"));
            o.latitude = num(area, "latitude");
            o.longitude = num(area, "longitude");
        }
        if (!pickup && !c.delivers(vendor, o.latitude, o.longitude)) {
            throw bad("ApiCustomerAddressInvalidException", str(vendor, "name") + " does not deliver to this address");
        }
        Order outdated = c.orders.get(str(body, "outdated_order_code"));
        if (outdated != null && outdated.needsPayment && outdated.paidAt < 0 && outdated.cancelledAt < 0) {
            outdated.cancelledAt = now;
        }
        o.code = r.server.store.randomCode(4, "abcdefghjkmnpqrstuvwxyz23456789") + "-" + r.server.store.randomCode(4, "abcdefghjkmnpqrstuvwxyz23456789");
        o.id = (int) r.server.store.nextId();
        o.customer = customer;
        o.vendor = vendor;
        o.cart = cart;
        o.expedition = pickup ? "pickup" : "delivery";
        o.paymentCode = str(paymentType, "payment_type_code");
        o.needsPayment = bool(paymentType, "isHosted") || "adyen".equals(o.paymentCode) || o.paymentCode.startsWith("direct_pay");
        o.placedAt = now;
        o.duration = integer(vendor, pickup ? "minimum_pickup_time" : "minimum_delivery_time");
        o.points = integer(vendorCart, "wallet_pending_points_to_earn");
        o.creditsRedeemed = integer(cart, "credits_redeemed");
        JsonArray vouchers = array(cart, "voucher");
        if (vouchers.size() > 0) {
            o.voucher = str(vouchers.get(0).getAsJsonObject(), "code");
            customer.usedVouchers.add(o.voucher);
        }
        c.orders.put(o.code, o);
        boolean hosted = o.needsPayment && !o.paymentCode.startsWith("direct_pay");
        return obj("code", o.code, "total_value", num(cart, "total_value"), "delivery_fee", num(cart, "delivery_fee"),
                "gross_profit", num(cart, "total_value") - num(cart, "vat_total"), "expected_delivery_duration", o.duration,
                "number_of_orders", c.orders.values().stream().filter(x -> x.customer == owner).count(),
                "external_payment_url", hosted ? c.url() + "/payment/" + o.code : null,
                "customer", Accounts.customerJson(c, customer, null), "sms_verification_needed", Accounts.smsNeeded(c, customer));
    }

    /** When the kitchen starts: at placing, or at payment for orders paid online. */
    private static long start(Order o) {
        return o.needsPayment && o.paidAt >= 0 ? o.paidAt : o.placedAt;
    }

    /** When the order is (or will be) delivered; never for unpaid or cancelled orders. */
    static long deliveredAt(Order o) {
        if (o.cancelledAt >= 0 || o.needsPayment && o.paidAt < 0) {
            return Long.MAX_VALUE;
        }
        long end = start(o) + o.duration * MINUTE;
        return o.arrivedAt >= 0 ? Math.min(o.arrivedAt, end) : end;
    }

    static boolean cancelled(Order o, long now) {
        return o.cancelledAt >= 0 && o.cancelledAt <= now;
    }

    /** The status history up to now, newest first. */
    private static List<JsonObject> statuses(Country c, Order o, long now) {
        List<Object[]> steps = new ArrayList<>();
        if (o.needsPayment) {
            steps.add(new Object[]{2, "Waiting for payment", o.placedAt});
        }
        if (cancelled(o, now)) {
            steps.add(new Object[]{12, o.needsPayment && o.paidAt < 0 ? "The payment failed, the order was cancelled" : "The order was cancelled", o.cancelledAt});
        } else if (deliveredAt(o) != Long.MAX_VALUE) {
            long start = start(o), end = deliveredAt(o);
            String vendor = str(o.vendor, "name");
            boolean pickup = "pickup".equals(o.expedition);
            steps.add(new Object[]{2, "Order received", start});
            steps.add(new Object[]{4, "Sent to " + vendor, start + MINUTE});
            steps.add(new Object[]{11, vendor + " accepted your order", start + 2 * MINUTE});
            steps.add(new Object[]{14, pickup ? "Ready for pickup" : "Your rider is on the way", start + o.duration * MINUTE * 2 / 3});
            if (o.lateStatus) {
                steps.add(new Object[]{17, "You told us the order is late", o.lateAt});
            }
            steps.removeIf(step -> (long) step[2] > end);
            steps.add(new Object[]{16, pickup ? "Picked up" : "Delivered", end});
        }
        steps.removeIf(step -> (long) step[2] > now);
        steps.sort(Comparator.comparingLong(step -> (long) step[2]));
        List<JsonObject> list = new ArrayList<>();
        for (Object[] step : steps) {
            int code = (int) step[0];
            list.add(obj("code", code, "message", step[1], "type", code == 16 || code == 12 ? "final" : "temporary", "changedAt", date(c, (long) step[2])));
        }
        Collections.reverse(list);
        return list;
    }

    private static JsonObject date(Country c, long millis) {
        return obj("date", c.localTime(millis).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "timezone_type", 3, "timezone", c.zone.getId());
    }

    private static JsonObject base(Req r, Order o) {
        Country c = r.c;
        long now = r.server.now();
        long eta = deliveredAt(o) == Long.MAX_VALUE ? o.placedAt + o.duration * MINUTE : deliveredAt(o);
        return obj("status_history", statuses(c, o, now), "ordered_at", date(c, o.placedAt), "confirmed_delivery_time", date(c, eta),
                "order_address", o.address != null ? str(o.address, "description") : null, "order_rating", o.review,
                "sms_verification_needed", Accounts.smsNeeded(c, o.customer), "order_id", o.id, "order_code", o.code, "voucher", o.voucher,
                "has_been_reported_late", o.lateAt >= 0, "main_vendor_phone", str(o.vendor, "phone"),
                "delivery_provider_type", o.vendor.has("delivery_provider_type") ? str(o.vendor, "delivery_provider_type") : "vendor_delivery");
    }

    private static JsonObject info(Req r, Order o, boolean include) {
        long now = r.server.now();
        JsonObject out = base(r, o);
        boolean delivered = deliveredAt(o) <= now;
        put(out, "is_reviewable", delivered && o.review == null, "expedition_type", o.expedition,
                "is_express_delivery", false, "delivery_address", o.address, "is_vendor_available", r.c.isOpen(o.vendor, now),
                "is_order_repeatable", true, "remaining_time", deliveredAt(o) == Long.MAX_VALUE ? 0 : Math.max(0, (deliveredAt(o) - now) / MINUTE));
        if (include) {
            out.add("order_cart", o.cart);
            out.add("vendor", r.c.vendorJson(o.vendor, false));
        }
        return out;
    }

    private static JsonObject historyItem(Req r, Order o) {
        JsonObject out = base(r, o);
        JsonArray history = out.getAsJsonArray("status_history");
        out.add("current_status", history.size() > 0 ? history.get(0) : null);
        out.add("vendor", r.c.vendorJson(o.vendor, false));
        out.addProperty("total_value", num(o.cart, "total_value"));
        out.addProperty("subtotal", num(o.cart, "subtotal"));
        out.addProperty("delivery_fee", num(o.cart, "delivery_fee"));
        out.addProperty("order_already_rated", o.review != null);
        return out;
    }

    /** A review of a delivered order: kept with the vendor, whose rating follows. */
    private static Object review(Req r) {
        r.token();
        JsonObject body = r.json();
        require(body, "order_code", "vendor_id", "rating");
        if (integer(body, "rating") < 1 || integer(body, "rating") > 5) {
            throw fieldErrors(List.of("rating", "The rating must be between 1 and 5."));
        }
        Order o = r.c.orders.get(str(body, "order_code"));
        if (o == null || integer(o.vendor, "id") != integer(body, "vendor_id")) {
            throw notFound("order " + str(body, "order_code") + " of vendor " + str(body, "vendor_id"));
        }
        if (o.review != null) {
            throw bad("ReviewAlreadyExistsException", "This order has already been reviewed");
        }
        if (deliveredAt(o) > r.server.now()) {
            throw bad("ApiOrderNotReviewableException", "The order has not been delivered yet");
        }
        o.review = obj("id", (int) r.server.store.nextId(), "customer_name", str(body, "customer_name"), "title", str(body, "title"),
                "comment", str(body, "comment"), "rating", integer(body, "rating"), "date", r.c.localTime(r.server.now()).toLocalDate().toString());
        o.vendor.getAsJsonArray("reviews").add(o.review);
        return null;
    }

    /** The card-payment service page and the two pages it sends the browser on to. */
    static void registerPaymentPage(ApiServer s) {
        ApiServer.Handler page = r -> {
            Order o = order(r);
            if (o.paidAt < 0 && o.cancelledAt < 0) {
                if (r.server.paymentsSucceed()) {
                    o.paidAt = r.server.now();
                } else {
                    o.cancelledAt = r.server.now();
                }
            }
            return Raw.redirect(o.paidAt >= 0 ? r.c.url() + "/payment-gateway/complete-web-flow-payment?order_code=" + o.code
                    : r.c.url() + "/incompleteorder/" + o.code);
        };
        s.on("GET", "/payment/([^/]+)", page);
        s.on("POST", "/payment/([^/]+)", page);
        s.on("GET", "/payment-gateway/complete-web-flow-payment", r -> new Raw(200, "text/html; charset=utf-8", "<html><body>Payment complete</body></html>"));
        s.on("GET", "/incompleteorder/([^/]+)", r -> new Raw(200, "text/html; charset=utf-8", "<html><body>Payment not completed</body></html>"));
    }
}
