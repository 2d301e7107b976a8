// Stand-in for the app's PHP backend (see StubServer): what it computes from the stored
// positions: distances, moving / idle / stopped time, trips and the live state of a vehicle.
package stubserver;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public final class Reports {
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private Reports() {
    }

    /** Great-circle distance in km. */
    public static double km(Data.Position a, Data.Position b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    public static double km(List<Data.Position> path) {
        double km = 0;
        for (int i = 1; i < path.size(); i++) km += km(path.get(i - 1), path.get(i));
        return km;
    }

    public static String duration(Duration d) {
        long minutes = Math.max(0, d.toMinutes());
        return minutes / 60 + "h " + minutes % 60 + "m";
    }

    public static String km1(double km) {
        return String.format(java.util.Locale.ROOT, "%.1f", km);
    }

    /** Odometer reading in km at position p: the vehicle's base plus all distance up to p. */
    public static double odometer(Data data, Data.Position p) {
        List<Data.Position> path = data.positions(p.vehicle, LocalDateTime.MIN, p.time);
        return data.vehicles.get(p.vehicle).odometerBase + km(path);
    }

    /** Time moving, idling (ignition on, standing) and stopped, distance and top speed in [from, to]. */
    public static final class Totals {
        public Duration moving = Duration.ZERO, idle = Duration.ZERO, stopped = Duration.ZERO;
        public double km;
        public int maxSpeed;
        public Data.Position lastStop;
    }

    public static Totals totals(Data data, String vehicle, LocalDateTime from, LocalDateTime to) {
        Totals t = new Totals();
        List<Data.Position> in = data.positions(vehicle, from, to);
        t.km = km(in);
        Data.Position state = data.last(vehicle, from);
        LocalDateTime since = from;
        for (Data.Position p : in) {
            add(t, state, Duration.between(since, p.time));
            if (!"ON".equals(p.ignition) && (state == null || "ON".equals(state.ignition))) t.lastStop = p;
            t.maxSpeed = Math.max(t.maxSpeed, p.speed);
            state = p;
            since = p.time;
        }
        add(t, state, Duration.between(since, to));
        return t;
    }

    private static void add(Totals t, Data.Position state, Duration d) {
        if (state == null) return;
        if (state.moving()) t.moving = t.moving.plus(d);
        else if (state.idle()) t.idle = t.idle.plus(d);
        else t.stopped = t.stopped.plus(d);
    }

    /** Trips in [from, to]: from ignition on to the next ignition off (or the last point). */
    public static List<List<Data.Position>> trips(Data data, String vehicle, LocalDateTime from, LocalDateTime to) {
        List<List<Data.Position>> trips = new ArrayList<>();
        List<Data.Position> trip = null;
        for (Data.Position p : data.positions(vehicle, from, to)) {
            if (trip == null && "ON".equals(p.ignition)) {
                trip = new ArrayList<>();
                trips.add(trip);
            }
            if (trip != null) {
                trip.add(p);
                if (!"ON".equals(p.ignition)) trip = null;
            }
        }
        return trips;
    }

    /** Since when the vehicle has been in its current state (moving, or not moving). */
    public static LocalDateTime stateSince(Data data, Data.Position last) {
        LocalDateTime since = null;
        for (Data.Position p : data.positions(last.vehicle, LocalDateTime.MIN, last.time)) {
            if (p.moving() != last.moving()) since = null;
            else if (since == null) since = p.time;
        }
        return since;
    }

    /** The map icon name for a vehicle's latest position seen at `now`. */
    public static String icon(Data.Vehicle v, Data.Position last, LocalDateTime now) {
        if ("human".equals(v.kind)) return "human.png";
        String state;
        if (Duration.between(last.time, now).toHours() >= 12) state = "sleep";
        else if (!"Y".equals(last.gps)) state = "grey";
        else if (last.moving()) state = "green";
        else if (last.idle()) state = "yellow";
        else state = "red";
        return v.kind + "-" + state + ".png";
    }
}
