package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The com.yixia line's search, messages, user pages, liked videos, watch history, feedback,
 * push token reports and the app download, answered from {@link YixiaState} (conventions there).
 * Its own state: the message ids it hands out and which of them were read.
 */
public class YixiaUserApi implements StubServer.Module {

    /** Comment id -> message id, given out in the order alerts are first listed. */
    private final Map<String, Integer> messageIds = new HashMap<>();
    /** "caller|message id" of every comment alert marked read. */
    private final Set<String> read = new HashSet<>();

    @Override
    public void register(StubServer server) {
        server.route("/1/search/fullsuggest.json", this::suggest);
        server.route("/1/search/fulltext.json", this::search);
        server.route("/2/comment/alert_comment.json", this::commentAlerts);
        server.route("/2/comment/alert_update.json", this::markRead);
        server.route("/2/comment/alert_like.json", this::likeAlerts);
        server.route("/1/user/info.json", this::info);
        server.route("/1/user/timeline.json", this::timeline);
        server.route("/1/like/feed.json", r -> videoList(r, state().likedVideos(state().caller(r))));
        server.route("/1/history/feed.json", r -> videoList(r, state().watchHistory(state().caller(r))));
        server.route("/1/history/clean.json", r -> {
            state().history.remove(state().caller(r));
            return YixiaState.ok(null);
        });
        server.route("/1/user/feedback.json", this::feedback);
        server.route("/1/message/push_report.json", this::pushReport);
        server.route("/download/", this::apk);
        server.route("/android/download", this::apk);
    }

    @Override
    public synchronized void reset(JsonObject seed) {
        messageIds.clear();
        read.clear();
    }

    private static YixiaState state() {
        return YixiaState.get();
    }

