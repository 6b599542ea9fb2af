package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The com.kg line's statistics intake. Every record comes as the form field "data", a JSON object
 * of the device params and the record. The collector (setting kg_collector_host, the server's
 * root) takes /stat/events (a batch: its "event" array holds the events), /stat/play,
 * /stat/preload, /stat/app_start, /stat/app_exit and /stat/page_time; the API's
 * /kg/stat/event takes single events in the batch's form. Each event, and each other record, is
 * stored with its kind ("event", "play", "app_start"...); the answer is "OK", or 400 for a
 * request without a JSON "data".
 */
public class KgStatApi implements StubServer.Module {

    /** One stored record: its kind, and the event or the record's whole data. */
    public static class Record {
        public final String kind;
        public final JsonObject data;

        Record(String kind, JsonObject data) {
            this.kind = kind;
            this.data = data;
        }
    }

    private static KgStatApi current;

    private final List<Record> records = new ArrayList<>();

    public KgStatApi() {
        current = this;
    }

    public static KgStatApi get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        server.route("/stat/", this::intake);
        server.route("/kg/stat/event", this::intake);
    }

    @Override
    public synchronized void reset(JsonObject seed) {
        records.clear();
    }

    /** The stored records of a kind, oldest first. */
    public synchronized List<JsonObject> records(String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (Record r : records) {
            if (r.kind.equals(kind)) {
                found.add(r.data);
            }
        }
        return found;
    }

    private synchronized Object intake(StubServer.Request req) {
        JsonObject data;
        try {
            data = new JsonParser().parse(req.param("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return StubServer.Response.text(400, "no data");
        }
        String kind = req.path.substring(req.path.lastIndexOf('/') + 1);
        if (kind.equals("events") || kind.equals("event")) {
            if (!data.has("event") || !data.get("event").isJsonArray()) {
                return StubServer.Response.text(400, "no event");
            }
            for (JsonElement e : data.getAsJsonArray("event")) {
                records.add(new Record("event", e.getAsJsonObject()));
            }
        } else {
            records.add(new Record(kind, data));
        }
        return StubServer.Response.text(200, "OK");
    }
}
