package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.ApiServer.Reply;
import stubserver.State.Booking;
import stubserver.State.Day;
import stubserver.State.Discount;
import stubserver.State.Service;
import stubserver.State.Store;
import stubserver.State.User;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The request handlers; ApiServer calls them while holding the State lock. */
final class Handlers {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d/M/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter DAY_OUT = DateTimeFormatter.ofPattern("dd/MM/yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK_12 = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter CLOCK_24 = DateTimeFormatter.ofPattern("HH:mm", Locale.ENGLISH);
    private static final DateTimeFormatter BOOKING_DATE = new DateTimeFormatterBuilder()
            .parseCaseInsensitive().appendPattern("MMMM d,yyyy h:mm a").toFormatter(Locale.ENGLISH);

    private final State st;
    private final String imageBase;
    private final Random random = new Random();

    Handlers(State state, String imageBase) {
        this.st = state;
        this.imageBase = imageBase;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static Reply notFound() {
        return new Reply(404, error("not found"));
    }

    private static Reply ok(int code, JsonElement body) {
        return new Reply(code, body);
    }

    private static Reply invalid(List<String> errors) {
        JsonArray a = new JsonArray();
        for (String e : errors) a.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", a);
        return new Reply(422, o);
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The value as text (numbers too), or null when missing, null or not a primitive. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A number given as a JSON number or numeric string, else null. */
    private static Double num(String s) {
        if (blank(s)) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Store shop(String id) {
        Store s = st.store(id);
        if (s == null) throw notFound();
        return s;
    }

    /** The shop, if the token is its owner's; 404 for an unknown shop, 401 otherwise. */
    private Store owned(String id, String token) {
        Store s = shop(id);
        User u = st.userByToken(token);
        if (u == null || !"owner".equals(u.user_type) || u.store_id == null || u.store_id != s.id) {
            throw new Reply(401, error("Not authorized"));
        }
        return s;
    }

    /** The token from the body's "token" when given, else from the query. */
    private static String token(Map<String, String> q, JsonObject in) {
        String t = str(in, "token");
        return blank(t) ? q.get("token") : t;
    }

    private static LocalDate day(String text) {
        try {
            return blank(text) ? null : LocalDate.parse(text.trim(), DAY);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String dayName(LocalDate d) {
        return d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase(Locale.ENGLISH);
    }

    // ---------------------------------------------------------------- users

    Reply signIn(JsonObject in) {
        JsonObject u = obj(in, "user");
        User user = st.userByEmail(str(u, "email"));
        if (user == null || user.password == null || !user.password.equals(str(u, "password"))) {
            throw new Reply(401, error("Invalid email or password."));
        }
        return ok(200, State.userJson(user));
    }

    /** Errors for a new user's fields ("<Field> can't be blank", "Email has already been taken"). */
    private List<String> userErrors(JsonObject u) {
        List<String> errors = new ArrayList<>();
        String[][] fields = {{"name", "Name"}, {"email", "Email"}, {"password", "Password"}, {"cell_number", "Cell number"}};
        for (String[] f : fields) if (blank(str(u, f[0]))) errors.add(f[1] + " can't be blank");
        if (!blank(str(u, "email")) && st.userByEmail(str(u, "email")) != null) errors.add("Email has already been taken");
        return errors;
    }

    Reply signUp(JsonObject in) {
        JsonObject u = obj(in, "user");
        List<String> errors = userErrors(u);
        if (!errors.isEmpty()) throw invalid(errors);
        String cell = str(u, "cell_number").trim();
        User user = st.newUser(str(u, "name").trim(), str(u, "email").trim(), str(u, "password"), cell, "customer", null);
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        st.sentCodes.put(cell, code);
        System.out.println("SMS to " + cell + ": your code is " + code);
        return ok(201, State.userJson(user));
    }

    Reply verify(JsonObject in) {
        String cell = str(in, "cell_number"), otp = str(in, "otp");
        String sent = cell == null ? null : st.sentCodes.get(cell.trim());
        if (sent == null || otp == null || !sent.equals(otp.trim())) throw invalid(Arrays.asList("Otp is invalid"));
        for (User u : st.users) if (cell.trim().equals(u.cell_number)) u.verified = true;
        JsonObject o = new JsonObject();
        o.addProperty("verified", true);
        return ok(200, o);
    }

    Reply forgotPassword(JsonObject in) {
        String email = str(obj(in, "user"), "email");
        if (st.userByEmail(email) == null) throw invalid(Arrays.asList("Email not found"));
        JsonObject o = new JsonObject();
        o.addProperty("message", "Reset password instructions have been sent to " + email.trim() + ".");
        return ok(200, o);
    }

    Reply createAccount(JsonObject in) {
        JsonObject acc = obj(in, "account");
        JsonObject owner = obj(acc, "owner_attributes"), shop = obj(acc, "store_attributes");
        List<String> errors = userErrors(owner);
        if (blank(str(shop, "name"))) errors.add("Store name can't be blank");
        if (blank(str(shop, "address"))) errors.add("Store address can't be blank");
        if (!errors.isEmpty()) throw invalid(errors);
        Store s = st.newStore(str(shop, "name").trim(), str(shop, "address").trim());
        User u = st.newUser(str(owner, "name").trim(), str(owner, "email").trim(), str(owner, "password"),
                str(owner, "cell_number").trim(), "owner", s.id);
        return ok(201, State.userJson(u));
    }

    // ---------------------------------------------------------------- shops, slots, bookings, ratings

    Reply stores(Map<String, String> q) {
        List<Store> list = new ArrayList<>(st.stores);
        Double lat = num(q.get("latitude")), lng = num(q.get("longitude"));
        if (lat != null && lng != null) list.sort(Comparator.comparingDouble(s -> distanceKm(lat, lng, s)));
        Double perPage = num(q.get("per_page"));
        if (perPage != null && perPage >= 0 && perPage < list.size()) list = list.subList(0, perPage.intValue());
        JsonArray a = new JsonArray();
        for (Store s : list) a.add(State.storeJson(s, imageBase));
        return ok(200, a);
    }

    private static double distanceKm(double lat, double lng, Store s) {
        double dLat = Math.toRadians(s.latitude - lat), dLng = Math.toRadians(s.longitude - lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    Reply store(String id) {
        return ok(200, State.storeJson(shop(id), imageBase));
    }

    Reply slots(String id, Map<String, String> q) {
        Store s = shop(id);
        LocalDate date = day(q.get("date"));
        if (date == null) throw invalid(Arrays.asList("Date is invalid"));
        Double price = num(q.get("price"));
        JsonArray slots = new JsonArray();
        boolean free = false;
        Day d = s.days.get(dayName(date));
        for (int t = d.start; d.active && t + 15 <= d.end; t += 15) {
            if (d.lunchStart != null && t < d.lunchEnd && t + 15 > d.lunchStart) continue;
            int taken = 0;
            for (Booking b : st.bookings) {
                if (b.storeId != s.id || !b.start.toLocalDate().equals(date)) continue;
                int from = b.start.getHour() * 60 + b.start.getMinute();
                int to = from + 15 * Math.max(1, (b.duration + 14) / 15);
                if (t < to && t + 15 > from) taken++;
            }
            int seats = Math.max(0, s.seats - taken);
            free |= seats > 0;
            LocalTime time = LocalTime.of(t / 60, t % 60);
            JsonObject slot = new JsonObject();
            slot.addProperty("display_time", CLOCK_12.format(time));
            slot.addProperty("time", CLOCK_24.format(time));
            slot.addProperty("seats", seats);
            slot.addProperty("slot", seats > 0 ? "free" : "busy");
            slots.add(slot);
        }
        double discount = 0;
        for (Discount x : s.discounts) {
            if ("active".equals(x.status) && price != null && x.booking_amount <= price) discount = Math.max(discount, x.amount);
        }
        JsonObject o = new JsonObject();
        o.addProperty("date", DAY_OUT.format(date));
        o.addProperty("free_slots_available", free);
        o.add("slots", slots);
        o.addProperty("discount", discount);
        o.addProperty("payment_gateway_commission", st.gatewayCommission);
        o.addProperty("internet_handling_fees", st.handlingFees);
        JsonArray a = new JsonArray();
        a.add(o);
        return ok(200, a);
    }

    Reply book(JsonObject in) {
        JsonObject b = obj(in, "booking");
        Store s = st.store(str(b, "store_id") == null ? "" : str(b, "store_id").replaceAll("\\.0$", ""));
        if (s == null) throw invalid(Arrays.asList("Store is invalid"));
        LocalDateTime when;
        try {
            when = LocalDateTime.parse(String.valueOf(str(b, "date")).trim().replaceAll(",\\s*", ","), BOOKING_DATE);
        } catch (DateTimeParseException e) {
            throw invalid(Arrays.asList("Date is invalid"));
        }
        // service_ids: "5,6", a number or a JSON array
        List<String> ids = new ArrayList<>();
        JsonElement sid = b.get("service_ids");
        if (sid != null && sid.isJsonArray()) for (JsonElement e : sid.getAsJsonArray()) ids.add(e.getAsString());
        else if (sid != null && sid.isJsonPrimitive()) ids.addAll(Arrays.asList(sid.getAsString().split(",")));
        List<String> names = new ArrayList<>();
        int serviceMinutes = 0;
        for (String x : ids) {
            for (Service sv : s.services) {
                if (String.valueOf(sv.id).equals(x.trim().replaceAll("\\.0$", ""))) {
                    names.add(sv.name);
                    serviceMinutes += sv.duration;
                }
            }
        }
        Double duration = num(str(b, "duration"));
        Double amount = num(str(b, "amount")), discount = num(str(b, "discount"));
        String instanceToken = str(in, "instanceToken"), name = str(b, "name");
        User user = st.userByToken(instanceToken);
        if (user == null && !blank(name)) {
            for (User u : st.users) if ("customer".equals(u.user_type) && name.trim().equals(u.name)) { user = u; break; }
        }
        if (user == null) user = st.newUser(blank(name) ? "Guest" : name.trim(), null, null, null, "customer", null);
        Booking bk = new Booking();
        bk.id = st.nextBookingId();
        bk.storeId = s.id;
        bk.userId = user.id;
        bk.start = when;
        bk.duration = duration != null ? duration.intValue() : serviceMinutes;
        bk.services = !names.isEmpty() ? String.join(", ", names) : blank(str(b, "services")) ? "" : str(b, "services");
        bk.amount = amount == null ? 0 : amount;
        bk.discount = discount == null ? 0 : discount;
        bk.paymentId = str(b, "payment_id");
        st.bookings.add(bk);
        JsonObject token = new JsonObject();
        token.addProperty("token", user.token);
        JsonObject o = new JsonObject();
        o.add("user", token);
        return ok(200, o);
    }

    Reply history(Map<String, String> q) {
        User u = st.userByToken(q.get("token"));
        if (u == null) throw new Reply(401, error("Invalid token"));
        Set<Integer> seen = new LinkedHashSet<>();
        for (int i = st.bookings.size() - 1; i >= 0; i--) if (st.bookings.get(i).userId == u.id) seen.add(st.bookings.get(i).storeId);
        JsonArray a = new JsonArray();
        for (Integer id : seen) a.add(State.storeJson(st.store(String.valueOf(id)), imageBase));
        return ok(200, a);
    }

    Reply rate(String id, JsonObject in) {
        Store s = shop(id);
        Double score = num(str(in, "score"));
        if (score == null) throw invalid(Arrays.asList("Score can't be blank"));
        s.ratingSum += score;
        s.ratingQty++;
        return ok(200, new JsonObject());
    }

    // ---------------------------------------------------------------- owner: appointments, earnings, hours

    Reply appointments(String id, Map<String, String> q) {
        Store s = owned(id, q.get("token"));
        LocalDate date = day(q.get("date"));
        if (date == null) throw invalid(Arrays.asList("Date is invalid"));
        List<Booking> list = new ArrayList<>();
        for (Booking b : st.bookings) if (b.storeId == s.id && b.start.toLocalDate().equals(date)) list.add(b);
        list.sort(Comparator.comparing((Booking b) -> b.start).thenComparingInt(b -> b.id));
        JsonArray a = new JsonArray();
        for (Booking b : list) {
            String name = "";
            for (User u : st.users) if (u.id == b.userId) name = u.name;
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("name", name);
            o.addProperty("services", b.services);
            o.addProperty("date", DAY_OUT.format(b.start));
            o.addProperty("time", CLOCK_12.format(b.start));
            o.addProperty("amount", b.amount);
            a.add(o);
        }
        return ok(200, a);
    }

    Reply earnings(String id, Map<String, String> q) {
        Store s = owned(id, q.get("token"));
        double sum = 0;
        for (Booking b : st.bookings) if (b.storeId == s.id) sum += b.amount;
        JsonObject o = new JsonObject();
        o.addProperty("total_amount", String.format(Locale.ROOT, "%.2f", sum));
        return ok(200, o);
    }

    Reply hours(String id, Map<String, String> q) {
        return ok(200, State.hoursJson(owned(id, q.get("token"))));
    }

    /** work_timings (lunch false) or lunch_timings (lunch true); errors are one string, as the app reads them. */
    Reply timings(String id, Map<String, String> q, JsonObject in, boolean lunch) {
        Store s = owned(id, token(q, in));
        JsonObject t = obj(in, lunch ? "lunch_timings" : "work_timings");
        int start = State.minutes(str(t, "start_time")), end = State.minutes(str(t, "end_time"));
        List<String> days = new ArrayList<>();
        JsonElement w = t.get("weekdays");
        if (w != null && w.isJsonArray()) for (JsonElement e : w.getAsJsonArray()) days.add(e.getAsString().trim().toLowerCase(Locale.ENGLISH));
        String problem = null;
        if (days.isEmpty()) problem = "Weekdays can't be blank";
        for (String d : days) if (!s.days.containsKey(d)) problem = "Weekdays is not included in the list";
        if (start < 0 || end < 0 || end <= start) problem = "End time must be after start time";
        if (problem != null) {
            JsonObject o = new JsonObject();
            o.add("errors", new JsonPrimitive(problem));
            throw new Reply(422, o);
        }
        for (String name : days) {
            Day d = s.days.get(name);
            if (lunch) {
                d.lunchStart = start;
                d.lunchEnd = end;
            } else {
                d.active = true;
                d.start = start;
                d.end = end;
                d.defaultTime = false;
            }
        }
        return ok(200, State.hoursJson(s));
    }

    // ---------------------------------------------------------------- owner: services

    Reply services(String id) {
        JsonArray a = new JsonArray();
        for (Service sv : shop(id).services) a.add(State.serviceJson(sv));
        return ok(200, a);
    }

    private static Service findService(Store s, String sid) {
        for (Service sv : s.services) if (String.valueOf(sv.id).equals(sid)) return sv;
        throw notFound();
    }

    /** Validates, then copies the given fields onto target (nothing changes on error); a field missing from src keeps target's value. */
    private static void applyService(JsonObject src, Service target, boolean isNew) {
        String name = src.has("name") || isNew ? str(src, "name") : target.name;
        String price = src.has("price") || isNew ? str(src, "price") : String.valueOf(target.price);
        String duration = src.has("duration") || isNew ? str(src, "duration") : String.valueOf(target.duration);
        List<String> errors = new ArrayList<>();
        if (blank(name)) errors.add("Name can't be blank");
        Double p = num(price), d = num(duration);
        if (p == null) errors.add("Price is not a number");
        else if (p < 0) errors.add("Price must be greater than or equal to 0");
        if (blank(duration)) errors.add("Duration can't be blank");
        else if (d == null) errors.add("Duration is not a number");
        else if (d <= 0) errors.add("Duration must be greater than 0");
        if (!errors.isEmpty()) throw invalid(errors);
        target.name = name.trim();
        target.price = p;
        target.duration = d.intValue();
        if (src.has("gender") || isNew) target.gender = str(src, "gender") == null ? "" : str(src, "gender").trim();
    }

    Reply addService(String id, Map<String, String> q, JsonObject in) {
        Store s = owned(id, token(q, in));
        Service sv = new Service();
        applyService(in.has("service") ? obj(in, "service") : in, sv, true);
        sv.id = st.nextServiceId();
        s.services.add(sv);
        return ok(200, State.serviceJson(sv));
    }

    Reply updateService(String id, String sid, Map<String, String> q, JsonObject in) {
        Store s = owned(id, token(q, in));
        Service sv = findService(s, sid);
        applyService(in.has("service") ? obj(in, "service") : in, sv, false);
        return ok(200, State.serviceJson(sv));
    }

    Reply deleteService(String id, String sid, Map<String, String> q) {
        Store s = owned(id, q.get("token"));
        Service sv = findService(s, sid);
        s.services.remove(sv);
        return ok(200, State.serviceJson(sv));
    }

    // ---------------------------------------------------------------- owner: discounts

    Reply discounts(String id) {
        JsonArray a = new JsonArray();
        for (Discount d : shop(id).discounts) a.add(State.discountJson(d));
        return ok(200, a);
    }

    private static Discount findDiscount(Store s, String did) {
        for (Discount d : s.discounts) if (String.valueOf(d.id).equals(did)) return d;
        throw notFound();
    }

    /** Validates src, then copies it onto target (nothing changes on error); missing fields keep target's values, a new discount's status defaults to active. */
    private static void applyDiscount(JsonObject src, Discount target, boolean isNew) {
        Double amount = src.has("amount") || isNew ? num(str(src, "amount")) : Double.valueOf(target.amount);
        Double booking = src.has("booking_amount") || isNew ? num(str(src, "booking_amount")) : Double.valueOf(target.booking_amount);
        String status = src.has("status") ? str(src, "status") : isNew ? "active" : target.status;
        status = status == null ? "" : status.trim().toLowerCase(Locale.ENGLISH);
        List<String> errors = new ArrayList<>();
        if (amount == null || amount <= 0) errors.add("Amount must be greater than 0");
        if (booking == null || booking <= (amount == null ? 0 : amount)) errors.add("BookingAmount must be greater than Amount");
        if (!status.equals("active") && !status.equals("inactive")) errors.add("Status is not included in the list");
        if (!errors.isEmpty()) throw invalid(errors);
        target.amount = amount.intValue();
        target.booking_amount = booking.intValue();
        target.status = status;
    }

    Reply addDiscount(String id, Map<String, String> q, JsonObject in) {
        Store s = owned(id, token(q, in));
        Discount d = new Discount();
        applyDiscount(in.has("discount") ? obj(in, "discount") : in, d, true);
        d.id = st.nextDiscountId();
        s.discounts.add(d);
        return ok(201, State.discountJson(d));
    }

    Reply updateDiscount(String id, String did, Map<String, String> q, JsonObject in) {
        Store s = owned(id, token(q, in));
        Discount d = findDiscount(s, did);
        applyDiscount(in.has("discount") ? obj(in, "discount") : in, d, false);
        return ok(200, State.discountJson(d));
    }

    Reply deleteDiscount(String id, String did, Map<String, String> q) {
        Store s = owned(id, q.get("token"));
        Discount d = findDiscount(s, did);
        s.discounts.remove(d);
        return ok(200, State.discountJson(d));
    }
}
