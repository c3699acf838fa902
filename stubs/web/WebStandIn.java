/*
 * Web stand-in: stands for the web servers WebStratego talks to over HTTP, which can't be had here:
 *   server.example             chatfilter.txt, chatfilter_profane.txt (chat filters), excreport.jsp (error reports),
 *                              fkeys.txt (F-key chat texts, a page the game server lists as FKEY)
 *   www.resultsserver.example  /olg/webstratego/results.srv (results search)
 *   www.games.example          /olg/webstratego/player.srv (setup storage of the Setup Editor)
 *   www.gamesite.example       /olg/memberdata/.../<name> (member images), /images/smflags/<cc>.gif (flags)
 * The program reaches it through the JVM proxy setting (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=<port>), so
 * requests come in proxy form with absolute URLs and no URL in the program changes; the path picks the service.
 * Results come from results.txt (finished games), the chat filters and F-keys from the files beside this source,
 * unless the data folder holds its own; setups and error reports are kept in the data folder when one is given.
 *
 * Start: java -cp target/classes web.WebStandIn <port> [dataDir]
 */
package web;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class WebStandIn {

    /** Slots of the Setup Editor. */
    static final int MAX_SETUPS = 25;

    final File dataDir;
    /** Per player: password (first line) and setups, as the player.srv store keeps them. */
    final Map<String, List<String>> players = new HashMap<>();

    WebStandIn(File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = args.length > 1 ? new File(args[1]) : null;
        if (dir != null) {
            dir.mkdirs();
        }
        WebStandIn web = new WebStandIn(dir);
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", web::handle);
        server.start();
        System.out.println("web stand-in on port " + port + (dir != null ? ", data in " + dir : ""));
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            if (path.endsWith("/chatfilter.txt") || path.endsWith("/chatfilter_profane.txt")
                || path.endsWith("/fkeys.txt")) {
                File f = dataFile(path.substring(path.lastIndexOf('/') + 1));
                if (f.exists()) {
                    reply(ex, 200, "text/plain", Files.readAllBytes(f.toPath()));
                } else {
                    reply(ex, 404, "Not found");
                }
            } else if (path.endsWith("/excreport.jsp")) {
                String report = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String entry = "--- " + java.time.LocalDateTime.now() + "\n" + report
                    + (report.endsWith("\n") ? "" : "\n");
                if (dataDir != null) {
                    Files.write(new File(dataDir, "excreports.txt").toPath(), entry.getBytes(StandardCharsets.UTF_8),
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                } else {
                    System.out.print(entry);
                }
                reply(ex, 200, "Report received (" + report.split("\n").length + " lines).");
            } else if (path.endsWith("/results.srv")) {
                reply(ex, 200, results(q));
            } else if (path.endsWith("/player.srv")) {
                setups(ex, q);
            } else if (path.contains("/memberdata/") || path.contains("/smflags/")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                boolean flag = path.contains("/smflags/");
                reply(ex, 200, flag ? "image/gif" : "image/png",
                    image(flag ? 20 : 48, flag ? 13 : 48, name, flag ? "gif" : "png"));
            } else {
                reply(ex, 404, "Not found: " + ex.getRequestURI());
            }
        } catch (RuntimeException e) {
            reply(ex, 400, "Bad request: " + e);
        }
    }

    /** A shipped data file (stubs/web of the checkout the classes were built in), or the data folder's own copy. */
    File dataFile(String name) {
        File own = dataDir != null ? new File(dataDir, name) : null;
        if (own != null && own.exists()) {
            return own;
        }
        File shipped = new File("stubs/web", name);
        try {
            File classes = new File(WebStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File built = new File(classes.getParentFile().getParentFile(), "stubs/web/" + name);
            return shipped.exists() || !built.exists() ? shipped : built;
        } catch (Exception e) {
            return shipped;
        }
    }

    /**
     * results.srv: the finished games of results.txt between the dates (months 0-based), of the user and opponent,
     * and of the checked modes, endings and outcomes; answered as "Date: d" lines, each followed by its games in
     * the 12 fields ResultsFetcher reads.
     */
    String results(Map<String, String> q) throws IOException {
        LocalDate from = date(q, "start");
        LocalDate to = date(q, "end");
        String user = q.getOrDefault("user", "").trim();
        String opponent = q.getOrDefault("opponent", "").trim();
        String[][] groups = { {"classic", "barrage", "ultlight", "peloton", "rps"},
            {"flagcap", "forfeit", "cantmove", "disconnect", "timedout"}, {"decision", "draw"} };
        String[] endings = {"flag captured", "forfeit", "cannot move", "disconnect", "timed out"};
        String[] modes = {"Classic", "Barrage", "Ultimate Lightning", "Duel", "Rock Paper Scissors"};
        Map<String, StringBuilder> byDate = new TreeMap<>();
        File file = dataFile("results.txt");
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : Collections.emptyList();
        for (String line : lines) {
            // id|date|mode|ending|winner (1, 2, 0 = draw)|player1|id1|player2|id2|options|moves|start|end
            String[] g = line.split("\\|", -1);
            if (line.startsWith("#") || g.length != 13) {
                continue;
            }
            LocalDate date = LocalDate.parse(g[1]);
            String outcomeCode = "0".equals(g[4]) ? "draw" : "decision";
            boolean ok = !date.isBefore(from) && !date.isAfter(to)
                && picked(q, groups[0], g[2]) && picked(q, groups[1], g[3]) && picked(q, groups[2], outcomeCode);
            if (!user.isEmpty()) {
                ok &= user.equalsIgnoreCase(g[5]) && (opponent.isEmpty() || opponent.equalsIgnoreCase(g[7]))
                    || user.equalsIgnoreCase(g[7]) && (opponent.isEmpty() || opponent.equalsIgnoreCase(g[5]));
            } else if (!opponent.isEmpty()) {
                ok &= opponent.equalsIgnoreCase(g[5]) || opponent.equalsIgnoreCase(g[7]);
            }
            if (ok) {
                int ending = java.util.Arrays.asList(groups[1]).indexOf(g[3]);
                String how = ending >= 0 ? endings[ending] : g[3];
                int first = "2".equals(g[4]) ? 7 : 5; // the winner first
                int second = 12 - first;
                int mode = java.util.Arrays.asList(groups[0]).indexOf(g[2]);
                int moveCount = g[10].isEmpty() ? 0 : g[10].split(";").length;
                Duration took = Duration.between(LocalTime.parse(g[11]), LocalTime.parse(g[12]));
                String duration = (took.isNegative() ? took.plusDays(1) : took).toMinutes() + " min";
                byDate.computeIfAbsent(g[1], d -> new StringBuilder()).append(String.join(",", g[0], "1", g[first],
                    g[first + 1], g[second], g[second + 1], mode >= 0 ? modes[mode] : g[2], g[9],
                    String.valueOf(moveCount), how, duration, g[1] + " " + g[11])).append('\n');
            }
        }
        StringBuilder out = new StringBuilder();
        byDate.forEach((d, games) -> out.append("Date: ").append(d).append('\n').append(games));
        return out.toString();
    }

    /** Whether a value passes a group of check boxes: none checked passes all. */
    static boolean picked(Map<String, String> q, String[] group, String value) {
        boolean any = false;
        for (String code : group) {
            any |= q.containsKey(code);
        }
        return !any || q.containsKey(value);
    }

    /**
     * player.srv: the Setup Editor's store of up to 25 setups per player. Every action needs name and passwd;
     * without them, or with another password than the name first came with, it refuses (401) and the editor
     * asks for a login.
     */
    synchronized void setups(HttpExchange ex, Map<String, String> q) throws IOException {
        String name = q.get("name");
        String passwd = q.get("passwd");
        if (name == null || name.isEmpty() || passwd == null || passwd.isEmpty()) {
            reply(ex, 401, "Login required.");
            return;
        }
        List<String> player = player(name, passwd);
        if (!passwd.equals(player.get(0))) {
            reply(ex, 401, "Wrong password.");
            return;
        }
        String action = q.getOrDefault("action", "");
        List<String> setups = player.subList(1, player.size());
        int status = 200;
        if ("SAVESETUP".equals(action)) {
            String data = q.get("setupdata");
            int comma = data == null ? -1 : data.indexOf(',');
            if (comma <= 0) {
                status = 400;
            } else {
                int at = indexOf(setups, q.getOrDefault("setupreplace", data.substring(0, comma)));
                if (at < 0) {
                    at = indexOf(setups, data.substring(0, comma));
                }
                if (at >= 0) {
                    setups.set(at, data.trim());
                } else if (setups.size() < MAX_SETUPS) {
                    setups.add(data.trim());
                } else {
                    status = 409;
                }
            }
        } else if ("DELETESETUP".equals(action)) {
            int at = indexOf(setups, q.getOrDefault("setup", ""));
            if (at >= 0) {
                setups.remove(at);
            } else {
                status = 404;
            }
        } else if (!"GETALLSETUPS".equals(action)) {
            status = 400;
        }
        if (status == 200 && !"GETALLSETUPS".equals(action) && dataDir != null) {
            Files.write(playerFile(name).toPath(), player);
        }
        reply(ex, status, status != 200 ? "Refused: " + action
            : "GETALLSETUPS".equals(action) ? String.join("\n", setups) + (setups.isEmpty() ? "" : "\n") : "OK");
    }

    /** A player's entry: read from the data folder, or made with this password on first use. */
    List<String> player(String name, String passwd) throws IOException {
        List<String> player = players.get(name);
        if (player == null) {
            File f = dataDir != null ? playerFile(name) : null;
            player = new ArrayList<>(f != null && f.exists() ? Files.readAllLines(f.toPath()) : List.of(passwd));
            players.put(name, player);
        }
        return player;
    }

    File playerFile(String name) {
        return new File(dataDir, "setups-" + URLEncoder.encode(name, StandardCharsets.UTF_8) + ".txt");
    }

    /** Index of the setup of this name ("name,type ..."), or -1. */
    static int indexOf(List<String> setups, String setupName) {
        for (int i = 0; i < setups.size(); i++) {
            if (setups.get(i).startsWith(setupName + ",")) {
                return i;
            }
        }
        return -1;
    }

    /** A plain image of one colour taken from the name, for member images and flags. */
    static byte[] image(int w, int h, String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(0x808080 | name.hashCode() & 0x7f7f7f));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** The query's start or end date; months 0-based, and a day past the month's end runs on, as Calendar does. */
    static LocalDate date(Map<String, String> q, String prefix) {
        return LocalDate.of(Integer.parseInt(q.get(prefix + "year")), 1, 1)
            .plusMonths(Integer.parseInt(q.get(prefix + "month")))
            .plusDays(Integer.parseInt(q.get(prefix + "day")) - 1);
    }

    static void reply(HttpExchange ex, int status, String text) throws IOException {
        reply(ex, status, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
