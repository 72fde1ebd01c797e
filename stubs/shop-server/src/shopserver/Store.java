// In-memory data of the stand-in shop server (see ShopServer), seeded from data.json and the
// areas' data-*.json files (their top-level sections added to it).
// Tests may read and change it through the public methods; every method locks the store,
// and the server runs each request while holding the same lock.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class Store {
    private final Path file;
    private JsonObject data;
    private final Map<String, String> sessions = new HashMap<>(); // key -> member_id
    private final List<JsonObject> logs = new ArrayList<>();
    private final byte[] apk;

    Store(Path file) {
        this.file = file;
        apk = new byte[6 * 1024];
        new Random(20240101L).nextBytes(apk);
        apk[0] = 'P'; apk[1] = 'K'; apk[2] = 3; apk[3] = 4; // zip signature, like an APK
        reset();
    }

    /** Back to the seed data: reloads data.json, drops sessions and logged errors. */
    public synchronized void reset() {
        data = read(file);
        try (DirectoryStream<Path> areas = Files.newDirectoryStream(file.getParent(), "data-*.json")) {
            for (Path area : areas) {
                read(area).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        logs.clear();
    }

    // ---- members and sessions

    public synchronized JsonObject member(String memberId) {
        return find("members", "member_id", memberId);
    }

    public synchronized JsonObject memberByName(String name) {
        return find("members", "member_name", name);
    }

    /** The member logged in with this key, or null. */
    public synchronized JsonObject memberByKey(String key) {
        String id = key == null ? null : sessions.get(key);
        return id == null ? null : member(id);
    }

    /** Opens a session for the member and returns its new key (tests may call it to skip the login). */
    public synchronized String newSession(String memberId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, memberId);
        return key;
    }

    // ---- settings, app version, error log, apk

    public synchronized String config(String name) {
        JsonElement v = data.getAsJsonObject("config").get(name);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    /** A field of the "app" section: version, download_url, content. */
    public synchronized String app(String name) {
        return data.getAsJsonObject("app").get(name).getAsString();
    }

    public synchronized void setApp(String name, String value) {
        data.getAsJsonObject("app").addProperty(name, value);
    }

    /** Error reports received by act=log&op=record, oldest first (a copy). */
    public synchronized List<JsonObject> logs() {
        return new ArrayList<>(logs);
    }

    synchronized void addLog(JsonObject entry) {
        logs.add(entry);
    }

    /** The bytes served as the app download. */
    public byte[] apk() {
        return apk.clone();
    }

    private static JsonObject read(Path path) {
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + path, e);
        }
    }

    /** A top-level list of the data (goods, orders, ...), made empty when absent; handlers change it in place. */
    public synchronized JsonArray list(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    /** The first object of a top-level list whose field has the value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, field, value)) return o;
        }
        return null;
    }

    /** The objects of a top-level list whose field has the value, in list order (none for a null value). */
    public synchronized List<JsonObject> findAll(String list, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        if (value == null) return found;
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (matches(o, field, value)) found.add(o);
        }
        return found;
    }

    private static boolean matches(JsonObject o, String field, String value) {
        return o.has(field) && value.equals(o.get(field).getAsString());
    }

    /** One more than the largest number in the field over a top-level list (1 for an empty list). */
    synchronized int nextId(String list, String field) {
        int id = 0;
        for (JsonElement e : list(list)) id = Math.max(id, e.getAsJsonObject().get(field).getAsInt());
        return id + 1;
    }
}
