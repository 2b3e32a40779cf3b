/*
 * Stand-in for the golf web server, not part of the MIDlet: answers the app's requests to
 * http://www.scoreboard.example/db/g.php?b=<Base64 request> (all commands of
 * the golf server protocol) from data kept in memory, seeded from stubs/seed.txt.
 * The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package golfstubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory golf web server on the JDK's HTTP server, context {@code /db/g.php}.
 * <p>
 * Every request is answered with HTTP 200 and the Base64 of the reply text; a request it
 * cannot serve gets {@code 0;0}. Each request text and reply text is printed to System.out.
 * <p>
 * API: {@link #start(int, String)} (port 0 = a free port; seed file null = no data),
 * {@link #getPort()}, {@link #stop()}. What the server keeps is public, in the order it was
 * stored, for tests to read (and to add to before a run): {@link #countries}, {@link #regions},
 * {@link #courses}, {@link #players} (with their buddy ids), {@link #balls} (cmd=3),
 * {@link #cards} (cmd=2, per-hole {@code score[]}/{@code putts[]} from cmd=1, index = hole - 1),
 * {@link #points} (course GPS points, seed and cmd=31), {@link #strokes} (cmd=33); look-ups
 * {@link #player(int)}, {@link #playerByUsername(String)}, {@link #course(int)},
 * {@link #ball(int)}, {@link #card(int)}. Positions are {degrees, minutes, 1/10000 minute}
 * as on the wire (S/W: negative degrees). New ids go on from the highest seeded id (from 1).
 */
public final class GolfServer implements HttpHandler {

    /** A country (cmd=23). */
    public static final class Country {
        public int id;
        public String name;
    }

    /** A region of a country (cmd=24); code > 0. */
    public static final class Region {
        public int code, country;
        public String name;
    }

    /** A tee of a course: index 0 Red .. 7 Gold, course rating and slope for men and women. */
    public static final class Tee {
        public int index;
        public double crMen, slopeMen, crWomen, slopeWomen;
        public int[] lengths = new int[18];
    }

    /** A course (cmd=21/22, cmd=25); region 0 = none. */
    public static final class Course {
        public int id, country, region, owner, holes, hcpSystem, field7;
        public String name, web;
        public int[] par = new int[18], strokeIndex = new int[18];
        public final List<Tee> tees = new ArrayList<Tee>();
    }

    /** A registered player (cmd=11/12/14/16). */
    public static final class Player {
        public int id, gender, type;
        public String username, password, firstName, surname;
        public double handicap;
        public final Set<Integer> buddies = new LinkedHashSet<Integer>();
    }

    /** A ball, one game (cmd=3). */
    public static final class Ball {
        public int id, course, holes, isPublic, type;
        public String name, clientInfo;
    }

    /** A scorecard of a player in a ball (cmd=2), scores and putts per hole (cmd=1). */
    public static final class Card {
        public int id, ball, player, type, attempts;
        public double hcp;
        public int[] score = new int[18], putts = new int[18];
    }

    /** A course GPS point (cmd=31/32). */
    public static final class Point {
        public int course, hole, kind, submitter;
        public int[] lat, lon;
        public String label;
    }

    /** A stroke position of a scorecard (cmd=33). */
    public static final class Stroke {
        public int card, hole, number, club, player;
        public int[] lat, lon;
    }

    public final List<Country> countries = new ArrayList<Country>();
    public final List<Region> regions = new ArrayList<Region>();
    public final List<Course> courses = new ArrayList<Course>();
    public final List<Player> players = new ArrayList<Player>();
    public final List<Ball> balls = new ArrayList<Ball>();
    public final List<Card> cards = new ArrayList<Card>();
    public final List<Point> points = new ArrayList<Point>();
    public final List<Stroke> strokes = new ArrayList<Stroke>();

    /** Request keys in the order the app sends them, per command. */
    private static final Map<String, String[]> KEYS = new HashMap<String, String[]>();

