package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The com.kg line's search suggestions (/kg/search/suggest, POST "keyword"): the nicknames of
 * {@link KgState}'s users and the titles of its videos that hold the keyword, ignoring case, at
 * most 10, as data.keywords. The results themselves are KgFeedApi's /kg/search/result.
 */
public class KgSearchApi implements StubServer.Module {

    private static final int MAX = 10;

    @Override
    public void register(StubServer server) {
        server.route("/kg/search/suggest", this::suggest);
    }

    @Override
    public void reset(JsonObject seed) {
    }

    private Object suggest(StubServer.Request req) {
        String keyword = req.param("keyword", "").toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return KgState.fail("E0400", "no keyword");
        }
        Set<String> found = new LinkedHashSet<>();
        for (KgState.User u : KgState.get().users.values()) {
            if (u.nick.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(u.nick);
            }
        }
        for (KgState.Video v : KgState.get().videos.values()) {
            if (v.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(v.title);
            }
        }
        JsonArray keywords = new JsonArray();
        for (String k : found) {
            if (keywords.size() < MAX) {
                keywords.add(k);
            }
        }
        JsonObject data = new JsonObject();
        data.add("keywords", keywords);
        return KgState.ok(data);
    }
}