    private static boolean matches(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    /** Video titles and user nicks that hold the keyword, most played / most fans first. */
    Object suggest(StubServer.Request r) {
        YixiaState s = state();
        String keyword = r.param("keyword", "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (YixiaState.Video v : s.videos) {
            if (matches(v.title, keyword)) {
                list.add(YixiaState.obj("score", v.plays, "payload", YixiaState.obj("doc_id", v.id), "text", v.title));
            }
        }
        for (YixiaState.User u : s.users.values()) {
            if (matches(u.nick, keyword)) {
                list.add(YixiaState.obj("score", s.fans(u.id), "payload", YixiaState.obj("doc_id", u.id), "text", u.nick));
            }
        }
        list.sort((a, b) -> (Integer) b.get("score") - (Integer) a.get("score"));
        return YixiaState.ok(YixiaState.obj("list", list.subList(0, Math.min(10, list.size()))));
    }

    /**
     * Videos whose title or author's nick holds the keyword (newest first, paged), and on page 1
     * the users whose nick holds it.
     */
    Object search(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        String keyword = r.param("keyword", "");
        if (keyword.trim().isEmpty()) {
            return YixiaState.fail(400, "keyword is empty");
        }
        List<YixiaState.Video> videos = new ArrayList<>();
        for (YixiaState.Video v : s.videos) {
            if (matches(v.title, keyword) || matches(s.users.get(v.author).nick, keyword)) {
                videos.add(v);
            }
        }
        List<Object> videoList = new ArrayList<>();
        for (YixiaState.Video v : YixiaState.page(videos, r.intParam("page", 1), r.intParam("count", 10))) {
            videoList.add(s.channels(r, v, caller));
        }
        List<Object> userList = new ArrayList<>();
        for (YixiaState.User u : s.users.values()) {
            if (matches(u.nick, keyword)) {
                userList.add(YixiaState.obj("type", "user", "relation", s.follows(caller, u.id) ? 1 : 0, "user", account(r, u)));
            }
        }
        int users = userList.size();
        return YixiaState.ok(YixiaState.obj(
                "video", YixiaState.obj("total", videos.size(), "list", videoList),
                "user", YixiaState.obj("total", users, "list", r.intParam("page", 1) == 1 ? userList : new ArrayList<>())));
    }

    /** A user in the shape with numeric status and gender (AccountInfo.Result, search users). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> account(StubServer.Request r, YixiaState.User u) {
        Map<String, Object> user = state().user(r, u);
        user.put("status", 1);
        ((Map<String, Object>) user.get("ext")).put("gender", "f".equals(u.gender) ? 2 : 1);
        return user;
    }

    /**
     * Comments other users wrote on the caller's videos, newest first; read_status 1 once marked
     * read. newLike counts the likes that came since the caller last opened the like list.
     */
    synchronized Object commentAlerts(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        List<YixiaState.Comment> mine = new ArrayList<>();
        for (YixiaState.Comment c : s.comments) {
            YixiaState.Video v = s.video(c.video);
            if (v != null && v.author.equals(caller) && !c.user.equals(caller)) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> Long.compare(b.created, a.created));
        List<Object> list = new ArrayList<>();
        for (YixiaState.Comment c : YixiaState.page(mine, r.intParam("page", 1), r.intParam("count", 10))) {
            int id = messageIds.computeIfAbsent(c.id, k -> messageIds.size() + 1);
            Map<String, Object> from = account(r, s.users.get(c.user));
            list.add(YixiaState.obj("msgId", id, "content", c.text, "create_time", c.created,
                    "read_status", read.contains(caller + "|" + id) ? 1 : 0, "fromUser", from,
                    "video", s.channels(r, s.video(c.video), caller),
                    "parentComment", YixiaState.obj("isDelete", 0, "comment", YixiaState.obj("content", c.text,
                            "scmtid", c.id, "pscmtid", "", "liked", 0, "likedCnt", 0, "create_time", c.created, "fromUser", from))));
        }
        long since = s.seen(caller, "like_alerts");
        int newLike = 0;
        for (Object[] like : s.likesOn(caller)) {
            newLike += (Long) like[2] > since ? 1 : 0;
        }
        return YixiaState.ok(YixiaState.obj("reply", YixiaState.obj("total", mine.size(), "list", list), "newLike", newLike));
    }

    synchronized Object markRead(StubServer.Request r) {
        String id = r.param("msg_id", "");
        if (!messageIds.containsValue(r.intParam("msg_id", -1))) {
            return YixiaState.fail(404, "no message " + id);
        }
        read.add(state().caller(r) + "|" + id);
        return YixiaState.ok(null);
    }

    /**
     * Likes other users gave the caller's videos, newest first; those that came before the
     * caller's last look at page 1 are read.
     */
    Object likeAlerts(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        List<Object[]> likes = s.likesOn(caller);
        long since = s.seen(caller, "like_alerts");
        List<Object> list = new ArrayList<>();
        for (Object[] like : YixiaState.page(likes, r.intParam("page", 1), r.intParam("count", 10))) {
            list.add(YixiaState.obj("msgId", 0, "content", "", "create_time", like[2],
                    "read_status", (Long) like[2] > since ? 0 : 1, "fromUser", account(r, s.users.get((String) like[0])),
                    "video", s.channels(r, s.video((String) like[1]), caller)));
        }
        if (r.intParam("page", 1) == 1) {
            s.markSeen(caller, "like_alerts");
        }
        return YixiaState.ok(YixiaState.obj("total", likes.size(), "list", list));
    }

    /** A user's profile and whether the caller follows them. */
    Object info(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.User u = s.users.get(r.param("suid", ""));
        if (u == null) {
            return YixiaState.fail(404, "no user " + r.param("suid"));
        }
        return YixiaState.ok(YixiaState.obj("user", s.user(r, u), "relation", s.follows(s.caller(r), u.id) ? 1 : 0));
    }

    /** A user's videos, newest first, paged. */
    Object timeline(StubServer.Request r) {
        YixiaState s = state();
        if (!s.users.containsKey(r.param("suid", ""))) {
            return YixiaState.fail(404, "no user " + r.param("suid"));
        }
        List<String> ids = new ArrayList<>();
        for (YixiaState.Video v : s.videos) {
            if (v.author.equals(r.param("suid"))) {
                ids.add(v.id);
            }
        }
        return videoList(r, ids);
    }

    /** One page of the given videos as Recommend channels. */
    private Object videoList(StubServer.Request r, List<String> ids) {
        YixiaState s = state();
        String caller = s.caller(r);
        List<Object> list = new ArrayList<>();
        for (String id : YixiaState.page(ids, r.intParam("page", 1), r.intParam("count", 10))) {
            list.add(s.channels(r, s.video(id), caller));
        }
        return YixiaState.ok(YixiaState.obj("total", ids.size(), "list", list));
    }

    Object feedback(StubServer.Request r) {
        String message = r.param("message", "").trim();
        if (message.isEmpty()) {
            return YixiaState.fail(400, "feedback is empty");
        }
        List<String[]> feedback = state().feedback;
        feedback.add(new String[]{state().caller(r), r.param("contact", ""), message});
        return YixiaState.ok(YixiaState.obj("id", feedback.size()));
    }

    /** A device's push token (devid), kept for the caller it was reported by. */
    Object pushReport(StubServer.Request r) {
        String devid = r.param("devid", "");
        if (devid.isEmpty()) {
            return YixiaState.fail(400, "devid is empty");
        }
        state().pushTokens.put(devid, state().caller(r));
        return YixiaState.ok(null);
    }

    /** The latest release's package (at its path, and at the fallback /android/download). */
    Object apk(StubServer.Request r) throws IOException {
        YixiaState s = state();
        if (!r.path.equals(s.releasePath) && !r.path.equals("/android/download")) {
            return StubServer.Response.text(404, "no file " + r.path);
        }
        // The body is a zip holding only release.txt with the version code, unlike a real Android
        // package, which also carries a manifest and compiled code; it is still sent with the
        // Android package content type.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("release.txt"));
            zip.write(("versionCode=" + s.releaseCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new StubServer.Response(200, "application/vnd.android.package-archive", bytes.toByteArray());
    }
}
