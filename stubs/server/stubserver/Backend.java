// Stand-in for the app's PHP backend (see StubServer): one method an endpoint, each answering
// from the stored data and the request, in the JSON shapes the app reads.
package stubserver;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

class Backend {
    private final StubServer server;
    private final Data data;
    private final Random random = new Random();
    private Map<String, StubServer.Part> form;

    Backend(StubServer server) {
        this.server = server;
        this.data = server.data();
    }

    Object answer(String name, Map<String, StubServer.Part> form) {
        this.form = form;
        switch (name) {
            case "login.php": return login();
            case "new_user.php": return newUser();
            case "password.php": return password();
            case "vehicle.php": return vehicles();
            case "message.php": return message();
            case "track.php": return track();
            case "tracksingle2.php": return trackSingle();
            case "new_fence.php": return newFence();
            case "tracking_share.php": return share();
            case "balance.php": return balance();
            case "complaint.php": return complaint();
            case "alert.php": return alerts();
            case "add_vehicle.php": return addVehicle();
            case "setting-info.php": return settingInfo();
            case "setting.php": return setting();
            case "ctrl.php": return ctrl();
            case "history_report.php": return historyReport();
            case "engine_report.php": return engineReport();
            case "trip_report.php": return tripReport();
            case "daywise_report.php": return dayReport();
            case "monthly_report.php": return dayReport();
            case "overspeed_report.php": return overspeedReport();
            case "alert_report.php": return alertReport();
            case "replay.php": return replay();
            case "voice_text/voice_search.php": return voiceSearch();
            case "expense.php": return records("expense", "detail", "amount", "image", "billdate");
            case "document.php": return records("document", "docname", "issuedate", "expirydate", "image");
            case "new_expense.php": return newExpense();
            case "new_document.php": return newDocument();
            case "upload_photo.php": return uploadPhoto();
            default: return null;
        }
    }

    // ---- account ----

    private Object login() {
        Data.User u = data.users.get(f("username"));
        String msg = "";
        if (u == null || !u.password.equals(f("password"))) msg = "Invalid username or password";
        else if (u.blocked) msg = "Blocked";
        else if (older(f("version"), data.app.get("min_version"))) msg = "Update Application";
        if (!msg.isEmpty()) return obj("response", obj("status", false, "msg", msg));
        u.gcmId = f("gcmid");
        u.imei = f("imei");
        return obj("response", obj("status", true, "msg", u.message));
    }

    private Object newUser() {
        String username = f("username");
        for (String key : new String[]{"username", "name", "mobileno", "email", "company", "address"}) {
            if (blank(f(key))) return obj("response", obj("status", false, "msg", "Please fill in " + key));
        }
        if (data.users.containsKey(username)) {
            return obj("response", obj("status", false, "msg", "Username " + username + " is already taken"));
        }
        Data.User u = new Data.User();
        u.username = username;
        u.password = String.format("%06d", random.nextInt(1000000));
        u.name = f("name");
        u.mobile = f("mobileno");
        u.email = f("email");
        u.company = f("company");
        u.address = f("address");
        u.message = "";
        data.users.put(username, u);
        send("e-mail to " + u.email, "Welcome " + u.name + ", your username is " + username + " and your password is " + u.password);
        return obj("response", obj("status", true, "msg", "Registration successful. Your password has been sent to " + u.email));
    }

    private Object password() {
        String option = f("option");
        boolean sms = "sms".equals(f("method"));
        for (Data.User u : data.users.values()) {
            if (sms ? u.mobile.equals(option) : (u.email.equalsIgnoreCase(option) || u.username.equals(option))) {
                String text = "Your Phoenix password for " + u.username + " is " + u.password;
                if (sms) {
                    send("SMS to " + u.mobile, text);
                    return obj("msg", "Your password has been sent by SMS to " + u.mobile);
                }
                send("e-mail to " + u.email, text);
                return obj("msg", "Your password has been sent to " + u.email);
            }
        }
        return obj("msg", "No user is registered with " + (sms ? "mobile number " : "") + option);
    }

