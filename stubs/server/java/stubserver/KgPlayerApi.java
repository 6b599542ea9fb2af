package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The com.kg line's player details, computed from {@link KgState}: writing a comment and a reply
 * (listed and counted by the comment answers from then on), supporting a comment, a comment with
 * its replies and further pages of them, a vote on a video and ignoring a video. Writing, support,
 * votes and ignoring need the signed-in viewer.
 */
public class KgPlayerApi implements StubServer.Module {

    private static final int SIZE = 10;

    @Override
    public void register(StubServer server) {
        server.route("/kg/comment/send", this::send);
        server.route("/kg/comment/reply", this::send);
        server.route("/kg/comment/support", this::support);
        server.route("/kg/comment/details", this::details);
        server.route("/kg/comment/replies", this::replies);
        server.route("/kg/video/dislike", this::dislike);
    }

    @Override
    public void reset(JsonObject seed) {
        state().dislikes.clear();
        state().commentsWritten = 0;
    }

    private static KgState state() {
        return KgState.get();
    }

    private static KgState.Comment comment(StubServer.Request req) {
        for (KgState.Comment c : state().comments) {
            if (c.id.equals(req.param("cmtId", ""))) {
                return c;
            }
        }
        return null;
    }

    /**
     * A new comment on the video, or with "cmtId" a reply under that comment (a reply names the
     * comment it is under, even when it answers a reply).
     */
    private Object send(StubServer.Request req) {
        String viewer = state().viewer(req);
        String text = req.param("comment", "").trim();
        if (viewer == null) {
            return KgState.fail("U0040", "please log in");
        }
        if (!state().videos.containsKey(req.param("videoId", "")) || text.isEmpty()) {
            return KgState.fail("E0400", "no video or no text");
        }
        KgState.Comment parent = comment(req);
        if (parent == null && !req.param("cmtId", "").isEmpty()) {
            return KgState.fail("E0404", "no comment");
        }
        KgState.Comment c = new KgState.Comment();
        c.id = "w" + (++state().commentsWritten);
        c.video = req.param("videoId");
        c.user = viewer;
        c.text = text;
        c.parent = parent == null ? null : parent.parent != null ? parent.parent : parent.id;
        c.created = System.currentTimeMillis() / 1000;
        state().comments.add(c);
        return KgState.ok(state().commentJson(c, viewer));
    }

    /** op 1 supports the comment, -1 takes the support back; answers the count. */
    private Object support(StubServer.Request req) {
        String viewer = state().viewer(req);
        KgState.Comment c = comment(req);
        if (viewer == null || c == null) {
            return KgState.fail("E0400", "no viewer or no comment");
        }
        if (req.intParam("op", 0) == 1) {
            c.supporters.add(viewer);
        } else {
            c.supporters.remove(viewer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("supportCount", c.supporters.size());
        return KgState.ok(data);
    }

    /** The comment ("comment") with the first page of its replies ("replies"), oldest first. */
    private Object details(StubServer.Request req) {
        KgState.Comment c = comment(req);
        if (c == null) {
            return KgState.fail("E0404", "no comment");
        }
        JsonObject data = replyPage(c, 1, req);
        data.add("comment", state().commentJson(c, state().viewer(req)));
        return KgState.ok(data);
    }

    private Object replies(StubServer.Request req) {
        KgState.Comment c = comment(req);
        return c == null ? KgState.fail("E0404", "no comment") : KgState.ok(replyPage(c, req.intParam("page", 1), req));
    }

    private static JsonObject replyPage(KgState.Comment parent, int page, StubServer.Request req) {
        List<KgState.Comment> list = new ArrayList<>();
        for (KgState.Comment c : state().comments) {
            if (parent.id.equals(c.parent)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((KgState.Comment c) -> c.created));
        JsonArray replies = new JsonArray();
        for (KgState.Comment c : KgState.page(list, page, req.intParam("size", SIZE))) {
            replies.add(state().commentJson(c, state().viewer(req)));
        }
        JsonObject data = new JsonObject();
        data.add("replies", replies);
        return data;
    }

    /** The viewer does not want to see the video again. */
    private Object dislike(StubServer.Request req) {
        String viewer = state().viewer(req);
        String video = req.param("videoId", "");
        if (viewer == null || !state().videos.containsKey(video)) {
            return KgState.fail("E0400", "no viewer or no video");
        }
        state().dislikes.add(viewer + ">" + video);
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        return KgState.ok(data);
    }
}
