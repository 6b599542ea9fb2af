package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The com.yixia line's hot videos and favourites, answered from
 * {@link YixiaState} (conventions there). Favourites are seeded from seed.json's
 * yixia_collections, kept in that order.
 */
public class YixiaHotApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.route("/1/video/ascent.json", this::ascent);
        server.route("/1/collection/feed.json", this::collections);
        server.route("/1/collection/delete.json", this::deleteCollections);
    }

    @Override
    public void reset(JsonObject seed) {
        YixiaState s = YixiaState.get();
        s.collections.clear();
        long time = YixiaState.now() - 3600;
        for (JsonElement e : seed.getAsJsonArray("yixia_collections")) {
            JsonObject c = e.getAsJsonObject();
            s.collections.computeIfAbsent(c.get("user").getAsString(), k -> new LinkedHashMap<>())
                    .put(c.get("video").getAsString(), time++);
        }
    }

    /** The most played videos first, paged. */
    Object ascent(StubServer.Request r) {
        List<YixiaState.Video> all = new ArrayList<>(YixiaState.get().videos);
        all.sort((a, b) -> b.plays - a.plays);
        return channels(r, all);
    }

    /** The caller's favourites, the newest first, paged; a guest has none to see. */
    Object collections(StubServer.Request r) {
        YixiaState s = YixiaState.get();
        String caller = s.caller(r);
        if (YixiaState.GUEST.equals(caller)) {
            return YixiaState.fail(401, "请先登录");
        }
        List<YixiaState.Video> all = new ArrayList<>();
        for (String id : s.collected(caller)) {
            all.add(s.video(id));
        }
        return channels(r, all);
    }

    /** Takes the comma-separated scid out of the caller's favourites; answers those it took out. */
    Object deleteCollections(StubServer.Request r) {
        YixiaState s = YixiaState.get();
        String caller = s.caller(r);
        if (YixiaState.GUEST.equals(caller)) {
            return YixiaState.fail(401, "请先登录");
        }
        List<Object> deleted = new ArrayList<>();
        for (String id : r.param("scid", "").split(",")) {
            if (s.collections.getOrDefault(caller, new LinkedHashMap<>()).remove(id) != null) {
                deleted.add(YixiaState.obj("scid", id));
            }
        }
        return YixiaState.ok(YixiaState.obj("list", deleted));
    }

    private Object channels(StubServer.Request r, List<YixiaState.Video> all) {
        YixiaState s = YixiaState.get();
        List<Object> list = new ArrayList<>();
        for (YixiaState.Video v : YixiaState.page(all, r.intParam("page", 1), r.intParam("count", 10))) {
            list.add(s.channels(r, v, s.caller(r)));
        }
        return YixiaState.ok(YixiaState.obj("total", all.size(), "list", list));
    }
}
