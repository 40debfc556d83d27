/*
 * Stand-in for the railway web API (api.railwayapi.com) that the app calls and that no machine here
 * can reach. It answers the app's six GET paths with JSON computed from data, no canned replies:
 * station and train names from the app's own src/main/assets (stations.csv, trains.csv), classes,
 * quotas, timetable and bookings from timetable.txt beside this file. The app reaches it as an HTTP
 * proxy (http.proxyHost=127.0.0.1, http.proxyPort=<port>), so request lines carry absolute URLs.
 * Run from the project folder: java stubs/railapi/railapi/RailApiServer.java [port]
 * From tests: RailApiServer server = RailApiServer.start(0); server.port(); server.stop();
 */
package railapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public final class RailApiServer {

    static final ZoneId INDIA = ZoneId.of("Asia/Kolkata");
    static final String[] DAYS = {"MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN"};
    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");

    static final class Stop {
        String code;
        int arr = -1, dep = -1, day, km;
        int arrAbs, depAbs; // minutes from midnight of the train's start date

        int halt() {
            return arr < 0 || dep < 0 ? 0 : (dep - arr + 1440) % 1440;
        }
    }

    static final class Train {
        String number, name;
        boolean[] runs = new boolean[7];
        Map<String, int[]> classes = new LinkedHashMap<>(); // code -> berths, paise per km
        List<Stop> stops = new ArrayList<>();

        int index(String code) {
            for (int i = 0; i < stops.size(); i++) {
                if (stops.get(i).code.equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        /** Start date of the run that leaves stop i on the given date, or null if none does. */
        LocalDate startFor(int i, LocalDate date) {
            LocalDate start = date.minusDays(stops.get(i).depAbs / 1440);
            return runs[start.getDayOfWeek().getValue() - 1] ? start : null;
        }
    }

    static final class Booking {
        String pnr, cls, quota;
        Train train;
        LocalDate date, start;
        int from, to, passengers;
        boolean cancelled;
    }

    final Map<String, String> stations = new HashMap<>();
    final Map<String, Train> trains = new LinkedHashMap<>();
    final Map<String, String[]> classInfo = new LinkedHashMap<>(); // name, per coach, letter, RAC %
    final Map<String, String[]> quotas = new LinkedHashMap<>(); // name, share %, fare %
    final List<Booking> bookings = new ArrayList<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        RailApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Rail API stand-in on 127.0.0.1:" + server.port());
    }

    /** Loads the data (paths relative to the working directory, the project folder) and serves on 127.0.0.1. */
    public static RailApiServer start(int port) throws IOException {
        RailApiServer server = new RailApiServer();
        server.load(Paths.get("src/main/assets"), Paths.get("stubs/railapi/railapi/timetable.txt"));
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------------------------------------
    // Data
    // ---------------------------------------------------------------------------------------------

    void load(Path assets, Path timetable) throws IOException {
        for (String[] f : csv(assets.resolve("stations.csv"))) {
            stations.put(f[0], f[1]);
        }
        Map<String, String> names = new LinkedHashMap<>();
        for (String[] f : csv(assets.resolve("trains.csv"))) {
            names.put(f[0], f[1]);
        }
        Train train = null;
        for (String line : Files.readAllLines(timetable, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "C":
                    classInfo.put(f[1], new String[]{f[2], f[3], f[4], f[5]});
                    break;
                case "Q":
                    quotas.put(f[1], new String[]{f[2], f[3], f[4]});
                    break;
                case "T":
                    train = new Train();
                    train.number = f[1];
                    train.name = require(names.get(f[1]), "train not in trains.csv: " + f[1]);
                    for (int d = 0; d < 7; d++) {
                        train.runs[d] = f[2].charAt(d) == 'Y';
                    }
                    for (String c : f[3].split(",")) {
                        String[] p = c.split(":");
                        require(classInfo.get(p[0]), "unknown class " + p[0]);
                        train.classes.put(p[0], new int[]{Integer.parseInt(p[1]), Integer.parseInt(p[2])});
                    }
                    trains.put(train.number, train);
                    break;
                case "S":
                    require(stations.get(f[1]), "station not in stations.csv: " + f[1]);
                    Stop s = new Stop();
                    s.code = f[1];
                    s.arr = minutes(f[2]);
                    s.dep = minutes(f[3]);
                    s.day = Integer.parseInt(f[4]);
                    s.km = Integer.parseInt(f[5]);
                    s.arrAbs = (s.day - 1) * 1440 + (s.arr < 0 ? s.dep : s.arr);
                    s.depAbs = s.arrAbs + s.halt();
                    train.stops.add(s);
                    break;
                case "B":
                    bookings.add(booking(f));
                    break;
                default:
                    throw new IllegalStateException("bad line: " + line);
            }
        }
        if (!names.keySet().equals(trains.keySet())) {
            throw new IllegalStateException("trains.csv and timetable differ");
        }
    }

    private Booking booking(String[] f) {
        Booking b = new Booking();
        b.pnr = f[1];
        b.train = require(trains.get(f[2]), "unknown train " + f[2]);
        b.date = f[3].matches("[+-]\\d+") ? today().plusDays(Integer.parseInt(f[3].replace("+", "")))
                : LocalDate.parse(f[3], DMY);
        b.from = b.train.index(f[4]);
        b.to = b.train.index(f[5]);
        b.cls = f[6];
        b.quota = f[7];
        b.passengers = Integer.parseInt(f[8]);
        b.cancelled = f[9].equals("CANCELLED");
        if (b.from < 0 || b.to <= b.from || !b.train.classes.containsKey(b.cls) || !quotas.containsKey(b.quota)
                || (b.start = b.train.startFor(b.from, b.date)) == null) {
            throw new IllegalStateException("bad booking " + b.pnr);
        }
        return b;
    }

    private static List<String[]> csv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (!line.trim().isEmpty()) {
                rows.add(line.split(",", -1));
            }
        }
        return rows;
    }

    private static <T> T require(T value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }

    private static int minutes(String hhmm) {
        return hhmm.isEmpty() ? -1 : Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    static LocalDate today() {
        return LocalDate.now(INDIA);
    }
    // ---------------------------------------------------------------------------------------------
    // HTTP
    // ---------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        Object body;
        try {
            // "/route/train/12951/apikey/KEY/" -> endpoint "route", {train=12951, apikey=KEY}
            String[] seg = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/");
            Map<String, String> p = new HashMap<>();
            for (int i = 1; i + 1 < seg.length; i += 2) {
                p.put(seg[i], seg[i + 1]);
            }
            // Only the fixed key YOUR_API_KEY passes and any other key gets 403, whereas the real
            // service accepts the keys it issues to its users.
            if (seg.length % 2 == 0 || !"YOUR_API_KEY".equals(p.get("apikey"))) {
                status = 403;
                body = obj("error", "Invalid path or API key");
            } else {
                body = answer(seg[0], p);
                if (body == null) {
                    status = 404;
                    body = obj("error", "Unknown path");
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = obj("error", String.valueOf(e));
        }
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object answer(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "pnr_status":
                return pnr(p.get("pnr"));
            case "route":
                return route(trains.get(p.get("train")));
            case "live":
                return live(trains.get(p.get("train")), p.get("train"), p.get("doj"));
            case "between":
                return between(p.get("source"), p.get("dest"), p.get("date"));
            case "check_seat":
                return seats(trains.get(p.get("train")), p.get("source"), p.get("dest"), p.get("date"), p.get("class"), p.get("quota"));
            case "fare":
                return fare(trains.get(p.get("train")), p.get("source"), p.get("dest"), p.get("age"), p.get("quota"), p.get("doj"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Answers
    // ---------------------------------------------------------------------------------------------

    Map<String, Object> pnr(String pnr) {
        for (Booking b : bookings) {
            if (b.pnr.equals(pnr)) {
                List<Object> passengers = new ArrayList<>();
                for (int k = 0; k < b.passengers; k++) {
                    passengers.add(obj("serial_number", String.valueOf(k + 1),
                            "booking_status", seatStatus(b, k, true),
                            "current_status", b.cancelled ? "CAN" : seatStatus(b, k, false)));
                }
                LocalDateTime departure = b.start.atStartOfDay().plusMinutes(b.train.stops.get(b.from).depAbs);
                return obj("error", false, "pnr", b.pnr, "train_number", b.train.number, "train_name", b.train.name,
                        "boarding_point", station(b.train.stops.get(b.from).code),
                        "reservation_upto", station(b.train.stops.get(b.to).code),
                        "class_of_travel", b.cls, "date_of_journey", DMY.format(b.date),
                        "chart_prepared", LocalDateTime.now(INDIA).isBefore(departure.minusHours(4)) ? "N" : "Y",
                        "passengers", passengers);
            }
        }
        return obj("error", true);
    }

    /**
     * Status of passenger k of booking b: berths go to the quota's passengers in booking order,
     * then its RAC places, then the waiting list. At booking time the passengers of bookings
     * cancelled since still count; now they do not.
     */
    String seatStatus(Booking b, int k, boolean atBooking) {
        int before = k;
        for (Booking o : bookings) {
            if (o == b) {
                break;
            }
            if ((atBooking || !o.cancelled) && sameSeats(o, b.train, b.start, b.cls, b.quota, b.from, b.to)) {
                before += o.passengers;
            }
        }
        int[] q = quotaBerths(b.train, b.cls, b.quota);
        if (before < q[0]) {
            String[] c = classInfo.get(b.cls);
            int perCoach = Integer.parseInt(c[1]), berth = q[2] + before;
            return "CNF/" + c[2] + (berth / perCoach + 1) + "/" + (berth % perCoach + 1);
        }
        return before < q[0] + q[1] ? "RAC " + (before - q[0] + 1) : "WL " + (before - q[0] - q[1] + 1);
    }

    boolean sameSeats(Booking o, Train t, LocalDate start, String cls, String quota, int from, int to) {
        return o.train == t && o.start.equals(start) && o.cls.equals(cls) && o.quota.equals(quota) && o.from < to && from < o.to;
    }

    /** Berths, RAC places and first berth index of a quota in a class of a train. */
    int[] quotaBerths(Train t, String cls, String quota) {
        int berths = t.classes.get(cls)[0], offset = 0;
        for (Map.Entry<String, String[]> e : quotas.entrySet()) {
            int share = berths * Integer.parseInt(e.getValue()[1]) / 100;
            if (e.getKey().equals(quota)) {
                int rac = (share * Integer.parseInt(classInfo.get(cls)[3]) + 99) / 100;
                return new int[]{share, rac, offset};
            }
            offset += share;
        }
        throw new IllegalArgumentException(quota);
    }

    Map<String, Object> route(Train t) {
        if (t == null) {
            return obj("route", new ArrayList<>());
        }
        List<Object> classes = new ArrayList<>();
        for (String c : classInfo.keySet()) {
            classes.add(obj("class_code", c, "available", t.classes.containsKey(c) ? "Y" : "N"));
        }
        List<Object> route = new ArrayList<>();
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            route.add(obj("code", s.code, "name", stations.get(s.code),
                    "arrival_time", s.arr < 0 ? "Source" : hhmm(s.arr),
                    "departure_time", s.dep < 0 ? "Destination" : hhmm(s.dep),
                    "halt_time", String.valueOf(s.halt()), "distance", String.valueOf(s.km), "day", String.valueOf(s.day)));
        }
        return obj("train", obj("number", t.number, "name", t.name, "days", days(t.runs, 0), "classes", classes), "route", route);
    }

    Map<String, Object> live(Train t, String number, String doj) {
        LocalDate start;
        try {
            start = LocalDate.parse(doj, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return obj("response_code", 400, "error", "Invalid date " + doj, "route", new ArrayList<>());
        }
        if (t == null) {
            return obj("response_code", 404, "error", "Train " + number + " not found", "route", new ArrayList<>());
        }
        if (!t.runs[start.getDayOfWeek().getValue() - 1]) {
            return obj("response_code", 404, "error", "Train " + t.number + " does not run on "
                    + start.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + DMY.format(start), "route", new ArrayList<>());
        }
        // The delay is drawn from the train and the date, so every call for one run tells the same.
        Random random = new Random(Long.parseLong(t.number) * 100003L + start.toEpochDay());
        LocalDateTime midnight = start.atStartOfDay(), now = LocalDateTime.now(INDIA);
        int delay = random.nextInt(16);
        String position = "Yet to start from " + stations.get(t.stops.get(0).code) + ", scheduled departure "
                + hhmm(t.stops.get(0).dep) + " on " + DMY.format(start);
        List<Object> route = new ArrayList<>();
        for (int i = 0; i < t.stops.size(); i++) {
            Stop s = t.stops.get(i);
            if (i > 0) {
                delay = Math.max(0, delay + random.nextInt(13) - 4);
            }
            LocalDateTime arrival = midnight.plusMinutes(s.arrAbs + delay), departure = midnight.plusMinutes(s.depAbs + delay);
            boolean departed = s.dep >= 0 && !now.isBefore(departure);
            boolean arrived = s.arr < 0 ? departed : !now.isBefore(arrival);
            String name = stations.get(s.code), late = delay == 0 ? "on time" : "late by " + delay + " mins";
            if (departed) {
                position = "Train departed from " + name + " at " + HM.format(departure) + ", " + late;
            } else if (arrived) {
                position = (s.dep < 0 ? "Train reached " : "Train is at ") + name + ", arrived at " + HM.format(arrival) + ", " + late;
            }
            route.add(obj("station", station(s.code), "day", s.day,
                    "scheduled_arrival", s.arr < 0 ? "Source" : hhmm(s.arr),
                    "actual_arrival", s.arr < 0 ? "Source" : HM.format(arrival),
                    "scheduled_departure", s.dep < 0 ? "Destination" : hhmm(s.dep),
                    "actual_departure", s.dep < 0 ? "Destination" : HM.format(departure),
                    "has_arrived", arrived, "has_departed", departed, "late_by_mins", delay));
        }
        return obj("response_code", 200, "train_number", t.number, "position", position, "route", route);
    }

    Map<String, Object> between(String from, String to, String ddMM) {
        List<Object> found = new ArrayList<>();
        LocalDate date;
        try {
            date = LocalDate.parse(ddMM + "-" + today().getYear(), DMY);
        } catch (RuntimeException e) {
            return obj("trains", found);
        }
        if (date.isBefore(today().minusDays(7))) {
            date = date.plusYears(1);
        }
        List<Train> matching = new ArrayList<>();
        for (Train t : trains.values()) {
            int i = t.index(from), j = t.index(to);
            if (i >= 0 && j > i && t.startFor(i, date) != null) {
                matching.add(t);
            }
        }
        matching.sort((a, b) -> a.stops.get(a.index(from)).dep - b.stops.get(b.index(from)).dep);
        for (Train t : matching) {
            Stop a = t.stops.get(t.index(from)), b = t.stops.get(t.index(to));
            found.add(obj("number", t.number, "no", String.valueOf(found.size() + 1), "name", t.name,
                    "from", station(from), "to", station(to), "src_departure_time", hhmm(a.dep),
                    "dest_arrival_time", hhmm(b.arr), "travel_time", hhmm(b.arrAbs - a.depAbs),
                    "days", days(t.runs, a.depAbs / 1440)));
        }
        return obj("trains", found);
    }

    Map<String, Object> seats(Train t, String from, String to, String dmy, String cls, String quota) {
        LocalDate date;
        try {
            date = LocalDate.parse(dmy, DMY);
        } catch (RuntimeException e) {
            return obj("error", true);
        }
        int i = t == null ? -1 : t.index(from), j = t == null ? -1 : t.index(to);
        if (i < 0 || j <= i || !t.classes.containsKey(cls) || !quotas.containsKey(quota)
                || date.isBefore(today().minusDays(1))) { // a day's slack for a device clock behind India's
            return obj("error", true);
        }
        int[] q = quotaBerths(t, cls, quota);
        List<Object> status = new ArrayList<>();
        // The date asked for, if the train leaves "from" that day, and the next days it does, six in all.
        for (LocalDate d = date; status.size() < 6; d = d.plusDays(1)) {
            LocalDate start = t.startFor(i, d);
            if (start == null) {
                continue;
            }
            int booked = 0;
            for (Booking o : bookings) {
                if (!o.cancelled && sameSeats(o, t, start, cls, quota, i, j)) {
                    booked += o.passengers;
                }
            }
            status.add(obj("date", DMY.format(d), "status", booked < q[0] ? "AVAILABLE " + (q[0] - booked)
                    : booked < q[0] + q[1] ? "RAC " + (booked - q[0] + 1) : "WL " + (booked - q[0] - q[1] + 1)));
        }
        return obj("error", false, "train_number", t.number, "train_name", t.name, "date_of_journey", dmy,
                "from", station(from), "to", station(to),
                "class", obj("class_code", cls, "class_name", classInfo.get(cls)[0]),
                "quota", obj("quota_code", quota, "quota_name", quotas.get(quota)[0]),
                "availability_status", status);
    }

    /**
     * One fare per class: km times the class's rate, times the quota's fare share; under 5 years
     * free, 5 to 11 half, 60 and over 40 per cent off (no concession in quotas dearer than general);
     * rounded up to 5 rupees.
     */
    Map<String, Object> fare(Train t, String from, String to, String age, String quota, String dmy) {
        List<Object> fares = new ArrayList<>();
        int i = t == null ? -1 : t.index(from), j = t == null ? -1 : t.index(to);
        if (i < 0 || j <= i || !quotas.containsKey(quota) || age == null || !age.matches("\\d{1,3}")
                || dmy == null || !dmy.matches("\\d{2}-\\d{2}-\\d{4}")) {
            return obj("fare", fares);
        }
        int years = Integer.parseInt(age), farePct = Integer.parseInt(quotas.get(quota)[2]);
        double factor = farePct / 100.0;
        if (farePct <= 100) {
            factor *= years < 5 ? 0 : years < 12 ? 0.5 : years >= 60 ? 0.6 : 1;
        }
        int km = t.stops.get(j).km - t.stops.get(i).km;
        for (Map.Entry<String, int[]> c : t.classes.entrySet()) {
            long rupees = (long) Math.ceil(km * c.getValue()[1] / 100.0 * factor / 5) * 5;
            fares.add(obj("code", c.getKey(), "name", classInfo.get(c.getKey())[0], "fare", String.valueOf(rupees)));
        }
        return obj("train", obj("number", t.number, "name", t.name), "from", station(from), "to", station(to),
                "quota", obj("code", quota, "name", quotas.get(quota)[0]), "fare", fares);
    }

    Map<String, Object> station(String code) {
        return obj("code", code, "name", stations.get(code));
    }

    /** Days of run, shifted by a number of days for a station reached after midnight of the start. */
    static List<Object> days(boolean[] runs, int shift) {
        List<Object> days = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            days.add(obj("day_code", DAYS[d], "runs", runs[((d - shift) % 7 + 7) % 7] ? "Y" : "N"));
        }
        return days;
    }

    // ---------------------------------------------------------------------------------------------
    // JSON
    // ---------------------------------------------------------------------------------------------

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else if (value == null) {
            out.append("null");
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            out.append('"');
        }
        return out.toString();
    }
}
