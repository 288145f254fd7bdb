/*
 * Keeps users, shops, bookings and sent codes in plain lists and maps, filled by load from a seed
 * JSON object that gives fees, users and shops. Each seeded shop gets one Day per weekday from a
 * single shared hours template, with the days listed as closed marked inactive. Its rating is
 * stored as a sum and a count, so ratingAvg can round sum over count, giving 0 when the count is
 * 0. After loading, the user, shop, service and discount counters sit one past the largest seeded
 * id, and newUser, newStore and the next*Id methods hand out ids from them. Lookups scan the lists
 * in order and return the first match or null. The static *Json methods turn records into the JSON
 * objects that are sent out.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in backend's in-memory data: users, shops (with services, discounts, hours, rating),
 * bookings and the SMS outbox, loaded from seed.json, plus the JSON shapes the app reads.
 * Not thread-safe by itself: ApiServer synchronizes on the State instance.
 */
final class State {

    private static final Gson GSON = new Gson();
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};

    static final class User {
        int id;
        String name, email, password, cell_number, token, user_type;
        Integer store_id;
        boolean verified;
    }

    static final class Service {
        long id;
        String name;
        double price;
        int duration;
        String gender;
    }

    static final class Discount {
        int id;
        int amount;
        int booking_amount;
        String status;
    }

    /** One weekday's opening hours, in minutes after midnight; lunch null when none. */
    static final class Day {
        boolean active;
        int start, end;
        Integer lunchStart, lunchEnd;
        boolean defaultTime = true;
    }

    static final class Store {
        int id;
        String name, address, image;
        double latitude, longitude;
        int seats = 2;
        double ratingSum;
        int ratingQty;
        final Map<String, Day> days = new LinkedHashMap<>();
        final List<Service> services = new ArrayList<>();
        final List<Discount> discounts = new ArrayList<>();
    }

    static final class Booking {
        int id, storeId, userId, duration;
        LocalDateTime start;
        String services, paymentId;
        double amount, discount;
    }

    final List<User> users = new ArrayList<>();
    final List<Store> stores = new ArrayList<>();
    final List<Booking> bookings = new ArrayList<>();
    final Map<String, String> sentCodes = new LinkedHashMap<>();
    double handlingFees, gatewayCommission;
    private int nextUser, nextStore, nextService, nextDiscount, nextBooking = 1;

    // ---------------------------------------------------------------- seed

    /** Seed layout (see seed.json): fees, users[], stores[] with rating, hours template, services, discounts. */
    static State load(InputStream in) throws IOException {
        if (in == null) throw new IOException("seed.json not found on the class path");
        Gson gson = GSON;
        State s = new State();
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = gson.fromJson(r, JsonObject.class);
            s.handlingFees = seed.get("internet_handling_fees").getAsDouble();
            s.gatewayCommission = seed.get("payment_gateway_commission").getAsDouble();
            for (JsonElement e : seed.getAsJsonArray("users")) {
                User u = gson.fromJson(e, User.class);
                s.users.add(u);
                s.nextUser = Math.max(s.nextUser, u.id);
            }
            for (JsonElement e : seed.getAsJsonArray("stores")) {
                JsonObject o = e.getAsJsonObject();
                Store st = new Store();
                st.id = o.get("id").getAsInt();
                st.name = o.get("name").getAsString();
                st.address = o.get("address").getAsString();
                st.latitude = o.get("latitude").getAsDouble();
                st.longitude = o.get("longitude").getAsDouble();
                st.image = o.has("image") ? o.get("image").getAsString() : null;
                st.seats = o.get("seats").getAsInt();
                JsonObject rating = o.getAsJsonObject("rating");
                st.ratingQty = rating.get("qty").getAsInt();
                st.ratingSum = rating.get("avg").getAsDouble() * st.ratingQty;
                JsonObject h = o.getAsJsonObject("hours");
                List<String> closed = new ArrayList<>();
                if (h.has("closed")) for (JsonElement c : h.getAsJsonArray("closed")) closed.add(c.getAsString());
                for (String day : DAYS) {
                    Day d = new Day();
                    d.active = !closed.contains(day);
                    d.start = minutes(h.get("start").getAsString());
                    d.end = minutes(h.get("end").getAsString());
                    if (h.has("lunch_start")) {
                        d.lunchStart = minutes(h.get("lunch_start").getAsString());
                        d.lunchEnd = minutes(h.get("lunch_end").getAsString());
                    }
                    st.days.put(day, d);
                }
                for (JsonElement x : o.getAsJsonArray("services")) {
                    Service sv = gson.fromJson(x, Service.class);
                    st.services.add(sv);
                    s.nextService = (int) Math.max(s.nextService, sv.id);
                }
                for (JsonElement x : o.getAsJsonArray("discounts")) {
                    Discount d = gson.fromJson(x, Discount.class);
                    st.discounts.add(d);
                    s.nextDiscount = Math.max(s.nextDiscount, d.id);
                }
                s.stores.add(st);
                s.nextStore = Math.max(s.nextStore, st.id);
            }
        }
        s.nextUser++;
        s.nextStore++;
        s.nextService++;
        s.nextDiscount++;
        return s;
    }

    /** "HH:mm" or "H:mm" to minutes after midnight; -1 when not a valid time of day. */
    static int minutes(String hhmm) {
        if (hhmm == null || !hhmm.trim().matches("\\d{1,2}:\\d{2}")) return -1;
        String[] p = hhmm.trim().split(":");
        int h = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]);
        return h > 23 || m > 59 ? -1 : h * 60 + m;
    }

    // ---------------------------------------------------------------- lookups and creation

    Store store(String id) {
        for (Store s : stores) if (String.valueOf(s.id).equals(id)) return s;
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    User userByEmail(String email) {
        for (User u : users) if (u.email != null && u.email.equalsIgnoreCase(email == null ? "" : email.trim())) return u;
        return null;
    }

    User newUser(String name, String email, String password, String cell, String type, Integer storeId) {
        User u = new User();
        u.id = nextUser++;
        u.name = name;
        u.email = email;
        u.password = password;
        u.cell_number = cell;
        u.user_type = type;
        u.store_id = storeId;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.add(u);
        return u;
    }

    /** A new shop: default hours 09:00-18:00 every day, no lunch, 2 seats, placed at the shops' mean position. */
    Store newStore(String name, String address) {
        Store st = new Store();
        st.id = nextStore++;
        st.name = name;
        st.address = address;
        for (Store o : stores) {
            st.latitude += o.latitude / stores.size();
            st.longitude += o.longitude / stores.size();
        }
        for (String day : DAYS) {
            Day d = new Day();
            d.active = true;
            d.start = 9 * 60;
            d.end = 18 * 60;
            st.days.put(day, d);
        }
        stores.add(st);
        return st;
    }

    long nextServiceId() { return nextService++; }

    int nextDiscountId() { return nextDiscount++; }

    int nextBookingId() { return nextBooking++; }

    // ---------------------------------------------------------------- JSON shapes

    static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("email", u.email);
        o.addProperty("cell_number", u.cell_number);
        o.addProperty("token", u.token);
        o.addProperty("user_type", u.user_type);
        o.add("store_id", u.store_id == null ? JsonNull.INSTANCE : new JsonPrimitive(u.store_id));
        return o;
    }

    /** Service and Discount fields are named as their JSON keys. */
    static JsonObject serviceJson(Service s) {
        return GSON.toJsonTree(s).getAsJsonObject();
    }

    static JsonObject discountJson(Discount d) {
        return GSON.toJsonTree(d).getAsJsonObject();
    }

    static int ratingAvg(Store s) {
        return s.ratingQty == 0 ? 0 : (int) Math.round(s.ratingSum / s.ratingQty);
    }

    static JsonObject storeJson(Store s, String imageBase) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("name", s.name);
        o.addProperty("address", s.address);
        o.addProperty("latitude", s.latitude);
        o.addProperty("longitude", s.longitude);
        JsonObject rating = new JsonObject();
        rating.addProperty("id", s.id);
        rating.addProperty("avg", ratingAvg(s));
        rating.addProperty("qty", s.ratingQty);
        rating.addProperty("dimension", "quality");
        rating.addProperty("cacheable_id", s.id);
        rating.addProperty("cacheable_type", "Store");
        o.add("rating", rating);
        JsonArray images = new JsonArray();
        if (s.image != null) {
            JsonObject url = new JsonObject();
            url.addProperty("url", imageBase + s.image);
            JsonObject img = new JsonObject();
            img.add("medium", url);
            images.add(img);
        }
        o.add("images", images);
        JsonArray range = new JsonArray();
        JsonArray services = new JsonArray();
        if (!s.services.isEmpty()) {
            double max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
            for (Service sv : s.services) {
                max = Math.max(max, sv.price);
                min = Math.min(min, sv.price);
                services.add(serviceJson(sv));
            }
            range.add(max);
            range.add(min);
        }
        o.add("max_and_min_price", range);
        JsonArray active = new JsonArray();
        for (Map.Entry<String, Day> e : s.days.entrySet()) if (e.getValue().active) active.add(e.getKey());
        JsonObject hours = new JsonObject();
        hours.add("active_days_in_a_week", active);
        o.add("hours", hours);
        o.add("services", services);
        return o;
    }

    private static String clock(int minutes) {
        return String.format(Locale.ROOT, "2000-01-01T%02d:%02d:00.000Z", minutes / 60, minutes % 60);
    }

    /** The flat hours object: per weekday start/end, default_time ("true"/"false") and lunch start/end. */
    static JsonObject hoursJson(Store s) {
        JsonObject o = new JsonObject();
        for (String day : DAYS) {
            Day d = s.days.get(day);
            int start = d.active ? d.start : 0, end = d.active ? d.end : 0;
            Integer lunchStart = d.active ? d.lunchStart : null, lunchEnd = d.active ? d.lunchEnd : null;
            o.addProperty(day + "_start_time", clock(start));
            o.addProperty(day + "_end_time", clock(end));
            o.addProperty(day + "_default_time", String.valueOf(d.defaultTime));
            o.addProperty(day + "_lunch_start_time", clock(lunchStart != null ? lunchStart : start));
            o.addProperty(day + "_lunch_end_time", clock(lunchEnd != null ? lunchEnd : start));
        }
        return o;
    }
}
