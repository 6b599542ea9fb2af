package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The com.yixia line's video detail, comments (threads of replies, likes, likers), play and watch
 * reports and "not interested", answered from {@link YixiaState} (conventions there). A reply's
 * thread is the first comment it answers; replies to replies join that thread.
 */
public class YixiaVideoApi implements StubServer.Module {

    private int commentSeq;

    @Override
    public void register(StubServer server) {
        server.route("/1/video/info.json", this::info);
        server.route("/2/comment/comment_list.json", this::commentList);
        server.route("/2/comment/comment_post.json", this::commentPost);
        server.route("/2/comment/comment_delete.json", this::commentDelete);
        server.route("/2/comment/comment_like_exec.json", this::commentLike);
        server.route("/2/comment/comment_feed.json", this::commentFeed);
        server.route("/2/comment/comment_like_list.json", this::commentLikers);
        server.route("/1/video/play.json", this::play);
        server.route("/1/history/exec.json", this::historyExec);
        server.route("/1/user/disincline.json", this::disincline);
    }

    @Override
    public void reset(JsonObject seed) {
        YixiaState s = state();
        s.parents.clear();
        s.commentLikes.clear();
        s.history.clear();
        s.disinclined.clear();
        commentSeq = 0;
    }

    private static YixiaState state() {
        return YixiaState.get();
    }

    /**
     * VideoDetail: the video as the caller sees it; with_related=1 adds the other videos of its
     * category, with_hotcmt=1 its most liked comments (at most 3).
     */
    Object info(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        YixiaState.Video v = s.video(r.param("scid", ""));
        if (v == null) {
            return YixiaState.fail(404, "no video " + r.param("scid"));
        }
        Map<String, Object> seen = s.channels(r, v, caller);
        List<Object> related = new ArrayList<>();
        for (YixiaState.Video o : s.videos) {
            if ("1".equals(r.param("with_related")) && o != v && o.category.equals(v.category) && !s.disinclined(caller, o.id)) {
                related.add(s.channels(r, o, caller));
            }
        }
        Map<String, Object> result = YixiaState.obj("channel", seen.get("channel"), "selfmark", seen.get("selfmark"),
                "relation", seen.get("relation"), "related", related);
        if ("1".equals(r.param("with_hotcmt"))) {
            result.put("hot_comments", hot(r, thread(v.id, null), caller));
        }
        return YixiaState.ok(result);
    }

    /** Comment: the video's comments (not replies), newest first, paged. */
    Object commentList(StubServer.Request r) {
        YixiaState s = state();
        if (s.video(r.param("scid", "")) == null) {
            return YixiaState.fail(404, "no video " + r.param("scid"));
        }
        List<YixiaState.Comment> all = thread(r.param("scid"), null);
        return YixiaState.ok(YixiaState.obj("total", all.size(),
                "list", shapes(r, YixiaState.page(all, r.intParam("page", 1), r.intParam("count", 10)), s.caller(r))));
    }

    /** A signed-in caller's comment on scid, or a reply in the thread of pscmtid; answers it. */
    Object commentPost(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        YixiaState.Video v = s.video(r.param("scid", ""));
        String parent = r.param("pscmtid", "");
        YixiaState.Comment answered = s.comment(parent);
        if (YixiaState.GUEST.equals(caller)) {
            return YixiaState.fail(401, "请先登录");
        } else if (v == null || !parent.isEmpty() && (answered == null || !answered.video.equals(v.id))) {
            return YixiaState.fail(404, "nothing to comment on");
        } else if (r.param("content", "").trim().isEmpty()) {
            return YixiaState.fail(400, "empty comment");
        }
        YixiaState.Comment c = new YixiaState.Comment();
        c.id = "n" + (++commentSeq);
        c.video = v.id;
        c.user = caller;
        c.text = r.param("content");
        c.created = YixiaState.now();
        s.comments.add(c);
        if (answered != null) {
            s.parents.put(c.id, s.parents.getOrDefault(answered.id, answered.id));
        }
        return YixiaState.ok(shape(r, c, caller));
    }

    /** Deletes a comment with its replies; only its writer or the video's author may. */
    Object commentDelete(StubServer.Request r) {
        YixiaState s = state();
        String caller = s.caller(r);
        YixiaState.Comment c = s.comment(r.param("scmtid", ""));
        if (c == null) {
            return YixiaState.fail(404, "no comment " + r.param("scmtid"));
        } else if (!caller.equals(c.user) && !caller.equals(s.video(c.video).author)) {
            return YixiaState.fail(403, "not your comment");
        }
        s.comments.removeIf(o -> o == c || c.id.equals(s.parents.get(o.id)));
        s.parents.values().removeIf(c.id::equals);
        s.parents.remove(c.id);
        s.commentLikes.remove(c.id);
        return YixiaState.ok(YixiaState.obj("scmtid", c.id));
    }

    /** action=post likes the comment scmtid, action=delete takes the like back. */
    Object commentLike(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Comment c = s.comment(r.param("scmtid", ""));
        if (c == null) {
            return YixiaState.fail(404, "no comment " + r.param("scmtid"));
        }
        LinkedHashSet<String> likers = s.commentLikes.computeIfAbsent(c.id, k -> new LinkedHashSet<>());
        if ("post".equals(r.param("action"))) {
            likers.add(s.caller(r));
        } else {
            likers.remove(s.caller(r));
        }
        return YixiaState.ok(YixiaState.obj("likedCnt", likers.size()));
    }

