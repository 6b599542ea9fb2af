package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The com.kg line's state, loaded from the seed (users, videos, categories, comments, follows,
 * likes) and changed by the kg API areas. It is a Module listed before them, so it is reloaded
 * first on each reset; they reach it through {@link #get()}. The signed-in user of a request is
 * the common parameter "_uId" the app sends with every request; without it the viewer is nobody.
 */
public class KgState implements StubServer.Module {

    public static class User {
        public String id, nick, desc, gender, phone, password;
    }

    public static class Video {
        public String id, title, category, author;
        public int duration, plays, likes;
        public long created;
    }

    public static class Comment {
        public String id, video, user, text, parent;
        public long created;
        public final Set<String> supporters = new HashSet<>();
    }

    private static KgState current;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Video> videos = new LinkedHashMap<>();
    public final List<String> categories = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    /** "follower>followed" pairs. */
    public final Set<String> follows = new HashSet<>();
    /** "user>video" pairs: the user keeps the video as a favourite. */
    public final Set<String> likes = new HashSet<>();
    /** "viewer>user": when (seconds) the viewer last opened the user's page. */
    public final Map<String, Long> looked = new HashMap<>();
    private String base = "";

    public KgState() {
        current = this;
    }

    public static KgState get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        base = server.base();
    }

    @Override
    public synchronized void reset(JsonObject seed) {
        users.clear();
        videos.clear();
        categories.clear();
        comments.clear();
        follows.clear();
        likes.clear();
        looked.clear();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.add(e.getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = StubServer.GSON.fromJson(e, User.class);
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("videos")) {
            Video v = StubServer.GSON.fromJson(e, Video.class);
            videos.put(v.id, v);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = o.get("id").getAsString();
            c.video = o.get("video").getAsString();
            c.user = o.get("user").getAsString();
            c.text = o.get("text").getAsString();
            c.created = o.get("created").getAsLong();
            comments.add(c);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            follows.add(o.get("user").getAsString() + ">" + o.get("target").getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            JsonObject o = e.getAsJsonObject();
            likes.add(o.get("user").getAsString() + ">" + o.get("video").getAsString());
        }
    }

    /** The signed-in user of a request, or null. */
    public String viewer(StubServer.Request req) {
        String id = req.param("_uId");
        return id != null && users.containsKey(id) ? id : null;
    }

    public boolean isFollowing(String viewer, String user) {
        return viewer != null && follows.contains(viewer + ">" + user);
    }

    /** Whether {@code user} posted a video since {@code viewer} last opened their page. */
    public boolean hasUpdate(String viewer, String user) {
        for (Video v : videos.values()) {
            if (v.author.equals(user) && v.created > looked.getOrDefault(viewer + ">" + user, 0L)) {
                return true;
            }
        }
        return false;
    }

    /** The address of a placeholder picture of the given kind and id. */
    public String image(String kind, String id) {
        return base + "/kg/img/" + kind + "/" + id + ".png";
    }

    /** Items {@code (page-1)*size} up to {@code page*size} of a list; empty past its end. */
    public static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
    }

    /** {"code": "A0000", "msg": "ok", "data": data}. */
    public static JsonObject ok(JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "A0000");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    /** An answer with another code, which the app takes as a failure. */
    public static JsonObject fail(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    /** A user as the app's FeedUser/CardStatus reads one. */
    public JsonObject userJson(User u, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("nickName", u.nick);
        o.addProperty("userIcon", image("user", u.id));
        JsonObject icons = new JsonObject();
        icons.addProperty("url", image("user", u.id));
        o.add("userIcons", icons);
        o.addProperty("signature", u.desc);
        int followers = 0;
        for (String f : follows) {
            if (f.endsWith(">" + u.id)) {
                followers++;
            }
        }
        o.addProperty("followCount", String.valueOf(followers));
        o.addProperty("follow", isFollowing(viewer, u.id));
        return o;
    }

    /** A video with its author and the viewer's relation to both, as the app's FeedItem reads one. */
    public JsonObject feedItemJson(Video v, String viewer) {
        JsonObject video = new JsonObject();
        video.addProperty("videoId", v.id);
        video.addProperty("contentId", v.id);
        video.addProperty("channelId", v.category);
        video.addProperty("title", v.title);
        video.addProperty("duration", String.format("%02d:%02d", v.duration / 60, v.duration % 60));
        JsonObject covers = new JsonObject();
        covers.addProperty("580x326", image("cover", v.id));
        covers.addProperty("172x120", image("logo", v.id));
        video.add("covers", covers);
        JsonObject sources = new JsonObject();
        JsonArray urls = new JsonArray();
        JsonObject url = new JsonObject();
        url.addProperty("url", base + "/kg/video/file/" + v.id + ".mp4");
        urls.add(url);
        sources.add("videoUrl", urls);
        video.add("videoSources", sources);
        User author = users.get(v.author);
        video.addProperty("userName", author == null ? null : author.nick);
        video.addProperty("playCount", String.valueOf(v.plays));
        int commentCount = 0;
        for (Comment c : comments) {
            if (c.video.equals(v.id)) {
                commentCount++;
            }
        }
        video.addProperty("commentNum", String.valueOf(commentCount));
        int favourites = 0;
        for (String l : likes) {
            if (l.endsWith(">" + v.id)) {
                favourites++;
            }
        }
        video.addProperty("likeCount", String.valueOf(favourites));
        video.addProperty("upNum", String.valueOf(v.likes));
        video.addProperty("downNum", "0");
        JsonObject relation = new JsonObject();
        relation.addProperty("updown", 0);
        relation.addProperty("favorite", viewer != null && likes.contains(viewer + ">" + v.id));
        relation.addProperty("follow", isFollowing(viewer, v.author));
        JsonObject item = new JsonObject();
        item.add("video", video);
        if (author != null) {
            item.add("user", userJson(author, viewer));
        }
        item.add("relation", relation);
        return item;
    }

    /** A comment or a reply as the app's CommentBean/CommentReply reads one. */
    public JsonObject commentJson(Comment c, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("cmtId", c.id);
        o.addProperty("content", c.text);
        User u = users.get(c.user);
        o.addProperty("userId", c.user);
        o.addProperty("nickName", u == null ? null : u.nick);
        o.addProperty("userIcon", image("user", c.user));
        o.addProperty("addTime", String.valueOf(c.created));
        o.addProperty("supportCount", c.supporters.size());
        o.addProperty("support", viewer != null && c.supporters.contains(viewer));
        o.addProperty("parentCmtId", c.parent);
        int replies = 0;
        for (Comment r : comments) {
            if (c.id.equals(r.parent)) {
                replies++;
            }
        }
        o.addProperty("replyCount", String.valueOf(replies));
        return o;
    }

    // The player details (KgPlayerApi), which clears these on each reset.
    /** "user>video" pairs: the user does not want to see the video again. */
    public final Set<String> dislikes = new HashSet<>();
    /** How many comments and replies were written since the seed (their ids count on). */
    public int commentsWritten;

    // The account area (KgAccountApi), which clears these on each reset.
    /** The SMS code last sent to each phone, as its user reads it in the message. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** How many codes each phone was sent. */
    public final Map<String, Integer> smsCounts = new LinkedHashMap<>();
    /** "source:openId" of a third-party login, to its user. */
    public final Map<String, String> thirdPartyUsers = new LinkedHashMap<>();
    /** The address of each user's uploaded avatar, and the pictures under their addresses. */
    public final Map<String, String> avatars = new LinkedHashMap<>();
    public final Map<String, byte[]> avatarFiles = new LinkedHashMap<>();
    /** "user>video" pairs: the user voted the video up (the liked list). */
    public final Set<String> ups = new HashSet<>();
    /** Feedback received: its text and contact. */
    public final List<String[]> feedback = new ArrayList<>();

    /** A user's avatar: the one uploaded, else the placeholder. */
    public String avatar(String userId) {
        String uploaded = avatars.get(userId);
        return uploaded != null ? uploaded : image("user", userId);
    }
}
