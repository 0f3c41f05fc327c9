package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;


/**
 * Stand-in backend: its data, in memory. The seed file (seed.json beside this class) holds only what
 * the server alone owns (ads, app version, quick links, attribute lists, pictures); everything else
 * comes from the app's own calls: sessions and tokens, counters, marks and uploaded files.
 */
public final class Store {
    private final JsonObject seed;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Set<String> marks = new HashSet<>();
    private final Map<String, Req.Upload> files = new HashMap<>();
    private Clock clock = Clock.systemDefaultZone();
    /** A token older than this is replaced, and the reply carries the new one as new_token. */
    private Duration tokenLifetime = Duration.ofDays(7);

    /** A logged-in user's token. */
    static final class Session {
        final String userId;
        final Instant issued;

        Session(String userId, Instant issued) {
            this.userId = userId;
            this.issued = issued;
        }
    }

    Store(JsonObject seed) {
        this.seed = seed;
    }

    /**
     * The seed files beside this class: seed.json, then one per area of the API; each adds its keys. An
     * object under a key that another file has too (pictures) joins its entries; any other key is one file's.
     */
    static final String[] SEED_FILES = {"seed.json", "seed-home.json", "seed-work.json", "seed-user.json", "seed-org.json", "seed-page.json", "seed-misc.json", "seed-tools.json", "seed-portal.json"};

    /** A store holding the seed files and nothing else yet. */
    public static Store fromSeed() {
        JsonObject seed = new JsonObject();
        for (String name : SEED_FILES) {
            try (InputStream in = Store.class.getResourceAsStream(name)) {
                if (in == null) {
                    if (name.equals("seed.json")) throw new IllegalStateException("stubserver/seed.json is not on the classpath");
                    continue;
                }
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                        JsonElement had = seed.get(e.getKey());
                        if (had == null) {
                            seed.add(e.getKey(), e.getValue());
                        } else if (had.isJsonObject() && e.getValue().isJsonObject()) {
                            e.getValue().getAsJsonObject().entrySet().forEach(p -> had.getAsJsonObject().add(p.getKey(), p.getValue()));
                        } else {
                            throw new IllegalStateException("seed key " + e.getKey() + " is in two files; " + name + " is one of them");
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Store(seed);
    }

    /**
     * A table of rows that the app's calls make (cargo sources, orders, addresses, …), by name. A seed
     * entry of the same name (a list) gives its first rows. Callers hold the store's lock while they
     * change rows: synchronized (store) { … }.
     */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seedList(n)) rows.add(e.getAsJsonObject());
            return rows;
        });
    }

    /** The next id of a table: one more than the largest id given so far or seeded under that field. */
    public synchronized int nextId(String table, String idField) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has(idField) && !row.get(idField).isJsonNull()) max = Math.max(max, row.get(idField).getAsInt());
        }
        return max + 1;
    }

    /** A copy of a seed entry (callers may change it freely). */
    public synchronized JsonElement seed(String key) {
        JsonElement e = seed.get(key);
        return e == null ? null : e.deepCopy();
    }

    public synchronized JsonArray seedList(String key) {
        JsonElement e = seed(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    public synchronized JsonObject seedObject(String key) {
        JsonElement e = seed(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** Replaces a seed entry, e.g. a test publishing a newer app version. */
    public synchronized void putSeed(String key, JsonElement value) {
        seed.add(key, value);
    }

    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    public synchronized Instant now() {
        return clock.instant();
    }

    public synchronized LocalDate today() {
        return LocalDate.now(clock);
    }

    public synchronized void setTokenLifetime(Duration lifetime) {
        this.tokenLifetime = lifetime;
    }

    /** Starts a session for the user and returns its token. */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(userId, now()));
        return token;
    }

    /** The user whose token this is, or null. */
    public synchronized String userOf(String token) {
        Session s = token == null ? null : sessions.get(token);
        return s == null ? null : s.userId;
    }

    /** Ends the session of this token. */
    public synchronized void revoke(String token) {
        if (token != null) sessions.remove(token);
    }

    /** A new token for a session past its lifetime (the old one is dropped), or null when it is still fresh. */
    synchronized String rotateIfDue(String token) {
        Session s = sessions.get(token);
        if (s == null || Duration.between(s.issued, now()).compareTo(tokenLifetime) < 0) return null;
        sessions.remove(token);
        return issueToken(s.userId);
    }

    /** Adds one to a named counter and returns the count before. */
    public synchronized int bump(String counter) {
        int before = counters.getOrDefault(counter, 0);
        counters.put(counter, before + 1);
        return before;
    }

    public synchronized int count(String counter) {
        return counters.getOrDefault(counter, 0);
    }

    /** Sets a mark; true when it was not set before. */
    public synchronized boolean mark(String mark) {
        return marks.add(mark);
    }

    public synchronized boolean marked(String mark) {
        return marks.contains(mark);
    }

    public synchronized void putFile(String name, Req.Upload file) {
        files.put(name, file);
    }

    /** A stored file, or a seed picture drawn on first use, or a file of the folder files/ beside the seed, or null. */
    public synchronized Req.Upload file(String name) {
        Req.Upload f = files.get(name);
        if (f != null) return f;
        JsonObject pictures = seedObject("pictures");
        f = pictures.has(name) ? draw(name, pictures.getAsJsonObject(name)) : shipped(name);
        if (f != null) files.put(name, f);
        return f;
    }

    /** A file shipped beside the seed under files/ (the app update's placeholder APK), or null. */
    private static Req.Upload shipped(String name) {
        try (InputStream in = Store.class.getResourceAsStream("files/" + name)) {
            return in == null ? null : new Req.Upload(name, null, in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain PNG of the seed's size and colour. */
    private static Req.Upload draw(String name, JsonObject spec) {
        int w = spec.has("width") ? spec.get("width").getAsInt() : 64;
        int h = spec.has("height") ? spec.get("height").getAsInt() : 64;
        Color color = Color.decode(spec.has("color") ? spec.get("color").getAsString() : "#CCCCCC");
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            // the bottom quarter a shade darker, so the picture is not one flat colour
            java.util.Arrays.fill(row, (y < h * 3 / 4 ? color : color.darker()).getRGB());
            image.setRGB(0, y, w, 1, row, 0, w);
        }
        return Req.Upload.png(name, image);
    }
}
