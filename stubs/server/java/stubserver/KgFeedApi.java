package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The com.kg line's lists, computed from {@link KgState}: the home categories and their feeds,
 * the follow feed, related videos, one video, the follow guide's groups, recommended and followed
 * users (with "hasUpdate": a video since the viewer last opened their page), a user's page,
 * search results and a video's comments, each a page of "size" (10) items
 * at "page" (from 1); past the end a page is empty. Also the placeholder pictures under /kg/img/.
 */
public class KgFeedApi implements StubServer.Module {

    private static final int SIZE = 10;

    @Override
    public void register(StubServer server) {
        server.route("/kg/feed/category", req -> categories(req, server.base()));
        server.route("/kg/feed/list", this::feed);
        server.route("/kg/feed/follow", this::followFeed);
        server.route("/kg/video/related", this::related);
        server.route("/kg/video/info", this::videoInfo);
        server.route("/kg/guide/users", this::guide);
        server.route("/kg/user/recommend", this::recommendUsers);
        server.route("/kg/user/following", this::followingUsers);
        server.route("/kg/user/page", this::userPage);
        server.route("/kg/search/result", this::search);
        server.route("/kg/comment/list", this::comments);
        server.route("/kg/img/", this::image);
    }

    @Override
    public void reset(JsonObject seed) {
    }

    private static KgState state() {
        return KgState.get();
    }

    private static int page(StubServer.Request req) {
        return req.intParam("page", 1);
    }

    private static int size(StubServer.Request req) {
        return req.intParam("size", SIZE);
    }

    private Object categories(StubServer.Request req, String base) {
        JsonArray cates = new JsonArray();
        for (String c : state().categories) {
            JsonObject cate = new JsonObject();
            cate.addProperty("cateId", c);
            cate.addProperty("cateName", c.substring(0, 1).toUpperCase(Locale.ROOT) + c.substring(1));
            cate.addProperty("type", "1");
            cate.addProperty("pageUrl", base + "/kg/feed/list?cateId=" + c);
            cates.add(cate);
        }
        JsonObject data = new JsonObject();
        data.add("cates", cates);
        return KgState.ok(data);
    }