    /** CommentDetail: the thread of scmtid, newest reply first, paged, and its hot replies. */
    Object commentFeed(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Comment c = s.comment(r.param("scmtid", ""));
        if (c == null) {
            return YixiaState.fail(404, "no comment " + r.param("scmtid"));
        }
        String caller = s.caller(r);
        List<YixiaState.Comment> replies = thread(c.video, c.id);
        return YixiaState.ok(YixiaState.obj("total", replies.size(),
                "comments", shapes(r, YixiaState.page(replies, r.intParam("page", 1), r.intParam("count", 10)), caller),
                "host_comments", hot(r, replies, caller)));
    }

    /** Praise: the users who liked the comment scmtid, the latest like first, paged. */
    Object commentLikers(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Comment c = s.comment(r.param("scmtid", ""));
        if (c == null) {
            return YixiaState.fail(404, "no comment " + r.param("scmtid"));
        }
        List<String> ids = new ArrayList<>(s.commentLikes.getOrDefault(c.id, new LinkedHashSet<>()));
        Collections.reverse(ids);
        List<Object> list = new ArrayList<>();
        for (String id : YixiaState.page(ids, r.intParam("page", 1), r.intParam("count", 10))) {
            YixiaState.User u = s.users.get(id);
            if (u != null) {
                list.add(s.user(r, u));
            }
        }
        return YixiaState.ok(YixiaState.obj("total", ids.size(), "list", list));
    }

    /** A play of scid starts: its play count goes up. */
    Object play(StubServer.Request r) {
        YixiaState.Video v = state().video(r.param("scid", ""));
        if (v == null) {
            return YixiaState.fail(404, "no video " + r.param("scid"));
        }
        v.plays++;
        return YixiaState.ok(YixiaState.obj("vcnt", v.plays));
    }

    /** The caller watched scid for duration ms: it goes to the top of their history. */
    Object historyExec(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Video v = s.video(r.param("scid", ""));
        long ms = Long.parseLong(r.param("duration", "0"));
        if (v == null || ms <= 0) {
            return YixiaState.fail(404, "no watch of " + r.param("scid"));
        }
        s.watched(s.caller(r), v.id, ms);
        return YixiaState.ok(YixiaState.obj("scid", v.id, "duration", ms));
    }

    /** The caller is not interested in scid: it leaves their feeds and related videos. */
    Object disincline(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.Video v = s.video(r.param("scid", ""));
        if (v == null) {
            return YixiaState.fail(404, "no video " + r.param("scid"));
        }
        s.disinclined.computeIfAbsent(s.caller(r), k -> new java.util.HashSet<>()).add(v.id);
        return YixiaState.ok(YixiaState.obj("scid", v.id));
    }

    /** The video's comments (root null) or the replies in root's thread, newest first. */
    private List<YixiaState.Comment> thread(String video, String root) {
        YixiaState s = state();
        List<YixiaState.Comment> list = new ArrayList<>();
        for (YixiaState.Comment c : s.comments) {
            if (c.video.equals(video) && java.util.Objects.equals(root, s.parents.get(c.id))) {
                list.add(0, c);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    private int likes(YixiaState.Comment c) {
        return state().commentLikes.getOrDefault(c.id, new LinkedHashSet<>()).size();
    }

    /** The liked ones of comments, most likes first, at most 3. */
    private List<Object> hot(StubServer.Request r, List<YixiaState.Comment> comments, String caller) {
        List<YixiaState.Comment> liked = new ArrayList<>();
        for (YixiaState.Comment c : comments) {
            if (likes(c) > 0) {
                liked.add(c);
            }
        }
        liked.sort((a, b) -> likes(b) - likes(a));
        return shapes(r, liked.subList(0, Math.min(3, liked.size())), caller);
    }

    private List<Object> shapes(StubServer.Request r, List<YixiaState.Comment> comments, String caller) {
        List<Object> list = new ArrayList<>();
        for (YixiaState.Comment c : comments) {
            list.add(shape(r, c, caller));
        }
        return list;
    }

    /** Comment.Result.List: a comment as caller sees it; reply is its thread's most liked reply (empty without one). */
    private Map<String, Object> shape(StubServer.Request r, YixiaState.Comment c, String caller) {
        YixiaState s = state();
        YixiaState.User u = s.users.get(c.user);
        String parent = s.parents.get(c.id);
        List<YixiaState.Comment> replies = parent == null ? thread(c.video, c.id) : Collections.emptyList();
        List<YixiaState.Comment> byLikes = new ArrayList<>(replies);
        byLikes.sort((a, b) -> likes(b) - likes(a));
        Object reply = byLikes.isEmpty() ? YixiaState.obj("content", "", "nick", "")
                : YixiaState.obj("content", byLikes.get(0).text, "nick", s.users.get(byLikes.get(0).user).nick);
        return YixiaState.obj("scmtid", c.id, "pscmtid", parent == null ? "" : parent, "content", c.text,
                "create_time", c.created,
                "fromUser", YixiaState.obj("suid", u.id, "icon", s.avatar(r, u.id), "oldicon", s.avatar(r, u.id),
                        "nick", u.nick, "status", 1, "ext", YixiaState.obj("desc", u.desc, "area", "",
                                "gender", "f".equals(u.gender) ? 2 : 1, "cover", YixiaState.host(r) + "/yixia/img/cover/" + u.id + ".png")),
                "reply", reply, "liked", s.commentLikes.getOrDefault(c.id, new LinkedHashSet<>()).contains(caller) ? 1 : 0,
                "likedCnt", likes(c), "replyCnt", replies.size(), "weight", likes(c) + replies.size());
    }
}
