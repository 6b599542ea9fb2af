package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The com.yixia line's server state, shared by its API modules (YixiaFeedApi and the others):
 * users, videos, comments, follows, likes, login tokens and "seen" marks for unread
 * counts, rebuilt from seed.json on every reset. It also serves the placeholder pictures
 * (/yixia/img/KIND/NAME.png, one solid colour per name) and the video file (/stream/SCID.mp4).
 * <p>
 * Conventions for the modules: the caller is named by the request parameter {@code token} (issued
 * by {@link #login}); without a valid one the caller is the guest {@link #GUEST}, who can follow and
 * like as well. Answers are wrapped by {@link #ok} / {@link #fail}: {@code {"status":200,"msg":"ok",
 * "result":...}}, any other status is a failure.
 */
public class YixiaState implements StubServer.Module {

    public static final String GUEST = "guest";

    private static YixiaState current;

    public static class User {
        public String id;
        public String nick;
        public String desc;
        public String gender;
        public String phone;
        public String password;
    }

    public static class Video {
        public String id;
        public String title;
        public String category;
        public String author;
        public int duration;
        public int plays;
        public int likes;
        public long created;
    }

    public static class Comment {
        public String id;
        public String video;
        public String user;
        public String text;
        public long created;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** Newest first. */
    public final List<Video> videos = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<String> categories = new ArrayList<>();
    /** Caller -> followed user -> time (s) of the follow, in follow order. */
    private final Map<String, LinkedHashMap<String, Long>> follows = new HashMap<>();
    /** Caller -> liked video -> time (s) of the like. */
    private final Map<String, LinkedHashMap<String, Long>> likes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** "caller|what" -> time (s) the caller last saw it (unread counts count what came later). */
    private final Map<String, Long> seen = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /** The latest app release: version code and download path. */
    public int releaseCode;
    public String releasePath;

    public static YixiaState get() {
        return current;
    }

    public YixiaState() {
        current = this;
    }

    @Override
    public void register(StubServer server) {
        server.route("/yixia/img/", r -> image(r.path));
        server.route("/stream/", r -> {
            String scid = r.path.substring("/stream/".length()).replace(".mp4", "");
            return video(scid) == null ? StubServer.Response.text(404, "no video " + scid)
                    : new StubServer.Response(200, "video/mp4", Files.readAllBytes(
                    Paths.get(System.getProperty("stubserver.seed", "stubs/server/seed.json")).resolveSibling("clip.mp4")));
        });
    }

    @Override
    public synchronized void reset(JsonObject seed) {
        users.clear();
        videos.clear();
        comments.clear();
        categories.clear();
        follows.clear();
        likes.clear();
        tokens.clear();
        seen.clear();
        feedback.clear();
        pushTokens.clear();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = StubServer.GSON.fromJson(e, User.class);
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            videos.add(StubServer.GSON.fromJson(e, Video.class));
        }
        videos.sort((a, b) -> Long.compare(b.created, a.created));
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            comments.add(StubServer.GSON.fromJson(e, Comment.class));
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follow(e.getAsJsonObject().get("user").getAsString(), e.getAsJsonObject().get("target").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            like(e.getAsJsonObject().get("user").getAsString(), e.getAsJsonObject().get("video").getAsString(), true);
        }
        JsonObject release = seed.getAsJsonObject("yixia_release");
        releaseCode = release.get("code").getAsInt();
        releasePath = release.get("path").getAsString();
    }

    // ---- callers and tokens

    /** Issues a new token for a user; requests that send it act as that user. */
    public synchronized String login(String userId) {
        String token = "tk" + Integer.toHexString((userId + System.nanoTime()).hashCode()) + tokens.size();
        tokens.put(token, userId);
        return token;
    }

    /** The user the request's token names, or {@link #GUEST}. */
    public synchronized String caller(StubServer.Request r) {
        String user = tokens.get(r.param("token", ""));
        return user == null ? GUEST : user;
    }

    public long seen(String caller, String what) {
        Long t = seen.get(caller + "|" + what);
        return t == null ? 0 : t;
    }

    public void markSeen(String caller, String what) {
        markSeenAt(caller, what, now());
    }

    public void markSeenAt(String caller, String what, long time) {
        seen.put(caller + "|" + what, time);
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- follows and likes

    public Video video(String id) {
        for (Video v : videos) {
            if (v.id.equals(id)) {
                return v;
            }
        }
        return null;
    }

    public boolean follows(String caller, String user) {
        return follows.getOrDefault(caller, new LinkedHashMap<>()).containsKey(user);
    }

    /** The users caller follows, oldest follow first. */
    public List<String> followed(String caller) {
        return new ArrayList<>(follows.getOrDefault(caller, new LinkedHashMap<>()).keySet());
    }

    public int fans(String user) {
        int n = 0;
        for (Map<String, Long> f : follows.values()) {
            n += f.containsKey(user) ? 1 : 0;
        }
        return n;
    }

    public void follow(String caller, String user) {
        follows.computeIfAbsent(caller, k -> new LinkedHashMap<>()).putIfAbsent(user, now());
    }

    public void unfollow(String caller, String user) {
        follows.getOrDefault(caller, new LinkedHashMap<>()).remove(user);
    }

    public boolean liked(String caller, String video) {
        return likes.getOrDefault(caller, new LinkedHashMap<>()).containsKey(video);
    }

    /** Likes or unlikes; the video's like count follows. Repeats change nothing. */
    public void like(String caller, String videoId, boolean on) {
        Map<String, Long> mine = likes.computeIfAbsent(caller, k -> new LinkedHashMap<>());
        Video v = video(videoId);
        if (on && !mine.containsKey(videoId)) {
            mine.put(videoId, now());
            v.likes++;
        } else if (!on && mine.remove(videoId) != null) {
            v.likes--;
        }
    }

    /** Likes by other callers on user's videos after time since. */
    public int likesReceived(String user, long since) {
        int n = 0;
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : likes.entrySet()) {
            for (Map.Entry<String, Long> like : e.getValue().entrySet()) {
                Video v = video(like.getKey());
                n += !e.getKey().equals(user) && v.author.equals(user) && like.getValue() > since ? 1 : 0;
            }
        }
        return n;
    }

    public int commentCount(String video) {
        int n = 0;
        for (Comment c : comments) {
            n += c.video.equals(video) ? 1 : 0;
        }
        return n;
    }

    // ---- JSON shapes of the app's models (com.yixia.miaokan.model)

    public static Map<String, Object> ok(Object result) {
        return obj("status", 200, "msg", "ok", "result", result);
    }

    public static Map<String, Object> fail(int status, String msg) {
        return obj("status", status, "msg", msg, "result", null);
    }

    /** A map of the given key/value pairs, in order. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    public static String host(StubServer.Request r) {
        return "http://" + r.header("host");
    }

    public String avatar(StubServer.Request r, String user) {
        return host(r) + "/yixia/img/avatar/" + user + ".png";
    }

    /** One page (1-based) of a list, and its total. */
    public static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + count));
    }

    /** Recommend.Result.Channels: a video as caller sees it. */
    public Map<String, Object> channels(StubServer.Request r, Video v, String caller) {
        User owner = users.get(v.author);
        String cover = host(r) + "/yixia/img/cover/" + v.id;
        return obj("type", "channel", "relation", follows(caller, v.author) ? 1 : 0, "selfmark", liked(caller, v.id) ? 1 : 0,
                "channel", obj("scid", v.id,
                        "ext", obj("ft", v.title, "t", v.title, "location", "", "status", 1, "finishTime", v.created * 1000,
                                "w", 640, "h", 360, "length", v.duration,
                                "owner", obj("suid", owner.id, "icon", avatar(r, owner.id), "oldIcon", avatar(r, owner.id),
                                        "nick", owner.nick, "status", 1)),
                        "stat", obj("vcnt", v.plays, "lcnt", v.likes, "ccnt", commentCount(v.id)),
                        "stream", obj("base", host(r) + "/stream/", "and", v.id + ".mp4", "ios", v.id + ".mp4",
                                "sign", "vend=yixia&sign=" + Integer.toHexString(v.id.hashCode()), "vend", "yixia", "ver", "1"),
                        "pic", obj("base", cover, "m", "_m.png", "s", "_s.png", "mr", "_mr.png")));
    }

    /** RecommendConcern.Result.List.User: a user with counts. */
    public Map<String, Object> user(StubServer.Request r, User u) {
        int works = 0;
        for (Video v : videos) {
            works += v.author.equals(u.id) ? 1 : 0;
        }
        return obj("suid", u.id, "icon", avatar(r, u.id), "oldicon", avatar(r, u.id), "nick", u.nick, "status", "1",
                "ext", obj("desc", u.desc, "area", "", "gender", u.gender, "cover", host(r) + "/yixia/img/cover/" + u.id + ".png"),
                "eventCnt", obj("fans", fans(u.id), "follow", followed(u.id).size()),
                "mediaCnt", obj("total", works, "public", works));
    }

    // ---- files

    /** A PNG of one colour picked from the name: covers 320x180, everything else 96x96. */
    private synchronized StubServer.Response image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            boolean cover = path.startsWith("/yixia/img/cover/");
            BufferedImage img = new BufferedImage(cover ? 320 : 96, cover ? 180 : 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, cover ? 0.45f : 0.6f, 0.8f);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(path, png);
        }
        return new StubServer.Response(200, "image/png", png);
    }

    // ---- feedback, push tokens, and likes as lists

    /** Every feedback taken in: {caller, contact, message}. */
    public final List<String[]> feedback = new ArrayList<>();
    /** Push token (devid) -> the caller who reported it. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** The videos caller liked, newest like first. */
    public synchronized List<String> likedVideos(String caller) {
        List<String> ids = new ArrayList<>(likes.getOrDefault(caller, new LinkedHashMap<>()).keySet());
        Collections.reverse(ids);
        return ids;
    }

    /** Likes by other callers on user's videos, newest first, each {liker, video id, time (s)}. */
    public synchronized List<Object[]> likesOn(String user) {
        List<Object[]> found = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> e : likes.entrySet()) {
            for (Map.Entry<String, Long> like : e.getValue().entrySet()) {
                if (!e.getKey().equals(user) && video(like.getKey()).author.equals(user)) {
                    found.add(new Object[]{e.getKey(), like.getKey(), like.getValue()});
                }
            }
        }
        found.sort((a, b) -> Long.compare((Long) b[2], (Long) a[2]));
        return found;
    }

    // ---- replies, comment likes, watch history, disinclined videos (YixiaVideoApi resets them)

    /** Reply -> the comment whose thread it is in. */
    public final Map<String, String> parents = new HashMap<>();
    /** Comment -> the users who liked it, in like order. */
    public final Map<String, java.util.LinkedHashSet<String>> commentLikes = new HashMap<>();
    /** Caller -> video -> watched milliseconds, the latest watch last. */
    public final Map<String, LinkedHashMap<String, Long>> history = new HashMap<>();
    /** Caller -> the videos they said they are not interested in. */
    public final Map<String, java.util.Set<String>> disinclined = new HashMap<>();

    public Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A watch of video by caller: it moves to the end of caller's history with its watched time. */
    public void watched(String caller, String video, long ms) {
        LinkedHashMap<String, Long> mine = history.computeIfAbsent(caller, k -> new LinkedHashMap<>());
        mine.remove(video);
        mine.put(video, ms);
    }

    /** The videos caller watched, the latest first. */
    public List<String> watchHistory(String caller) {
        List<String> ids = new ArrayList<>(history.getOrDefault(caller, new LinkedHashMap<>()).keySet());
        Collections.reverse(ids);
        return ids;
    }

    public boolean disinclined(String caller, String video) {
        return disinclined.getOrDefault(caller, Collections.emptySet()).contains(video);
    }

    // ---- accounts (YixiaAccountApi, whose reset clears these)

    /** Picture codes by the reqid they were drawn for; spoken codes by the phone they were sent to. */
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, String> voiceCodes = new HashMap<>();
    /** User -> third-party mode ("3", "7", "10") -> the access token bound there. */
    public final Map<String, Map<String, String>> sso = new HashMap<>();
    /** User -> the avatar they uploaded. */
    public final Map<String, byte[]> icons = new HashMap<>();

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new user with the next free id "uN". */
    public User addUser(String nick) {
        User u = new User();
        int n = users.size() + 1;
        while (users.containsKey("u" + n)) {
            n++;
        }
        u.id = "u" + n;
        u.nick = nick;
        u.desc = "";
        u.gender = "";
        users.put(u.id, u);
        return u;
    }

    // ---- favourites

    /** Caller -> favourite video -> time (s) it was kept, in the order kept. */
    public final Map<String, LinkedHashMap<String, Long>> collections = new HashMap<>();

    /** The videos caller keeps as favourites, newest first. */
    public synchronized List<String> collected(String caller) {
        List<String> ids = new ArrayList<>(collections.getOrDefault(caller, new LinkedHashMap<>()).keySet());
        Collections.reverse(ids);
        return ids;
    }
}
