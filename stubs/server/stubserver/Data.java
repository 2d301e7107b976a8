// Stand-in for the app's PHP backend (see StubServer): its state, kept in memory and seeded from
// stubs/server/data.txt, with days relative to the day it is loaded.
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Data {

    public static class User {
        public String username, password, name, mobile, email, company, address, message;
        public boolean blocked;
        public String gcmId, imei;
    }

    public static class Vehicle {
        public String number, owner, kind, model, simNumber, rentPlan, driverPhone, ignLock;
        public int speedLimit;
        public boolean smsCommands;
        public double odometerBase;
        public int smsAlert, voiceAlert, appAlert;
        public String alertMobile = "";
    }

    public static class Position {
        public String vehicle, ignition, gps, power, place;
        public LocalDateTime time;
        public double lat, lng;
        public int speed, heading, satellites;
        public boolean ac, sos;

        boolean moving() {
            return speed > 0;
        }

        boolean idle() {
            return speed == 0 && "ON".equals(ignition);
        }
    }

    public static class Alert {
        public String vehicle, type, message;
        public LocalDateTime time;
    }

    public static class Ledger {
        public String vehicle;
        public LocalDate day;
        public double debit, credit;
    }

    public static class Entry {
        public final Map<String, String> fields = new LinkedHashMap<>();
    }

    public final LocalDate today;
    public final Map<String, String> app = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
    public final List<Position> positions = new ArrayList<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final List<Ledger> ledger = new ArrayList<>();
    /** Stored by the app's calls: complaints, fences, shares, commands, expenses, documents. */
    public final Map<String, List<Entry>> stored = new LinkedHashMap<>();
    /** Uploaded photos by file name. */
    public final Map<String, byte[]> photos = new LinkedHashMap<>();
    /** What the server "sent" by SMS or e-mail. */
    public final List<String> outbox = new ArrayList<>();

    public Data(Path file, LocalDate today) throws IOException {
        this.today = today;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            switch (f[0]) {
                case "app":
                    app.put(f[1], f[2]);
                    break;
                case "user": {
                    User u = new User();
                    u.username = f[1];
                    u.password = f[2];
                    u.name = f[3];
                    u.mobile = f[4];
                    u.email = f[5];
                    u.company = f[6];
                    u.address = f[7];
                    u.blocked = f[8].equals("yes");
                    u.message = f[9];
                    users.put(u.username, u);
                    break;
                }
                case "vehicle": {
                    Vehicle v = new Vehicle();
                    v.number = f[1];
                    v.owner = f[2];
                    v.kind = f[3];
                    v.model = f[4];
                    v.speedLimit = Integer.parseInt(f[5]);
                    v.simNumber = f[6];
                    v.smsCommands = f[7].equals("yes");
                    v.rentPlan = f[8];
                    v.driverPhone = f[9];
                    v.ignLock = f[10];
                    v.odometerBase = Double.parseDouble(f[11]);
                    vehicles.put(v.number, v);
                    break;
                }
                case "position": {
                    Position p = new Position();
                    p.vehicle = f[1];
                    p.time = at(f[2], f[3]);
                    p.lat = Double.parseDouble(f[4]);
                    p.lng = Double.parseDouble(f[5]);
                    p.speed = Integer.parseInt(f[6]);
                    p.heading = Integer.parseInt(f[7]);
                    p.ignition = f[8];
                    p.gps = f[9];
                    p.satellites = Integer.parseInt(f[10]);
                    p.power = f[11];
                    p.ac = f[12].equals("1");
                    p.sos = f[13].equals("1");
                    p.place = f[14];
                    positions.add(p);
                    break;
                }
                case "alert": {
                    Alert a = new Alert();
                    a.vehicle = f[1];
                    a.time = at(f[2], f[3]);
                    a.type = f[4];
                    a.message = f[5];
                    alerts.add(a);
                    break;
                }
                case "ledger": {
                    Ledger l = new Ledger();
                    l.vehicle = f[1];
                    l.day = today.plusDays(Integer.parseInt(f[2]));
                    l.debit = Double.parseDouble(f[3]);
                    l.credit = Double.parseDouble(f[4]);
                    ledger.add(l);
                    break;
                }
                case "setting": {
                    Vehicle v = vehicles.get(f[1]);
                    v.smsAlert = Integer.parseInt(f[2]);
                    v.voiceAlert = Integer.parseInt(f[3]);
                    v.appAlert = Integer.parseInt(f[4]);
                    v.alertMobile = f[5];
                    break;
                }
                case "expense":
                    record("expense", "vehicle", f[1], "billdate", today.plusDays(Integer.parseInt(f[2])).toString(),
                            "detail", f[3], "amount", f[4], "image", "");
                    break;
                case "document":
                    record("document", "vehicle", f[1], "docname", f[2], "issuedate", today.plusDays(Integer.parseInt(f[3])).toString(),
                            "expirydate", today.plusDays(Integer.parseInt(f[4])).toString(), "image", "");
                    break;
                default:
                    throw new IOException("unknown line: " + line);
            }
        }
        positions.sort((a, b) -> a.time.compareTo(b.time));
    }

    private LocalDateTime at(String day, String time) {
        return LocalDateTime.of(today.plusDays(Integer.parseInt(day)), LocalTime.parse(time));
    }

    /** Stores an entry of the kind with an id of its own, and returns it. */
    public Entry record(String kind, String... keyValues) {
        Entry e = new Entry();
        e.fields.put("id", String.valueOf(stored(kind).size() + 1));
        for (int i = 0; i < keyValues.length; i += 2) e.fields.put(keyValues[i], keyValues[i + 1]);
        stored(kind).add(e);
        return e;
    }

    public List<Entry> stored(String kind) {
        return stored.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /** The vehicle's positions from `from` up to `to`, both included, oldest first. */
    public List<Position> positions(String vehicle, LocalDateTime from, LocalDateTime to) {
        List<Position> list = new ArrayList<>();
        for (Position p : positions) {
            if (p.vehicle.equals(vehicle) && !p.time.isBefore(from) && !p.time.isAfter(to)) list.add(p);
        }
        return list;
    }

    /** The vehicle's last position at or before `time`, or null. */
    public Position last(String vehicle, LocalDateTime time) {
        Position last = null;
        for (Position p : positions) {
            if (p.vehicle.equals(vehicle) && !p.time.isAfter(time)) last = p;
        }
        return last;
    }
}
