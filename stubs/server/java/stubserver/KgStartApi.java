package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The com.kg line's start and what its first screens send: the startup ad, the pictures of the
 * new version's intro, the page an ad opens, follows and unfollows (by the signed-in user, or by
 * the device "_udid" before anyone signed in) and video reports. The ad shown is the one of the
 * most played video; {@link #ads} and {@link #introPages} can be changed while it runs.
 */
public class KgStartApi implements StubServer.Module {

    /** An ad of the startup: which video it promotes, how long it shows, whether it can be skipped. */
    public static class Ad {
        public String id, video;
        public int seconds;
        public boolean skippable;
    }

    private static KgStartApi current;

    public final List<Ad> ads = new ArrayList<>();
    public int introPages;
    /** "videoId|contentId|reason" of each report, oldest first. */
    public final List<String> reports = new ArrayList<>();
    private String base;

    public KgStartApi() {
        current = this;
    }

    public static KgStartApi get() {
        return current;
    }

    @Override
    public void register(StubServer server) {
        base = server.base();
        server.route("/kg/startup/ad", req -> ad());
        server.route("/kg/version/intro", req -> intro());
        server.route("/kg/ad/page/", this::adPage);
        server.route("/kg/user/follow", req -> follow(req, true));
        server.route("/kg/user/unfollow", req -> follow(req, false));
        server.route("/kg/video/report", this::report);
    }

    @Override
    public void reset(JsonObject seed) {
        ads.clear();
        reports.clear();
        introPages = 3;
        KgState.Video top = null;
        for (KgState.Video v : KgState.get().videos.values()) {
            if (top == null || v.plays > top.plays) {
                top = v;
            }
        }
        if (top != null) {
            Ad ad = new Ad();
            ad.id = "ad-" + top.id;
            ad.video = top.id;
            ad.seconds = 3;
            ad.skippable = true;
            ads.add(ad);
        }
    }

    /** The first ad: its picture, the page it opens and for how many seconds it shows. */
    private Object ad() {
        JsonObject data = new JsonObject();
        if (!ads.isEmpty()) {
            Ad ad = ads.get(0);
            JsonObject o = new JsonObject();
            o.addProperty("adId", ad.id);
            o.addProperty("adType", "1");
            o.addProperty("logo", KgState.get().image("ad", ad.id));
            o.addProperty("jumpUrl", base + "/kg/ad/page/" + ad.id);
            o.addProperty("keepTime", ad.seconds);
            o.addProperty("ifSkip", ad.skippable ? 0 : 1);
            data.add("ads", o);
        }
        return KgState.ok(data);
    }

    private Object intro() {
        JsonArray urls = new JsonArray();
        for (int i = 1; i <= introPages; i++) {
            urls.add(KgState.get().image("intro", String.valueOf(i)));
        }
        JsonObject data = new JsonObject();
        data.add("imageUrls", urls);
        return KgState.ok(data);
    }

    /** The web page of an ad: the title of the video it promotes. */
    private Object adPage(StubServer.Request req) {
        String id = req.path.substring("/kg/ad/page/".length());
        for (Ad ad : ads) {
            if (ad.id.equals(id)) {
                KgState.Video v = KgState.get().videos.get(ad.video);
                String html = "<html><body><h1>" + (v == null ? ad.id : v.title) + "</h1></body></html>";
                return new StubServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.Response.text(404, "no ad " + id);
    }

    /** Follows or unfollows each known user of "userId" (comma-separated). */
    private Object follow(StubServer.Request req, boolean follow) {
        KgState state = KgState.get();
        String viewer = state.viewer(req);
        String follower = viewer != null ? viewer : "udid:" + req.param("_udid", "");
        List<String> done = new ArrayList<>();
        for (String id : req.param("userId", "").split(",")) {
            if (state.users.containsKey(id) && !id.equals(viewer)) {
                if (follow) {
                    state.follows.add(follower + ">" + id);
                } else {
                    state.follows.remove(follower + ">" + id);
                }
                done.add(id);
            }
        }
        if (done.isEmpty()) {
            return KgState.fail("E0404", "no such user");
        }
        JsonObject data = new JsonObject();
        data.add("userIds", StubServer.GSON.toJsonTree(done));
        return KgState.ok(data);
    }

    private Object report(StubServer.Request req) {
        String videoId = req.param("videoId", "");
        if (!KgState.get().videos.containsKey(videoId)) {
            return KgState.fail("E0404", "no video");
        }
        reports.add(videoId + "|" + req.param("contentId", "") + "|" + req.param("reason", ""));
        return KgState.ok(new JsonObject());
    }
}
