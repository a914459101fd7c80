package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the organisation's content server, which cannot be had. A JDK HttpServer on the
 * port of lobbyday.properties' SERVICE_URL answers the app's GET requests from the one content
 * file stubs/server/content.json (read again for every request) and serves the files in
 * stubs/server/files/ (news envelope, RSS feed, PDFs). Paths are relative to the working directory (the project root).
 */
public class ContentServer {

    private static final File CONTENT = new File("stubs/server/content.json");
    private static final File FILES = new File("stubs/server/files");
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("MMM yyyy", Locale.US);

    private static HttpServer server;

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        URI base = URI.create(ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL").trim());
        try {
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        } catch (BindException e) {
            // Another class loader in this JVM (or an earlier run) already serves the port.
            System.out.println("ContentServer: port " + base.getPort() + " already in use, using that server");
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", ContentServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Stops the server; a later start() starts it again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        if (server != null) {
            System.out.println("Content server stand-in at " + ResourceBundle.getBundle("lobbyday").getString("SERVICE_URL"));
            Thread.currentThread().join();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Map<String, Object> content = map(new Parser(new String(Files.readAllBytes(CONTENT.toPath()), StandardCharsets.UTF_8)).value());
            Map<String, Object> app = map(content.get("app"));
            String congress = URI.create(str(map(app.get("directory")).get("directory_url"))).getPath();
            Object reply;
            if (path.equals("/app_info")) {
                reply = appInfo(content);
            } else if (path.equals("/app_info_status")) {
                reply = result(contentDate() > parseDate(query.get("date")));
            } else if (path.equals("/upcoming_events")) {
                reply = upcomingEvents(content, query.get("timezone"));
            } else if (path.equals("/videos")) {
                List<Object> videos = new ArrayList<>();
                for (Object video : list(content.get("videos"))) {
                    Map<String, Object> row = new LinkedHashMap<>(map(video));
                    row.remove("youtube_id");
                    videos.add(row);
                }
                reply = result(videos);
            } else if (path.equals("/schedule")) {
                reply = schedule(content, query.get("email"), query.get("date"));
            } else if (path.equals("/category") || path.equals("/category_details")) {
                reply = category(content, query.get("short_code"), query.get("category_id"));
            } else if (path.equals("/social_settings")) {
                reply = result(map(content.get("social")).get("hashtag"));
            } else if (path.equals("/connect_on_linkedin")) {
                reply = result(map(content.get("social")).get("linkedin_url"));
            } else if (path.equals("/follow_on_instagram")) {
                reply = result(map(content.get("social")).get("instagram_user"));
            } else if (path.equals("/live_updates")) {
                reply = result(map(content.get("social")).get("live_updates"));
            } else if (path.equals(congress + "/legislators") || path.equals(congress + "/state_legislators")) {
                reply = legislators(content, path.substring(congress.length() + 1), query.get("state"));
            } else if (path.equals(congress + "/legislators/locate") || path.equals(congress + "/state_legislators/locate")) {
                reply = legislators(content, path.substring(congress.length() + 1, path.length() - 7), stateAt(content, query.get("latitude"), query.get("longitude")));
            } else if (path.equals(congress + "/services/bills")) {
                reply = bills(content, query.get("sponsor_id"));
            } else if (path.equals(congress + "/services/votes")) {
                reply = votes(content, query.get("bioguide_id"));
            } else if (path.equals(congress + "/committees")) {
                reply = committees(content, query.get("member_ids"));
            } else if (path.startsWith(congress + "/bio/")) {
                Map<String, Object> legislator = legislator(content, path.substring(congress.length() + 5), false);
                if (legislator == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String name = str(legislator.get("title")) + ". " + str(legislator.get("first_name")) + " " + str(legislator.get("last_name"));
                    send(exchange, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body><h1>" + name
                            + "</h1><p>" + str(legislator.get("bio")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                return;
            } else if (path.startsWith(congress + "/photos/") && path.endsWith(".jpg")) {
                String id = path.substring(congress.length() + 8, path.length() - 4);
                sendImage(exchange, legislator(content, id, true) != null, id);
                return;
            } else if (path.startsWith("/video/")) {
                // A video page leads on to the video's YouTube address, where the player finds the id.
                for (Object video : list(content.get("videos"))) {
                    if (str(map(video).get("video_url")).endsWith(path)) {
                        String youtube = "https://www.youtube.com/watch?v=" + str(map(video).get("youtube_id"));
                        exchange.getResponseHeaders().set("Location", youtube);
                        send(exchange, 302, "text/html; charset=utf-8", ("<html><body><a href=\"" + youtube + "\">"
                                + str(map(video).get("title")) + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            } else if (path.startsWith("/thumbs/")) {
                boolean known = false;
                for (Object video : list(content.get("videos"))) {
                    known |= str(map(video).get("thumbnail_url")).endsWith(path);
                }
                sendImage(exchange, known, path);
                return;
            } else if (path.startsWith("/files/") && path.substring(7).matches("[A-Za-z0-9._-]+")
                    && new File(FILES, path.substring(7)).isFile()) {
                String name = path.substring(7);
                String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".rss") ? "application/rss+xml"
                        : "application/json";
                send(exchange, 200, type, Files.readAllBytes(new File(FILES, name).toPath()));
                return;
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", write(reply, new StringBuilder()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> appInfo(Map<String, Object> content) throws Exception {
        Map<String, Object> app = map(content.get("app"));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("upcoming_events", String.valueOf(upcoming(content, TimeZone.getDefault()).size()));
        info.put("videos", object("count", String.valueOf(list(content.get("videos")).size())));
        for (Map.Entry<String, Object> section : map(content.get("sections")).entrySet()) {
            Map<String, Object> value = map(section.getValue());
            Map<String, Object> settings = object("count", String.valueOf(list(value.get("categories")).size()));
            settings.put("allow_share", value.get("allow_share"));
            settings.put("short_code", value.get("short_code"));
            info.put(section.getKey(), settings);
        }
        // The app takes either key's presence as "enabled": left out when the content has none.
        for (String key : new String[] {"hillday_schedule", "directory"}) {
            if (app.get(key) != null) {
                info.put(key, app.get(key));
            }
        }
        info.put("app_alert_title", app.get("app_alert_title"));
        info.put("google_analytic_id", app.get("google_analytic_id"));
        Map<String, Object> reply = object("result", info);
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        reply.put("date", format.format(new Date(contentDate())));
        return reply;
    }

    /** The content's date: the content file's last-modified time, to the second. */
    private static long contentDate() {
        return CONTENT.lastModified() / 1000 * 1000;
    }

    /** The date the app sends back; one that does not parse counts as long ago. */
    private static long parseDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Events not ended at the current time of the asker's time zone, in start order. */
    private static List<Map<String, Object>> upcoming(Map<String, Object> content, TimeZone zone) {
        LocalDateTime now = LocalDateTime.now(zone.toZoneId());
        List<Map<String, Object>> events = new ArrayList<>();
        for (Object event : list(content.get("events"))) {
            if (local(str(map(event).get("end_date"))).isAfter(now)) {
                events.add(map(event));
            }
        }
        events.sort((a, b) -> str(a.get("start_date")).compareTo(str(b.get("start_date"))));
        return events;
    }

    private static Map<String, Object> upcomingEvents(Map<String, Object> content, String zone) {
        List<Map<String, Object>> events = upcoming(content, zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone));
        if (events.isEmpty()) {
            return object("message", "There are no upcoming events.");
        }
        Map<String, Object> months = new LinkedHashMap<>();
        for (Map<String, Object> event : events) {
            String month = local(str(event.get("start_date"))).format(MONTH);
            if (!months.containsKey(month)) {
                months.put(month, new ArrayList<Object>());
            }
            list(months.get(month)).add(event);
        }
        return result(months);
    }

    private static Map<String, Object> schedule(Map<String, Object> content, String email, String asked) {
        for (Object item : list(content.get("members"))) {
            Map<String, Object> member = map(item);
            if (email == null || !str(member.get("email")).equalsIgnoreCase(email.trim())) {
                continue;
            }
            LocalDateTime now = null;
            try {
                now = local(asked);
            } catch (Exception e) {
                // No usable time from the asker: no event is marked in progress.
            }
            Map<String, Object> days = new TreeMap<>();
            for (Object e : list(member.get("events"))) {
                Map<String, Object> event = map(e);
                LocalDateTime start = local(str(event.get("start")));
                LocalDateTime end = local(str(event.get("end")));
                Map<String, Object> out = object("title", event.get("title"));
                out.put("html_desc", event.get("html_desc"));
                out.put("start_time", start.format(TIME).toLowerCase(Locale.US));
                out.put("end_time", end.format(TIME).toLowerCase(Locale.US));
                out.put("address", event.get("address"));
                out.put("start_datetime", start.format(DAY) + " " + out.get("start_time"));
                out.put("end_datetime", end.format(DAY) + " " + out.get("end_time"));
                if (now != null && !now.isBefore(start) && now.isBefore(end)) {
                    out.put("status", "inprogress");
                }
                out.put("description_non_html", event.get("description_non_html"));
                out.put("start_date", start.format(DAY));
                if (!days.containsKey(start.format(DAY))) {
                    days.put(start.format(DAY), new ArrayList<Object>());
                }
                list(days.get(start.format(DAY))).add(out);
            }
            Map<String, Object> result = object("member_name", member.get("member_name"));
            result.put("events", days);
            return result(result);
        }
        return object("message", "No schedule found for " + email + ".");
    }

    /** A section's categories, or with an id the sub-categories or contents of that category. */
    private static Map<String, Object> category(Map<String, Object> content, String shortCode, String id) {
        for (Object section : map(content.get("sections")).values()) {
            if (!str(map(section).get("short_code")).equals(shortCode)) {
                continue;
            }
            Map<String, Object> category = id == null ? map(section) : findCategory(map(section), id);
            if (category == null) {
                break;
            }
            List<Object> items = new ArrayList<>();
            if (category.containsKey("categories")) {
                for (Object child : list(category.get("categories"))) {
                    Map<String, Object> row = object("category_id", map(child).get("category_id"));
                    row.put("title", map(child).get("title"));
                    items.add(row);
                }
            } else {
                items.addAll(list(category.get("items")));
            }
            return result(items);
        }
        return object("message", "No content found.");
    }

    private static Map<String, Object> findCategory(Map<String, Object> parent, String id) {
        if (!parent.containsKey("categories")) {
            return null;
        }
        for (Object child : list(parent.get("categories"))) {
            Map<String, Object> found = str(map(child).get("category_id")).equals(id.trim()) ? map(child) : findCategory(map(child), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The code of the state whose box holds the point, or null. */
    private static String stateAt(Map<String, Object> content, String latitude, String longitude) {
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            for (Map.Entry<String, Object> state : map(content.get("states")).entrySet()) {
                Map<String, Object> box = map(state.getValue());
                if (lat >= num(box.get("south")) && lat <= num(box.get("north")) && lng >= num(box.get("west")) && lng <= num(box.get("east"))) {
                    return state.getKey();
                }
            }
        } catch (Exception e) {
            // No point given: no state.
        }
        return null;
    }

    /** All members of Congress or of the state legislature of the state, in one page, so count and page.count are equal. */
    private static Map<String, Object> legislators(Map<String, Object> content, String kind, String state) {
        List<Object> results = new ArrayList<>();
        for (Object item : list(content.get(kind))) {
            if (str(map(item).get("state")).equalsIgnoreCase(String.valueOf(state).trim())) {
                Map<String, Object> legislator = new LinkedHashMap<>(map(item));
                legislator.remove("bio");
                results.add(legislator);
            }
        }
        Map<String, Object> reply = object("results", results);
        reply.put("count", String.valueOf(results.size()));
        Map<String, Object> page = object("count", String.valueOf(results.size()));
        page.put("per_page", String.valueOf(results.size()));
        page.put("page", "1");
        reply.put("page", page);
        return reply;
    }

    /** The member of Congress, or with withState also the state legislator, of that id. */
    private static Map<String, Object> legislator(Map<String, Object> content, String id, boolean withState) {
        List<Object> all = new ArrayList<>(list(content.get("legislators")));
        if (withState) {
            all.addAll(list(content.get("state_legislators")));
        }
        for (Object item : all) {
            if (str(map(item).get("bioguide_id")).equals(id)) {
                return map(item);
            }
        }
        return null;
    }

    /** The bills the member sponsors or cosponsors. */
    private static Map<String, Object> bills(Map<String, Object> content, String id) {
        List<Object> bills = new ArrayList<>();
        for (Object bill : list(content.get("bills"))) {
            if (str(map(bill).get("sponsor_id")).equals(id) || list(map(bill).get("cosponsors")).contains(id)) {
                bills.add(bill);
            }
        }
        return result(bills);
    }

    /** Every key vote with the member's vote, or false where the member has none. */
    private static Map<String, Object> votes(Map<String, Object> content, String id) {
        List<Object> votes = new ArrayList<>();
        if (legislator(content, id, false) != null) {
            for (Object item : list(content.get("votes"))) {
                Map<String, Object> vote = map(item);
                Map<String, Object> metadata = object("vote-question", vote.get("vote-question"));
                metadata.put("legis_num", vote.get("legis_num"));
                Map<String, Object> row = object("vote-metadata", metadata);
                Object cast = map(vote.get("votes")).get(id);
                row.put("votedata", cast == null ? Boolean.FALSE : object("vote", cast));
                votes.add(row);
            }
        }
        return result(votes);
    }

    private static Map<String, Object> committees(Map<String, Object> content, String id) {
        List<Object> committees = new ArrayList<>();
        for (Object item : list(content.get("committees"))) {
            if (list(map(item).get("members")).contains(id)) {
                Map<String, Object> row = object("subcommittee", map(item).get("subcommittee"));
                row.put("name", map(item).get("name"));
                committees.add(row);
            }
        }
        return object("results", committees);
    }

    /** A small JPEG of one colour chosen by the name, for photos and thumbnails. */
    private static void sendImage(HttpExchange exchange, boolean known, String name) throws IOException {
        if (!known) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        send(exchange, 200, "image/jpeg", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, %-decoded; a '+' stays a '+' (the app sends time zones such as GMT+05:30 as they are). */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(key, URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            }
        }
        return query;
    }

    private static LocalDateTime local(String text) {
        text = text.trim();
        return text.length() == 10 ? LocalDate.parse(text, DAY).atStartOfDay() : LocalDateTime.parse(text, LOCAL);
    }

    private static Map<String, Object> result(Object value) {
        return object("result", value);
    }

    private static Map<String, Object> object(String key, Object value) {
        Map<String, Object> object = new LinkedHashMap<>();
        object.put(key, value);
        return object;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static String str(Object value) {
        return value == null ? "" : value.toString();
    }

    private static double num(Object value) {
        return ((Number) value).doubleValue();
    }

    private static StringBuilder write(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            String comma = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(entry.getKey(), out.append(comma)).append(':');
                write(entry.getValue(), out);
                comma = ",";
            }
            return out.append('}');
        }
        if (value instanceof List) {
            out.append('[');
            String comma = "";
            for (Object item : (List<?>) value) {
                write(item, out.append(comma));
                comma = ",";
            }
            return out.append(']');
        }
        if (value == null || value instanceof Boolean || value instanceof Number) {
            return out.append(value);
        }
        out.append('"');
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"');
    }

    /** Reads JSON into maps, lists, strings, BigDecimals, Booleans and null. */
    private static class Parser {
        private final String text;
        private int at;

        Parser(String text) {
            this.text = text;
        }

        Object value() {
            char c = next();
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                if (next() == '}') {
                    return object;
                }
                at--;
                do {
                    next();
                    String key = string();
                    if (next() != ':') {
                        throw new IllegalArgumentException("':' expected at " + at);
                    }
                    object.put(key, value());
                } while (next() == ',');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                if (next() == ']') {
                    return array;
                }
                at--;
                do {
                    array.add(value());
                } while (next() == ',');
                return array;
            }
            if (c == '"') {
                return string();
            }
            int start = at - 1;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String word = text.substring(start, at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word) : new BigDecimal(word);
        }

        private char next() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
            return text.charAt(at++);
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(at++); c != '"'; c = text.charAt(at++)) {
                if (c == '\\') {
                    c = text.charAt(at++);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
                        at += 4;
                    } else if ("bfnrt".indexOf(c) >= 0) {
                        c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
                    }
                }
                out.append(c);
            }
            return out.toString();
        }
    }
}