    private void send(String to, String text) {
        String line = to + ": " + text;
        data.outbox.add(line);
        System.out.println("[outbox] " + line);
    }

    private Object vehicles() {
        Data.User u = user();
        if (u == null) return obj("status", false, "msg", "Invalid username or password");
        List<Object> rows = new ArrayList<>();
        for (Data.Vehicle v : owned(u)) rows.add(obj("a", v.number));
        return obj("status", true, "response", rows);
    }

    private Object message() {
        if (user() == null) return obj("response", obj("status", false));
        if (older(f("version"), data.app.get("latest_version"))) {
            return obj("response", obj("status", true, "msg", "Update Application"));
        }
        return obj("response", obj("status", true, "msg", data.app.getOrDefault("notice", "")));
    }

    // ---- live tracking ----

    private Object track() {
        Data.User u = user();
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Vehicle v : owned(u)) {
            Map<String, Object> row = liveRow(v);
            if (row != null) rows.add(row);
        }
        return obj("status", true, "response", rows);
    }

    private Map<String, Object> liveRow(Data.Vehicle v) {
        LocalDateTime now = server.now();
        Data.Position p = data.last(v.number, now);
        if (p == null) return null;
        String alert = "Normal";
        for (Data.Alert a : data.alerts) {
            if (a.vehicle.equals(v.number) && !a.time.isAfter(now) && a.time.toLocalDate().equals(now.toLocalDate())) alert = a.message;
        }
        Map<String, Object> row = obj(
                "a", v.number, "b", String.valueOf(p.lat), "c", String.valueOf(p.lng),
                "d", (int) Reports.odometer(data, p), "e", p.power, "f", p.gps, "g", p.satellites, "h", p.heading,
                "i", p.place, "j", p.ignition, "k", p.moving() ? "0" : p.idle() ? "1" : "2",
                "l", Reports.DATE_TIME.format(p.time),
                "m", (p.moving() ? "Running since:" : "Standing since:") + Reports.duration(Duration.between(Reports.stateSince(data, p), now)),
                "n", Reports.icon(v, p, now), "o", alert, "p", p.speed + " Km",
                "q", (p.ac ? "1" : "null") + "," + ("ON".equals(p.power) ? "null" : "1") + "," + ("ON".equals(p.ignition) ? "1" : "null"),
                "s", p.sos ? "1" : "0", "u", v.driverPhone);
        if (!"-".equals(v.ignLock)) row.put("ign_lock", Integer.parseInt(v.ignLock));
        return row;
    }

    private Object trackSingle() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        Map<String, Object> row = liveRow(v);
        if (row == null) return obj("status", false, "msg", "No data for " + v.number);
        LocalDateTime now = server.now();
        Reports.Totals t = Reports.totals(data, v.number, now.toLocalDate().atStartOfDay(), now);
        row.put("v", Reports.km1(t.km) + " km");
        row.put("x", t.lastStop == null ? "-" : Reports.DATE_TIME.format(t.lastStop.time) + " " + t.lastStop.place);
        row.put("y", Reports.duration(t.stopped));
        row.put("z", Reports.duration(t.idle));
        row.put("aa", Reports.duration(t.moving));
        row.put("cc", t.maxSpeed + " km/h");
        return obj("status", true, "response", List.of(row));
    }

    private Object newFence() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        String fence = f("fence_name");
        if (blank(fence)) return obj("status", false, "msg", "Fence name is required");
        for (Data.Entry e : data.stored("fence")) {
            if (e.fields.get("vehicle").equals(v.number) && e.fields.get("name").equalsIgnoreCase(fence)) {
                return obj("status", false, "msg", "Geo-fence " + fence + " already exists for " + v.number);
            }
        }
        Data.Position p = data.last(v.number, server.now());
        data.record("fence", "vehicle", v.number, "name", fence, "lat", p == null ? "" : String.valueOf(p.lat),
                "lng", p == null ? "" : String.valueOf(p.lng));
        return obj("status", true, "msg", "Geo-fence " + fence + " created for " + v.number);
    }

    private Object share() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        int amount;
        try {
            amount = Integer.parseInt(f("validity_value").trim());
        } catch (RuntimeException e) {
            return obj("status", false, "msg", "Validity must be a number");
        }
        LocalDateTime now = server.now(), until;
        switch (String.valueOf(f("validity_type"))) {
            case "Hour": until = now.plusHours(amount); break;
            case "Day": until = now.plusDays(amount); break;
            case "Week": until = now.plusWeeks(amount); break;
            case "Month": until = now.plusMonths(amount); break;
            case "Year": until = now.plusYears(amount); break;
            default: return obj("status", false, "msg", "Unknown validity type");
        }
        if (amount <= 0) return obj("status", false, "msg", "Validity must be positive");
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        data.record("share", "vehicle", v.number, "token", token, "until", Reports.DATE_TIME.format(until));
        return obj("status", true, "url", server.baseUrl() + "share.php?id=" + token);
    }

    // ---- home screens ----

    private Object balance() {
        Data.User u = user();
        if (u == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Vehicle v : owned(u)) {
            double debit = 0, credit = 0;
            for (Data.Ledger l : data.ledger) {
                if (l.vehicle.equals(v.number) && !l.day.isAfter(server.now().toLocalDate())) {
                    debit += l.debit;
                    credit += l.credit;
                }
            }
            double balance = credit - debit;
            rows.add(obj("a", v.number, "b", v.rentPlan, "c", money(debit), "d", money(credit), "e", money(balance),
                    "f", balance < 0 ? "Due" : "Paid"));
        }
        return obj("status", true, "response", rows);
    }

    private Object complaint() {
        Data.Vehicle v = vehicle();
        if (v == null || blank(f("problem"))) return obj("status", false, "msg", "Complaint not registered");
        String ticket = "CMP" + (1001 + data.stored("complaint").size());
        data.record("complaint", "ticket", ticket, "vehicle", v.number, "contactno", f("contactno"), "problem", f("problem"));
        return obj("status", true, "response", obj("a", ticket));
    }

    private Object alerts() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        String[] limit = String.valueOf(f("limit")).split(",");
        int offset = Integer.parseInt(limit[0].trim()), count = limit.length > 1 ? Integer.parseInt(limit[1].trim()) : 10;
        List<Data.Alert> list = alertsOf(v);
        List<Object> rows = new ArrayList<>();
        for (int i = offset; i < Math.min(list.size(), offset + count); i++) {
            rows.add(obj("a", Reports.DATE_TIME.format(list.get(i).time), "b", list.get(i).message));
        }
        return obj("status", true, "response", rows);
    }

    /** The vehicle's alerts up to now, newest first. */
    private List<Data.Alert> alertsOf(Data.Vehicle v) {
        List<Data.Alert> list = new ArrayList<>();
        for (Data.Alert a : data.alerts) {
            if (a.vehicle.equals(v.number) && !a.time.isAfter(server.now())) list.add(0, a);
        }
        return list;
    }

    private Object addVehicle() {
        Data.User u = user();
        if (u == null) return denied();
        String number = String.valueOf(f("vehicle_number")).replace(" ", "").toUpperCase(Locale.ROOT);
        if (blank(number)) return obj("status", false, "msg", "Vehicle number is required");
        if (data.vehicles.containsKey(number)) return obj("status", false, "msg", "Vehicle " + number + " is already registered");
        Data.Vehicle v = new Data.Vehicle();
        v.number = number;
        v.owner = u.username;
        v.kind = "car";
        v.model = f("vehicle_model");
        v.speedLimit = 60;
        v.simNumber = f("sim_number");
        v.rentPlan = "Silver 199/month";
        v.driverPhone = f("cust_mobno");
        v.ignLock = "-";
        v.odometerBase = parse(f("odometer_reading"));
        v.alertMobile = f("cust_mobno");
        data.vehicles.put(number, v);
        return obj("status", true, "msg", "Vehicle " + number + " added");
    }

    private Object settingInfo() {
        Data.Vehicle v = vehicle();
        if (v == null) return obj("response", "Invalid vehicle");
        return obj("response", obj("a", v.smsAlert, "b", v.voiceAlert, "c", v.alertMobile, "d", v.appAlert));
    }

    private Object setting() {
        Data.Vehicle v = vehicle();
        if (v == null) return obj("response", "Invalid username, password or vehicle");
        String value = String.valueOf(f("value"));
        int on = "ON".equalsIgnoreCase(value) ? 1 : 0;
        switch (String.valueOf(f("action"))) {
            case "smsalert": v.smsAlert = on; return obj("response", "SMS alert " + (on == 1 ? "ON" : "OFF"));
            case "voicealert": v.voiceAlert = on; return obj("response", "Voice alert " + (on == 1 ? "ON" : "OFF"));
            case "appalert": v.appAlert = on; return obj("response", "App alert " + (on == 1 ? "ON" : "OFF"));
            case "changemobile":
                if (blank(value)) return obj("response", "Mobile number is required");
                v.alertMobile = value;
                return obj("response", "Mobile number changed to " + value);
            case "changepassword":
                if (blank(value)) return obj("response", "Password is required");
                user().password = value;
                return obj("response", "Password changed");
            default:
                return obj("response", "Unknown action");
        }
    }

    private Object ctrl() {
        Data.Vehicle v = vehicle();
        String action = f("action");
        if (v == null || !("start".equals(action) || "stop".equals(action))) return denied();
        String command = "RELAY," + ("stop".equals(action) ? 1 : 0) + "#";
        if (!"-".equals(v.ignLock)) v.ignLock = "stop".equals(action) ? "1" : "0";
        data.record("command", "vehicle", v.number, "action", action, "command", command);
        if (v.smsCommands) send("SMS to " + v.simNumber, command);
        return obj("status", true, "response", obj("a", v.simNumber, "b", command, "c", v.smsCommands ? "1" : "0"));
    }

    // ---- expenses and documents of a vehicle ----

    /** The vehicle's entries of the kind, each as a: id and then the given fields as b, c, ... */
    private Object records(String kind, String... fields) {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Entry e : data.stored(kind)) {
            if (!e.fields.get("vehicle").equals(v.number)) continue;
            Map<String, Object> row = obj("a", e.fields.get("id"));
            for (int i = 0; i < fields.length; i++) row.put(String.valueOf((char) ('b' + i)), e.fields.get(fields[i]));
            rows.add(row);
        }
        return obj("status", true, "response", rows);
    }

    private Object newExpense() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        if (blank(f("detail")) || date(f("billdate")) == null) return obj("status", false, "msg", "Details and bill date are required");
        try {
            data.record("expense", "vehicle", v.number, "billdate", date(f("billdate")).toString(), "detail", f("detail"),
                    "amount", money(Double.parseDouble(f("amount").trim())), "image", "");
        } catch (RuntimeException e) {
            return obj("status", false, "msg", "Amount must be a number");
        }
        return obj("status", true, "msg", "Expense added");
    }

    private Object newDocument() {
        Data.Vehicle v = vehicle();
        LocalDate issue = date(f("issuedate")), expiry = date(f("expirydate"));
        if (v == null) return denied();
        if (blank(f("docname")) || issue == null || expiry == null) return obj("status", false, "msg", "Name, issue and expiry dates are required");
        if (expiry.isBefore(issue)) return obj("status", false, "msg", "The expiry date is before the issue date");
        data.record("document", "vehicle", v.number, "docname", f("docname"), "issuedate", issue.toString(),
                "expirydate", expiry.toString(), "image", "");
        return obj("status", true, "msg", "Document added");
    }

    /** Stores the photo for an expense or document of the user's vehicle; its address goes in the entry. */
    private Object uploadPhoto() {
        StubServer.Part photo = form.get("photo");
        Data.Vehicle v = vehicle();
        if (v == null || photo == null || photo.bytes.length == 0) return obj("status", false, "msg", "No photo received");
        for (Data.Entry e : data.stored(String.valueOf(f("type")))) {
            if (e.fields.get("id").equals(f("id")) && e.fields.get("vehicle").equals(v.number)) {
                String name = f("type") + "_" + f("id") + "_" + (data.photos.size() + 1) + ".jpg";
                data.photos.put(name, photo.bytes);
                e.fields.put("image", server.baseUrl() + "uploads/photo/" + name);
                return obj("status", true, "url", e.fields.get("image"));
            }
        }
        return obj("status", false, "msg", "No such " + f("type"));
    }

    // ---- reports ----

    private Object historyReport() {
        Data.Vehicle v = vehicle();
        LocalDateTime[] range = range();
        if (v == null || range == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Position p : data.positions(v.number, range[0], range[1])) {
            rows.add(obj("a", Reports.DATE_TIME.format(p.time), "b", p.place, "c", p.speed + " km/h", "d", p.ignition,
                    "e", Reports.km1(Reports.odometer(data, p)), "f", p.gps));
        }
        return obj("status", true, "response", rows);
    }

    private Object engineReport() {
        Data.Vehicle v = vehicle();
        LocalDateTime[] range = range();
        if (v == null || range == null) return denied();
        List<Object> rows = new ArrayList<>();
        Data.Position before = data.last(v.number, range[0].minusSeconds(1));
        String state = before == null ? null : before.ignition;
        for (Data.Position p : data.positions(v.number, range[0], range[1])) {
            if (!p.ignition.equals(state)) {
                rows.add(obj("a", Reports.DATE_TIME.format(p.time), "b", p.place, "c", "Engine " + p.ignition));
                state = p.ignition;
            }
        }
        return obj("status", true, "response", rows);
    }

    private Object tripReport() {
        Data.Vehicle v = vehicle();
        LocalDateTime[] range = range();
        if (v == null || range == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (List<Data.Position> trip : Reports.trips(data, v.number, range[0], range[1])) {
            Data.Position start = trip.get(0), end = trip.get(trip.size() - 1);
            rows.add(obj("a", Reports.DATE_TIME.format(start.time), "b", start.place, "c", Reports.DATE_TIME.format(end.time),
                    "d", end.place, "e", Reports.duration(Duration.between(start.time, end.time)), "f", Reports.km1(Reports.km(trip))));
        }
        return obj("status", true, "response", rows);
    }

    /** Day-wise and monthly: per vehicle of the user, its totals over the range. */
    private Object dayReport() {
        Data.User u = user();
        LocalDateTime[] range = range();
        if (u == null || range == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Vehicle v : owned(u)) {
            Reports.Totals t = Reports.totals(data, v.number, range[0], range[1]);
            rows.add(obj("a", v.number, "b", Reports.duration(t.moving), "c", Reports.duration(t.idle),
                    "d", t.maxSpeed + " km/h", "e", Reports.km1(t.km) + " km"));
        }
        return obj("status", true, "response", rows);
    }

    private Object overspeedReport() {
        Data.Vehicle v = vehicle();
        LocalDate day = date(f("date"));
        if (v == null || day == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Position p : data.positions(v.number, day.atStartOfDay(), clip(day.atTime(LocalTime.MAX)))) {
            if (p.speed > v.speedLimit) {
                rows.add(obj("a", Reports.DATE_TIME.format(p.time), "b", p.place, "c", p.speed + " km/h"));
            }
        }
        return obj("status", true, "response", rows);
    }

    private Object alertReport() {
        Data.Vehicle v = vehicle();
        if (v == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Alert a : alertsOf(v)) {
            rows.add(obj("a", Reports.DATE_TIME.format(a.time), "b", a.type, "c", v.number, "d", a.message));
        }
        return obj("status", true, "response", rows);
    }

    private Object replay() {
        Data.Vehicle v = vehicle();
        LocalDateTime[] range = range();
        if (v == null || range == null) return denied();
        List<Object> rows = new ArrayList<>();
        for (Data.Position p : data.positions(v.number, range[0], range[1])) {
            rows.add(obj("a", p.lat, "b", p.lng, "c", p.heading, "d", p.speed, "e", p.ignition,
                    "f", p.sos ? "SOS" : p.speed > v.speedLimit ? "Overspeed" : "Normal", "g", p.gps, "h", p.place,
                    "i", Reports.DATE_TIME.format(p.time), "j", p.power, "k", Math.round(Reports.odometer(data, p) * 10) / 10.0));
        }
        return obj("status", true, "response", rows);
    }

    /** Answers a spoken question about the user's vehicles: where, how fast, which state. */
    private Object voiceSearch() {
        Data.User u = data.users.get(f("username"));
        String question = String.valueOf(f("str")).toLowerCase(Locale.ROOT);
        List<Object> answers = new ArrayList<>();
        if (u != null) {
            String compact = question.replaceAll("[^a-z0-9]", "");
            List<Data.Vehicle> asked = new ArrayList<>();
            for (Data.Vehicle v : owned(u)) {
                String number = v.number.toLowerCase(Locale.ROOT);
                if (compact.contains(number) || compact.contains(number.substring(number.length() - 4))
                        || question.contains(v.kind) || question.contains(v.model.toLowerCase(Locale.ROOT))) {
                    asked.add(v);
                }
            }
            if (asked.isEmpty()) asked = owned(u);
            boolean where = question.contains("where") || question.contains("location"),
                    speed = question.contains("speed") || question.contains("fast"),
                    state = question.contains("status") || question.contains("state") || question.contains("ignition") || question.contains("running");
            if (!where && !speed && !state) where = speed = state = true;
            for (Data.Vehicle v : asked) {
                Data.Position p = data.last(v.number, server.now());
                if (p == null) continue;
                if (where) answers.add(v.number + " is at " + p.place);
                if (speed) answers.add(v.number + " speed is " + p.speed + " km/h");
                if (state) answers.add(v.number + " is " + (p.moving() ? "running" : p.idle() ? "idling" : "stopped") + ", ignition " + p.ignition);
            }
        }
        if (answers.isEmpty()) answers.add("Sorry, no answer found for \"" + f("str") + "\"");
        return obj("response", answers);
    }

    // ---- helpers ----

    private String f(String key) {
        StubServer.Part part = form.get(key);
        return part == null ? null : part.value;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private Data.User user() {
        Data.User u = data.users.get(f("username"));
        return u != null && u.password.equals(f("password")) && !u.blocked ? u : null;
    }

    /** The named vehicle, when the credentials are right and the user owns it. */
    private Data.Vehicle vehicle() {
        Data.User u = user();
        Data.Vehicle v = f("vehicle") == null ? null : data.vehicles.get(f("vehicle"));
        return u != null && v != null && v.owner.equals(u.username) ? v : null;
    }

    private List<Data.Vehicle> owned(Data.User u) {
        List<Data.Vehicle> list = new ArrayList<>();
        for (Data.Vehicle v : data.vehicles.values()) if (v.owner.equals(u.username)) list.add(v);
        return list;
    }

    private static Map<String, Object> denied() {
        return obj("status", false, "msg", "Invalid username, password or vehicle");
    }

    /** fromdate/fromtime to todate/totime, with the end clipped to the server's now. */
    private LocalDateTime[] range() {
        try {
            LocalDateTime from = LocalDateTime.of(date(f("fromdate")), LocalTime.parse(digits(f("fromtime"))));
            LocalDateTime to = LocalDateTime.of(date(f("todate")), LocalTime.parse(digits(f("totime"))));
            return new LocalDateTime[]{from, clip(to)};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private LocalDateTime clip(LocalDateTime time) {
        return time.isAfter(server.now()) ? server.now() : time;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(digits(s));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Dates come formatted in the device's locale: normalise its digits to ASCII. */
    private static String digits(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            sb.append(Character.isDigit(c) ? (char) ('0' + Character.digit(c, 10)) : c);
        }
        return sb.toString();
    }

    private static boolean older(String version, String than) {
        if (than == null) return false;
        String[] a = String.valueOf(version).split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? (int) parse(a[i]) : 0, y = i < b.length ? (int) parse(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    private static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }
}
