package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The com.yixia line's feeds, follows, likes, unread counts and version check, answered from
 * {@link YixiaState} (conventions there).
 */
public class YixiaFeedApi implements StubServer.Module {

    @Override
    public void register(StubServer server) {
        server.route("/1/user/feed.json", this::feed);
        server.route("/1/message/remind.json", this::remind);
        server.route("/1/follow/recommend.json", this::recommendUsers);
        server.route("/1/follow/friends.json", this::friends);
        server.route("/1/follow/feed.json", this::followFeed);
        server.route("/1/follow/exec.json", this::followExec);
        server.route("/1/like/exec.json", this::likeExec);
        server.route("/1/user/androidup.json", r -> YixiaState.ok(YixiaState.obj("code", state().releaseCode,
                "download_url", YixiaState.host(r) + state().releasePath)));
    }

    @Override
    public void reset(JsonObject seed) {
    }

    private static YixiaState state() {
        return YixiaState.get();
    }

    /**
     * A category's videos, newest first ("recommend": all). Page 1 is a refresh: it brings only
     * videos newer than the newest one this caller was already given in the category.
     */
    Object feed(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        String category = r.param("category", "recommend");
        if (!s.categories.contains(category)) {
            return YixiaState.fail(404, "no category " + category);
        }
        List<YixiaState.Video> all = new ArrayList<>();
        for (YixiaState.Video v : s.videos) {
            if ((category.equals("recommend") || v.category.equals(category)) && !s.disinclined(caller, v.id)) {
                all.add(v);
            }
        }
        int page = r.intParam("page", 1);
        int count = r.intParam("count", 8);
        List<YixiaState.Video> shown;
        if (page == 1) {
            long newest = s.seen(caller, "feed:" + category);
            shown = new ArrayList<>();
            for (YixiaState.Video v : all) {
                if (v.created > newest && shown.size() < count) {
                    shown.add(v);
                }
            }
            if (!all.isEmpty()) {
                s.markSeenAt(caller, "feed:" + category, all.get(0).created);
            }
        } else {
            shown = YixiaState.page(all, page, count);
        }
        return channelList(r, shown, all.size(), caller);
    }

    private Object channelList(StubServer.Request r, List<YixiaState.Video> shown, int total, String caller) {
        List<Object> list = new ArrayList<>();
        for (YixiaState.Video v : shown) {
            list.add(state().channels(r, v, caller));
        }
        return YixiaState.ok(YixiaState.obj("total", total, "list", list));
    }

    /**
     * Unread counts: follow_feed = videos of followed users since the follow tab was last seen;
     * comment/like counts on the caller's videos since the messages were last seen. action=cancel
     * marks the follow feed seen, with type=msg_btn the messages instead.
     */
    Object remind(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        if ("cancel".equals(r.param("action"))) {
            s.markSeen(caller, "msg_btn".equals(r.param("type")) ? "messages" : "follow_feed");
        }
        long feedSeen = s.seen(caller, "follow_feed");
        int feed = 0;
        for (YixiaState.Video v : s.videos) {
            feed += v.created > feedSeen && s.follows(caller, v.author) ? 1 : 0;
        }
        long msgSeen = s.seen(caller, "messages");
        int comments = 0;
        for (YixiaState.Comment c : s.comments) {
            YixiaState.Video v = s.video(c.video);
            comments += v != null && v.author.equals(caller) && !c.user.equals(caller) && c.created > msgSeen ? 1 : 0;
        }
        int likes = s.likesReceived(caller, msgSeen);
        return YixiaState.ok(YixiaState.obj("total_count", comments + likes, "like_count", likes,
                "comment_count", comments, "follow_feed", feed));
    }

    /** Users the caller might follow: everyone else, most fans first, with the caller's relation. */
    Object recommendUsers(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        List<YixiaState.User> all = new ArrayList<>();
        for (YixiaState.User u : s.users.values()) {
            if (!u.id.equals(caller)) {
                all.add(u);
            }
        }
        all.sort((a, b) -> s.fans(b.id) - s.fans(a.id));
        List<Object> list = new ArrayList<>();
        for (YixiaState.User u : YixiaState.page(all, r.intParam("page", 1), r.intParam("count", 15))) {
            list.add(YixiaState.obj("user", s.user(r, u), "type", "user", "relation", s.follows(caller, u.id) ? 1 : 0,
                    "increase", null));
        }
        return YixiaState.ok(YixiaState.obj("total", all.size(), "list", list));
    }

    /**
     * The users suid follows (the caller when suid is empty), with increase.cnt = their videos
     * newer than suid's last look at them ("user:ID" seen mark).
     */
    Object friends(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        String of = r.param("suid", caller);
        List<String> ids = s.followed(of);
        List<Object> list = new ArrayList<>();
        for (String id : YixiaState.page(ids, r.intParam("page", 1), r.intParam("count", 20))) {
            long since = s.seen(of, "user:" + id);
            int fresh = 0;
            long last = 0;
            for (YixiaState.Video v : s.videos) {
                if (v.author.equals(id)) {
                    fresh += v.created > since ? 1 : 0;
                    last = Math.max(last, v.created);
                }
            }
            list.add(YixiaState.obj("user", s.user(r, s.users.get(id)), "type", "user",
                    "relation", s.follows(caller, id) ? 1 : 0, "increase", YixiaState.obj("cnt", fresh, "last_modify", last * 1000)));
        }
        return YixiaState.ok(YixiaState.obj("total", ids.size(), "list", list));
    }

    /** Videos of the users the caller follows, newest first, paged. */
    Object followFeed(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        List<YixiaState.Video> all = new ArrayList<>();
        for (YixiaState.Video v : s.videos) {
            if (s.follows(caller, v.author)) {
                all.add(v);
            }
        }
        return channelList(r, YixiaState.page(all, r.intParam("page", 1), r.intParam("count", 10)), all.size(), caller);
    }

    /** action=post follows, action=delete unfollows every user of the comma-joined suid. */
    Object followExec(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        String[] ids = r.param("suid", "").split(",");
        for (String id : ids) {
            if (!s.users.containsKey(id) || id.equals(caller)) {
                return YixiaState.fail(404, "no user to follow: " + id);
            }
        }
        boolean post = "post".equals(r.param("action"));
        for (String id : ids) {
            if (post) {
                s.follow(caller, id);
            } else {
                s.unfollow(caller, id);
            }
        }
        return YixiaState.ok(YixiaState.obj("relation", post ? 1 : 0));
    }

    /** action=post likes scid, action=delete takes the like back. */
    Object likeExec(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Video v = s.video(r.param("scid", ""));
        if (v == null) {
            return YixiaState.fail(404, "no video " + r.param("scid"));
        }
        s.like(s.caller(r), v.id, "post".equals(r.param("action")));
        return YixiaState.ok(YixiaState.obj("lcnt", v.likes));
    }
}