    /** "recommend" holds every video, most played first; another category its videos, newest first. */
    private Object feed(StubServer.Request req) {
        String cate = req.param("cateId", "");
        if (!state().categories.contains(cate)) {
            return KgState.fail("E0404", "no category " + cate);
        }
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (cate.equals("recommend") || cate.equals(v.category)) {
                list.add(v);
            }
        }
        list.sort(cate.equals("recommend") ? Comparator.comparingInt((KgState.Video v) -> -v.plays)
                : Comparator.comparingLong((KgState.Video v) -> -v.created));
        return videoPage(list, req);
    }

    /** The videos of the users the viewer follows, newest first. */
    private Object followFeed(StubServer.Request req) {
        String viewer = state().viewer(req);
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (state().isFollowing(viewer, v.author)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((KgState.Video v) -> -v.created));
        return videoPage(list, req);
    }

    /** The other videos of the video's category, most played first. */
    private Object related(StubServer.Request req) {
        KgState.Video video = state().videos.get(req.param("videoId", ""));
        if (video == null) {
            return KgState.fail("E0404", "no video");
        }
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (v.category.equals(video.category) && !v.id.equals(video.id)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingInt((KgState.Video v) -> -v.plays));
        return videoPage(list, req);
    }

    private JsonObject videoPage(List<KgState.Video> list, StubServer.Request req) {
        String viewer = state().viewer(req);
        List<KgState.Video> page = KgState.page(list, page(req), size(req));
        JsonArray videos = new JsonArray();
        for (KgState.Video v : page) {
            videos.add(state().feedItemJson(v, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("videos", videos);
        data.addProperty("pageToken", page(req) * size(req) < list.size() ? String.valueOf(page(req) + 1) : "");
        return KgState.ok(data);
    }

    private Object videoInfo(StubServer.Request req) {
        KgState.Video video = state().videos.get(req.param("videoId", ""));
        return video == null ? KgState.fail("E0404", "no video") : KgState.ok(state().feedItemJson(video, state().viewer(req)));
    }

    /** One group per category but "recommend": the authors of its videos the viewer does not follow. */
    private Object guide(StubServer.Request req) {
        String viewer = state().viewer(req);
        JsonArray groups = new JsonArray();
        for (String cate : state().categories) {
            Map<String, KgState.User> authors = new LinkedHashMap<>();
            for (KgState.Video v : state().videos.values()) {
                if (v.category.equals(cate) && !v.author.equals(viewer) && !state().isFollowing(viewer, v.author)) {
                    authors.put(v.author, state().users.get(v.author));
                }
            }
            if (authors.isEmpty()) {
                continue;
            }
            JsonArray users = new JsonArray();
            for (KgState.User u : authors.values()) {
                users.add(state().userJson(u, viewer));
            }
            JsonObject group = new JsonObject();
            group.addProperty("key", cate);
            group.add("userlist", users);
            groups.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("list", groups);
        return KgState.ok(data);
    }

    /** Users other than the viewer that the viewer does not follow, most played first. */
    private Object recommendUsers(StubServer.Request req) {
        String viewer = state().viewer(req);
        List<KgState.User> list = new ArrayList<>();
        for (KgState.User u : state().users.values()) {
            if (!u.id.equals(viewer) && !state().isFollowing(viewer, u.id)) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingInt((KgState.User u) -> -plays(u.id)));
        return userPage(list, req);
    }

    private Object followingUsers(StubServer.Request req) {
        String viewer = state().viewer(req);
        List<KgState.User> list = new ArrayList<>();
        for (KgState.User u : state().users.values()) {
            if (state().isFollowing(viewer, u.id)) {
                list.add(u);
            }
        }
        JsonObject answer = userPage(list, req);
        for (JsonElement u : answer.getAsJsonObject("data").getAsJsonArray("users")) {
            u.getAsJsonObject().addProperty("hasUpdate", state().hasUpdate(viewer, u.getAsJsonObject().get("userId").getAsString()));
        }
        return answer;
    }

    private static int plays(String userId) {
        int plays = 0;
        for (KgState.Video v : state().videos.values()) {
            if (v.author.equals(userId)) {
                plays += v.plays;
            }
        }
        return plays;
    }

    private JsonObject userPage(List<KgState.User> list, StubServer.Request req) {
        String viewer = state().viewer(req);
        JsonArray users = new JsonArray();
        for (KgState.User u : KgState.page(list, page(req), size(req))) {
            users.add(state().userJson(u, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("users", users);
        return KgState.ok(data);
    }

    /** A user ("user", "follow") with their videos, newest first. */
    private Object userPage(StubServer.Request req) {
        KgState.User user = state().users.get(req.param("userId", ""));
        if (user == null) {
            return KgState.fail("E0404", "no user");
        }
        String viewer = state().viewer(req);
        state().looked.put(viewer + ">" + user.id, System.currentTimeMillis() / 1000);
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (v.author.equals(user.id)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((KgState.Video v) -> -v.created));
        JsonObject answer = videoPage(list, req);
        JsonObject data = answer.getAsJsonObject("data");
        data.add("user", state().userJson(user, viewer));
        data.addProperty("follow", state().isFollowing(viewer, user.id));
        return answer;
    }

    /**
     * Users whose name holds the keyword (on page 1, the keyword marked as <<<keyword>>>) and
     * videos whose title holds it, ignoring case.
     */
    private Object search(StubServer.Request req) {
        String keyword = req.param("keyword", "").toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) {
            return KgState.fail("E0400", "no keyword");
        }
        String viewer = state().viewer(req);
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (v.title.toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(v);
            }
        }
        JsonObject answer = videoPage(list, req);
        JsonArray users = new JsonArray();
        for (KgState.User u : state().users.values()) {
            int at = u.nick.toLowerCase(Locale.ROOT).indexOf(keyword);
            if (at >= 0 && page(req) == 1) {
                JsonObject user = state().userJson(u, viewer);
                int end = at + keyword.length();
                user.addProperty("nickName", u.nick.substring(0, at) + "<<<" + u.nick.substring(at, end) + ">>>" + u.nick.substring(end));
                users.add(user);
            }
        }
        answer.getAsJsonObject("data").add("users", users);
        return answer;
    }

    /** A video's comments, newest first; on page 1 also the (up to 3) most supported as "hot". */
    private Object comments(StubServer.Request req) {
        String videoId = req.param("videoId", "");
        if (!state().videos.containsKey(videoId)) {
            return KgState.fail("E0404", "no video");
        }
        String viewer = state().viewer(req);
        List<KgState.Comment> list = new ArrayList<>();
        for (KgState.Comment c : state().comments) {
            if (c.video.equals(videoId) && c.parent == null) {
                list.add(c);
            }
        }
        JsonArray hot = new JsonArray();
        if (page(req) == 1) {
            List<KgState.Comment> supported = new ArrayList<>();
            for (KgState.Comment c : list) {
                if (!c.supporters.isEmpty()) {
                    supported.add(c);
                }
            }
            supported.sort(Comparator.comparingInt((KgState.Comment c) -> -c.supporters.size()));
            for (KgState.Comment c : KgState.page(supported, 1, 3)) {
                hot.add(state().commentJson(c, viewer));
            }
        }
        list.sort(Comparator.comparingLong((KgState.Comment c) -> -c.created));
        JsonArray comments = new JsonArray();
        for (KgState.Comment c : KgState.page(list, page(req), size(req))) {
            comments.add(state().commentJson(c, viewer));
        }
        JsonObject data = new JsonObject();
        data.add("hot", hot);
        data.add("comments", comments);
        return KgState.ok(data);
    }

    /** A 64x64 picture of one colour, picked from its path. */
    private Object image(StubServer.Request req) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((req.path.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, colour.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return new StubServer.Response(200, "image/png", png.toByteArray());
    }
}