    static {
        String[] k = {"23 chk", "24 c chk", "21 country reg", "22 ci", "32 c t", "25 cd",
            "12 user pass dw", "16 i p", "11 u p g sn fn h t ga", "3 c d h p g i", "2 i b h t a",
            "1 g h s p", "33 g h sn ci ad am af od om of t s", "31 c h ad am af od om of t a n s",
            "14 p h"};
        for (int i = 0; i < k.length; i++) {
            String[] w = k[i].split(" ");
            KEYS.put(w[0], Arrays.copyOfRange(w, 1, w.length));
        }
    }

    private HttpServer http;
    private int nextCourse = 1, nextPlayer = 1, nextBall = 1, nextCard = 1;

    /**
     * Starts a server on 127.0.0.1.
     *
     * @param port port, 0 for a free one
     * @param seedFile seed data file (format at the top of stubs/seed.txt), or null
     * @return the running server
     * @throws IOException when the seed cannot be read or the port not bound
     */
    public static GolfServer start(int port, String seedFile) throws IOException {
        GolfServer s = new GolfServer();
        if (seedFile != null) {
            s.seed(Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8));
        }
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/db/g.php", s);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Player player(int id) {
        return first(players, p -> p.id == id);
    }

    public synchronized Player playerByUsername(String username) {
        return first(players, p -> p.username.equals(username));
    }

    public synchronized Course course(int id) {
        return first(courses, c -> c.id == id);
    }

    public synchronized Ball ball(int id) {
        return first(balls, b -> b.id == id);
    }

    public synchronized Card card(int id) {
        return first(cards, c -> c.id == id);
    }

    private static <T> T first(List<T> list, java.util.function.Predicate<T> match) {
        for (T t : list) {
            if (match.test(t)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String reply;
        try {
            String q = ex.getRequestURI().getRawQuery();
            String text = new String(Base64.getDecoder().decode(q.substring(q.indexOf("b=") + 2)),
                    StandardCharsets.UTF_8);
            System.out.println("GolfServer <- " + text);
            synchronized (this) {
                reply = answer(parse(text));
            }
        } catch (Exception e) {
            System.out.println("GolfServer !! " + e);
            reply = "0;0";
        }
        System.out.println("GolfServer -> " + reply);
        byte[] body = Base64.getEncoder().encode(reply.getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    /** Splits "cmd=N&k1=v1&k2=v2..." by the command's known keys, so values may hold & and =. */
    private static Map<String, String> parse(String text) {
        Map<String, String> m = new HashMap<String, String>();
        int pos = text.indexOf('&');
        m.put("cmd", text.substring(text.indexOf("cmd=") + 4, pos < 0 ? text.length() : pos));
        String[] keys = KEYS.get(m.get("cmd"));
        for (int i = 0; keys != null && i < keys.length && pos >= 0
                && text.startsWith("&" + keys[i] + "=", pos); i++) {
            int start = pos + keys[i].length() + 2;
            pos = i + 1 < keys.length ? text.indexOf("&" + keys[i + 1] + "=", start) : -1;
            m.put(keys[i], text.substring(start, pos < 0 ? text.length() : pos));
        }
        return m;
    }

    private static int num(Map<String, String> m, String key) {
        return Integer.parseInt(m.get(key));
    }

    private static int[] nums(Map<String, String> m, String key) {
        String[] s = m.get(key).split(",", -1);
        int[] v = new int[s.length];
        for (int i = 0; i < s.length; i++) {
            v[i] = Integer.parseInt(s[i]);
        }
        return v;
    }

    private String answer(Map<String, String> m) {
        StringBuilder b = new StringBuilder("1;");
        switch (Integer.parseInt(m.get("cmd"))) {
        case 23: {
            b.append(countries.size());
            for (Country c : countries) {
                b.append(';').append(c.id).append(';').append(c.name);
            }
            return b.toString();
        }
        case 24: {
            int n = 0;
            StringBuilder l = new StringBuilder();
            for (Region r : regions) {
                if (r.country == num(m, "c")) {
                    n++;
                    l.append(';').append(r.code).append(';').append(r.name);
                }
            }
            return b.append(n).append(l).toString();
        }
        case 21: {
            int n = 0, reg = num(m, "reg");
            StringBuilder l = new StringBuilder();
            for (Course c : courses) {
                if (c.country == num(m, "country") && (reg == -1 || c.region == reg)) {
                    n++;
                    l.append(';').append(c.id).append(';').append(c.name);
                }
            }
            return b.append(n).append(l).toString();
        }
        case 22:
            return layout(course(num(m, "ci")));
        case 32: {
            int c = num(m, "c"), t = num(m, "t"), n = 0;
            StringBuilder[] f = new StringBuilder[8];
            for (int i = 0; i < 8; i++) {
                f[i] = new StringBuilder();
            }
            for (Point p : points) {
                if (p.course == c && (t == -1 || p.kind == t)) {
                    int[] v = {p.hole, p.kind, p.lat[0], p.lat[1], p.lat[2], p.lon[0], p.lon[1], p.lon[2]};
                    for (int i = 0; i < 8; i++) {
                        f[i].append(n == 0 ? "" : ",").append(v[i]);
                    }
                    n++;
                }
            }
            if (n == 0) {
                return "0;0";
            }
            b.append(n);
            for (int i = 0; i < 8; i++) {
                b.append(';').append(f[i]);
            }
            return b.toString();
        }
        case 25: {
            String[] tok = m.get("cd").split(";", -1);
            Course c = new Course();
            c.name = tok[0];
            c.web = tok[1];
            c.country = Integer.parseInt(tok[2]);
            c.owner = Integer.parseInt(tok[4]);
            c.holes = Integer.parseInt(tok[5]);
            c.hcpSystem = Integer.parseInt(tok[6]);
            c.field7 = Integer.parseInt(tok[7]);
            readHoles(c, tok, 8);
            for (int i = 0; i < Integer.parseInt(tok[44]); i++) {
                c.tees.add(readTee(tok, 45 + 23 * i));
            }
            boolean known = false;
            for (Country k : countries) {
                known |= k.id == c.country;
            }
            if (!known) {
                return "0;0";
            }
            c.id = nextCourse++;
            courses.add(c);
            return b.append(c.id).toString();
        }
        case 12: {
            Player p = playerByUsername(m.get("user"));
            if (p == null) {
                return "0;1";
            }
            if (!p.password.equals(m.get("pass")) && !p.buddies.contains(num(m, "dw"))) {
                return "0;2";
            }
            return b.append("1;").append(p.id).append(';').append(p.firstName).append(';')
                    .append(p.surname).append(';').append(p.type).append(';').append(p.handicap)
                    .append(';').append(p.gender).toString();
        }
        case 16: {
            Player o = player(num(m, "i"));
            if (o == null || !o.password.equals(m.get("p"))) {
                return "0;0";
            }
            b.append(o.buddies.size());
            for (int id : o.buddies) {
                Player p = player(id);
                b.append(';').append(p.firstName).append(' ').append(p.surname).append(';').append(p.username);
            }
            return b.toString();
        }
        case 11: {
            int g = num(m, "g"), t = num(m, "t");
            double h = Double.parseDouble(m.get("h"));
            Card card = card(num(m, "ga"));
            Player p = playerByUsername(m.get("u"));
            if (p == null) {
                p = new Player();
                p.id = nextPlayer++;
                p.username = m.get("u");
                p.password = m.get("p");
                players.add(p);
                b.append("1;").append(p.id);
            } else {
                b.append("2");
            }
            p.gender = g;
            p.type = t;
            p.handicap = h;
            p.surname = m.get("sn");
            p.firstName = m.get("fn");
            if (card != null && card.player == p.id) {
                card.hcp = h;
            }
            return b.toString();
        }
        case 3: {
            Ball ball = new Ball();
            ball.course = num(m, "c");
            ball.name = m.get("d");
            ball.holes = num(m, "h");
            ball.isPublic = num(m, "p");
            ball.type = num(m, "g");
            ball.clientInfo = m.get("i");
            if (course(ball.course) == null) {
                return "0;0";
            }
            ball.id = nextBall++;
            balls.add(ball);
            return b.append(ball.id).toString();
        }
        case 2: {
            Card c = new Card();
            c.player = num(m, "i");
            c.ball = num(m, "b");
            c.hcp = Double.parseDouble(m.get("h"));
            c.type = num(m, "t");
            c.attempts = num(m, "a");
            Player p = player(c.player);
            if (p == null || ball(c.ball) == null) {
                return "0;0";
            }
            for (Card o : cards) {
                if (o.ball == c.ball && o.player != c.player) {
                    p.buddies.add(o.player);
                    player(o.player).buddies.add(c.player);
                }
            }
            c.id = nextCard++;
            cards.add(c);
            return b.append(c.id).toString();
        }
        case 1: {
            Card c = card(num(m, "g"));
            int[] h = nums(m, "h"), s = nums(m, "s"), p = nums(m, "p");
            if (c == null || s.length != h.length || p.length != h.length) {
                return "0;0";
            }
            for (int i = 0; i < h.length; i++) {
                c.score[h[i] - 1] = s[i];
                c.putts[h[i] - 1] = p[i];
            }
            return "1;0";
        }
        case 33: {
            Card c = card(num(m, "g"));
            int[] h = nums(m, "h"), sn = nums(m, "sn"), ci = nums(m, "ci");
            int[][] pos = positions(m);
            if (c == null) {
                return "0;0";
            }
            for (int i = 0; i < h.length; i++) {
                Stroke s = new Stroke();
                s.card = c.id;
                s.hole = h[i];
                s.number = sn[i];
                s.club = ci[i];
                s.player = num(m, "s");
                s.lat = pos[2 * i];
                s.lon = pos[2 * i + 1];
                strokes.add(s);
            }
            return "1;0";
        }
        case 31: {
            int c = num(m, "c");
            int[] h = nums(m, "h"), t = nums(m, "t"), a = nums(m, "a");
            String[] n = m.get("n").split(",", -1);
            int[][] pos = positions(m);
            if (course(c) == null) {
                return "0;0";
            }
            for (int i = 0; i < h.length; i++) {
                boolean found = false;
                for (Iterator<Point> it = points.iterator(); a[i] != 0 && it.hasNext();) {
                    Point p = it.next();
                    if (p.course == c && p.hole == h[i] && Arrays.equals(p.lat, pos[2 * i])
                            && Arrays.equals(p.lon, pos[2 * i + 1])) {
                        found = true;
                        p.kind = t[i];
                        if (a[i] == 2) {
                            it.remove();
                        }
                    }
                }
                if (!found && a[i] != 2) {
                    addPoint(c, h[i], t[i], pos[2 * i], pos[2 * i + 1], n[i], num(m, "s"));
                }
            }
            return "1;0";
        }
        case 14: {
            Player p = player(num(m, "p"));
            if (p == null) {
                return "0;0";
            }
            p.handicap = num(m, "h") / 10.0;
            return "1;0";
        }
        default:
            return "0;0";
        }
    }

    /** The positions of a GPS upload: lat and lon of point i at [2i] and [2i+1]. */
    private static int[][] positions(Map<String, String> m) {
        int[] ad = nums(m, "ad"), am = nums(m, "am"), af = nums(m, "af");
        int[] od = nums(m, "od"), om = nums(m, "om"), of = nums(m, "of");
        int[][] pos = new int[2 * ad.length][];
        for (int i = 0; i < ad.length; i++) {
            pos[2 * i] = new int[] {ad[i], am[i], af[i]};
            pos[2 * i + 1] = new int[] {od[i], om[i], of[i]};
        }
        return pos;
    }

    /** The cmd=22 reply of a course, "0;0" for none. */
    private String layout(Course c) {
        if (c == null) {
            return "0;0";
        }
        boolean gps = false;
        for (Point p : points) {
            gps |= p.course == c.id;
        }
        StringBuilder b = new StringBuilder("1;1;").append(c.name).append(';').append(c.id).append(';')
                .append(c.web).append(';').append(c.holes).append(';').append(c.hcpSystem).append(';')
                .append(c.field7).append(';').append(gps ? 1 : 0);
        for (int i = 0; i < 18; i++) {
            b.append(';').append(c.par[i]).append(';').append(c.strokeIndex[i]);
        }
        b.append(';').append(c.tees.size());
        for (Tee t : c.tees) {
            b.append(';').append(t.index).append(';').append(t.crMen).append(';').append(t.slopeMen)
                    .append(';').append(t.crWomen).append(';').append(t.slopeWomen);
            for (int i = 0; i < 18; i++) {
                b.append(';').append(t.lengths[i]);
            }
        }
        return b.toString();
    }

    /** Reads 18 x par;strokeIndex from tok[at]. */
    private static void readHoles(Course c, String[] tok, int at) {
        for (int i = 0; i < 18; i++) {
            c.par[i] = Integer.parseInt(tok[at + 2 * i]);
            c.strokeIndex[i] = Integer.parseInt(tok[at + 2 * i + 1]);
        }
    }

    /** Reads a tee block (index;CR men;Slope men;CR women;Slope women;18 lengths) from tok[at]. */
    private static Tee readTee(String[] tok, int at) {
        Tee t = new Tee();
        t.index = Integer.parseInt(tok[at]);
        t.crMen = Double.parseDouble(tok[at + 1]);
        t.slopeMen = Double.parseDouble(tok[at + 2]);
        t.crWomen = Double.parseDouble(tok[at + 3]);
        t.slopeWomen = Double.parseDouble(tok[at + 4]);
        for (int i = 0; i < 18; i++) {
            t.lengths[i] = Integer.parseInt(tok[at + 5 + i]);
        }
        return t;
    }

    private void addPoint(int course, int hole, int kind, int[] lat, int[] lon, String label, int by) {
        Point p = new Point();
        p.course = course;
        p.hole = hole;
        p.kind = kind;
        p.lat = lat;
        p.lon = lon;
        p.label = label;
        p.submitter = by;
        points.add(p);
    }

    /** Decimal degrees to {degrees, minutes, 1/10000 minute}, negative degrees for S/W. */
    private static int[] dmf(double deg) {
        long u = Math.round(Math.abs(deg) * 600000);
        return new int[] {(int) (u / 600000) * (deg < 0 ? -1 : 1), (int) (u % 600000 / 10000), (int) (u % 10000)};
    }

    /** Loads the seed lines (format at the top of stubs/seed.txt). */
    private void seed(List<String> lines) {
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split(";", -1);
            switch (f[0]) {
            case "country": {
                Country c = new Country();
                c.id = Integer.parseInt(f[1]);
                c.name = f[2];
                countries.add(c);
                break;
            }
            case "region": {
                Region r = new Region();
                r.code = Integer.parseInt(f[1]);
                r.country = Integer.parseInt(f[2]);
                r.name = f[3];
                regions.add(r);
                break;
            }
            case "course": {
                Course c = new Course();
                c.id = Integer.parseInt(f[1]);
                c.name = f[2];
                c.web = f[3];
                c.country = Integer.parseInt(f[4]);
                c.region = Integer.parseInt(f[5]);
                c.owner = Integer.parseInt(f[6]);
                c.holes = Integer.parseInt(f[7]);
                c.hcpSystem = Integer.parseInt(f[8]);
                c.field7 = Integer.parseInt(f[9]);
                courses.add(c);
                nextCourse = Math.max(nextCourse, c.id + 1);
                break;
            }
            case "holes":
                readHoles(course(Integer.parseInt(f[1])), f, 2);
                break;
            case "tee":
                course(Integer.parseInt(f[1])).tees.add(readTee(f, 2));
                break;
            case "point":
                addPoint(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]),
                        dmf(Double.parseDouble(f[4])), dmf(Double.parseDouble(f[5])), f.length > 6 ? f[6] : "", 0);
                break;
            case "player": {
                Player p = new Player();
                p.id = Integer.parseInt(f[1]);
                p.username = f[2];
                p.password = f[3];
                p.firstName = f[4];
                p.surname = f[5];
                p.handicap = Double.parseDouble(f[6]);
                p.gender = Integer.parseInt(f[7]);
                p.type = Integer.parseInt(f[8]);
                players.add(p);
                nextPlayer = Math.max(nextPlayer, p.id + 1);
                break;
            }
            case "buddy":
                player(Integer.parseInt(f[1])).buddies.add(Integer.parseInt(f[2]));
                player(Integer.parseInt(f[2])).buddies.add(Integer.parseInt(f[1]));
                break;
            default:
                throw new IllegalArgumentException("seed: unknown line " + line);
            }
        }
    }
}
