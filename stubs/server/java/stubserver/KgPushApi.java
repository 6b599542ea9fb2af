package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The com.kg line's push: /kg/push/bind stores the push id a channel registered (pushId, pushType,
 * pushSDK; the user is the request's _uId), one per pushType; /kg/push/local lists the local
 * messages the app shows by itself: the three most played videos of KgState, each a message with
 * the video's title, due one hour after the other from the request's time (the common param _t,
 * in ms; showAt in seconds).
 */
public class KgPushApi implements StubServer.Module {

    private static KgPushApi current;

    /** pushType → the stored bind (pushId, pushSDK, user). */
    public final Map<String, Map<String, String>> binds = new LinkedHashMap<>();

    public KgPushApi() {
        current = this;
    }

    public static KgPushApi get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        server.route("/kg/push/bind", this::bind);
        server.route("/kg/push/local", this::local);
    }

    @Override
    public synchronized void reset(JsonObject seed) {
        binds.clear();
    }

    private synchronized Object bind(StubServer.Request req) {
        String pushId = req.param("pushId", "");
        String pushType = req.param("pushType", "");
        if (pushId.isEmpty() || pushType.isEmpty()) {
            return KgState.fail("E0400", "pushId and pushType needed");
        }
        Map<String, String> bind = new LinkedHashMap<>();
        bind.put("pushId", pushId);
        bind.put("pushSDK", req.param("pushSDK", ""));
        bind.put("user", KgState.get().viewer(req));
        binds.put(pushType, bind);
        JsonObject data = new JsonObject();
        data.addProperty("pushId", pushId);
        return KgState.ok(data);
    }

    private Object local(StubServer.Request req) {
        long now;
        try {
            now = Long.parseLong(req.param("_t", "")) / 1000;
        } catch (NumberFormatException e) {
            return KgState.fail("E0400", "_t needed");
        }
        List<KgState.Video> videos = new ArrayList<>(KgState.get().videos.values());
        videos.sort((a, b) -> b.plays - a.plays);
        JsonArray messages = new JsonArray();
        for (int i = 0; i < Math.min(3, videos.size()); i++) {
            JsonObject m = new JsonObject();
            m.addProperty("text", videos.get(i).title);
            m.addProperty("showAt", now + i * 3600L);
            m.addProperty("click", "1");
            m.addProperty("videoId", videos.get(i).id);
            m.addProperty("contentId", videos.get(i).id);
            messages.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("messages", messages);
        return KgState.ok(data);
    }
}
