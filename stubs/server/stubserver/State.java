// Replacement of the rental platform's server and of the lock cloud, for tests and the start
// command: the state it holds in memory, loaded from the seed file. Each table is a JsonArray of
// JsonObjects under db (owners, tenants, cities, areas, circles, buildings, houses, appointments,
// contracts, records, favourites, messages, adverts, orders, signs, lockUsers, lockKeys); db.settings
// holds single values and db.tokens maps each issued login token to its owner id.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public final class State {
    public final JsonObject db;

    State(JsonObject db) {
        this.db = db;
    }

    static State load(Path seed) {
        try {
            return new State(JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public JsonObject settings() {
        return obj("settings");
    }

    public JsonObject tokens() {
        return obj("tokens");
    }

    private JsonObject obj(String name) {
        if (!db.has(name)) db.add(name, new JsonObject());
        return db.getAsJsonObject(name);
    }

    public JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** Rows of a table that pass the test, newest first (by createTime, then id). */
    public List<JsonObject> rows(String table, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) if (test.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong((JsonObject r) -> l(r, "createTime")).thenComparingLong(r -> l(r, "id")).reversed());
        return out;
    }

    public JsonObject first(String table, Predicate<JsonObject> test) {
        for (JsonElement e : table(table)) if (test.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    public JsonObject byId(String table, Object id) {
        String want = String.valueOf(id);
        return first(table, r -> s(r, "id").equals(want));
    }

    public long nextId(String table) {
        long max = 0;
        for (JsonElement e : table(table)) max = Math.max(max, l(e.getAsJsonObject(), "id"));
        return max + 1;
    }

    /** The owner a login token belongs to, or null. */
    public JsonObject ownerByToken(String token) {
        JsonElement id = token == null ? null : tokens().get(token);
        return id == null ? null : byId("owners", id.getAsString());
    }

    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long l(JsonObject o, String k) {
        try {
            return (long) Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int i(JsonObject o, String k) {
        return (int) l(o, k);
    }

    public static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
