package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The com.kg line's accounts and the lists of the mine tab, on {@link KgState}.
 * <p>
 * Accounts: an SMS code (4 digits) is issued per phone and kept in the state, where a test reads
 * it as a user reads the message; it logs in (making the account when the phone has none),
 * registers or sets the password. Password login, third-party login, the token login of
 * auto-login, profile edits with an avatar upload. An account answer is
 * {"ret": 1, "token", "userId", "nickName", "gender", "userIcon", "signature", "phone", "level",
 * "hasPassword"}; the token is the user's id, which the app sends as _uId and _token.
 * "level" is 1 while the account keeps the nickname it got when it was made.
 * <p>
 * Lists of the signed-in user (_uId): favourites and up-voted videos (the votes of the player's
 * header; each video carries the
 * "action" that deletes it from the list), messages (comments on the user's videos), likes of the
 * user's comments; feedback intake.
 */
public class KgAccountApi implements StubServer.Module {

    private static final int SIZE = 10;
    private static final int CODES_PER_PHONE = 10;
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private final Random random = new Random();
    private String base = "";

    @Override
    public void register(StubServer server) {
        base = server.base();
        server.route("/kg/account/sms_code", this::smsCode);
        server.route("/kg/account/login_by_code", this::loginByCode);
        server.route("/kg/account/login_by_password", this::loginByPassword);
        server.route("/kg/account/register", this::register);
        server.route("/kg/account/refresh", req -> account(state().users.get(req.param("_token", ""))));
        server.route("/kg/account/login_third_party", this::thirdParty);
        server.route("/kg/account/profile", this::profile);
        server.route("/kg/account/avatar/", req -> new StubServer.Response(200, "image/jpeg",
                state().avatarFiles.getOrDefault(req.path, new byte[0])));
        server.route("/kg/favorite/add", KgAccountApi::favorite);
        server.route("/kg/favorite/list", req -> marked(req, state().likes, "unfavorite"));
        server.route("/kg/favorite/delete", req -> unmark(req, state().likes, "unfavorite"));
        server.route("/kg/video/vote", KgAccountApi::vote);
        server.route("/kg/like/list", req -> marked(req, state().ups, "unlike"));
        server.route("/kg/like/delete", req -> unmark(req, state().ups, "unlike"));
        server.route("/kg/message/list", KgAccountApi::messages);
        server.route("/kg/message/likes", KgAccountApi::likeMessages);
        server.route("/kg/feedback/submit", KgAccountApi::feedback);
    }

    @Override
    public void reset(JsonObject seed) {
        KgState s = state();
        s.smsCodes.clear();
        s.smsCounts.clear();
        s.thirdPartyUsers.clear();
        s.avatars.clear();
        s.avatarFiles.clear();
        s.ups.clear();
        s.feedback.clear();
    }

    private static KgState state() {
        return KgState.get();
    }

    private static JsonObject ret() {
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        return KgState.ok(data);
    }

    private static KgState.User byPhone(String phone) {
        for (KgState.User u : state().users.values()) {
            if (phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static String defaultNick(String phone) {
        return "User" + phone.substring(phone.length() - 4);
    }

    private Object account(KgState.User u) {
        if (u == null) {
            return KgState.fail("U0040", "please log in again");
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.addProperty("token", u.id);
        data.addProperty("userId", u.id);
        data.addProperty("nickName", u.nick);
        data.addProperty("userIcon", state().avatar(u.id));
        data.addProperty("gender", u.gender);
        data.addProperty("signature", u.desc);
        data.addProperty("phone", u.phone);
        data.addProperty("level", u.phone != null && u.nick.equals(defaultNick(u.phone)) ? 1 : 2);
        data.addProperty("hasPassword", u.password != null);
        return KgState.ok(data);
    }

    private KgState.User newUser(String phone, String nick) {
        KgState.User u = new KgState.User();
        int n = state().users.size() + 1;
        while (state().users.containsKey("u" + n)) {
            n++;
        }
        u.id = "u" + n;
        u.phone = phone;
        u.nick = nick;
        u.desc = "";
        state().users.put(u.id, u);
        return u;
    }

    private Object smsCode(StubServer.Request req) {
        String phone = req.param("phone", "");
        if (!PHONE.matcher(phone).matches()) {
            return KgState.fail("U0020", "params error");
        }
        int sent = state().smsCounts.getOrDefault(phone, 0);
        if (sent >= CODES_PER_PHONE) {
            return KgState.fail("U0022", "too many codes for this number today");
        }
        state().smsCounts.put(phone, sent + 1);
        state().smsCodes.put(phone, String.format("%04d", random.nextInt(10000)));
        return ret();
    }

    /** Whether code is the one sent to phone; a right code is used up. */
    private static boolean codeMatches(String phone, String code) {
        if (code.isEmpty() || !code.equals(state().smsCodes.get(phone))) {
            return false;
        }
        state().smsCodes.remove(phone);
        return true;
    }

    private Object loginByCode(StubServer.Request req) {
        String phone = req.param("phone", "");
        if (!codeMatches(phone, req.param("code", ""))) {
            return KgState.fail("U0023", "wrong code");
        }
        KgState.User u = byPhone(phone);
        return account(u != null ? u : newUser(phone, defaultNick(phone)));
    }

    private Object loginByPassword(StubServer.Request req) {
        KgState.User u = byPhone(req.param("phone", ""));
        if (u == null) {
            return KgState.fail("U0030", "this number has no account");
        }
        if (u.password == null || !u.password.equals(req.param("password"))) {
            return KgState.fail("U0031", "wrong password");
        }
        return account(u);
    }

    /** Registers the phone with the password, or sets the password of the phone's account. */
    private Object register(StubServer.Request req) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (password.length() < 6 || password.length() > 20) {
            return KgState.fail("U0024", "the password needs 6 to 20 characters");
        }
        if (!codeMatches(phone, req.param("code", ""))) {
            return KgState.fail("U0023", "wrong code");
        }
        KgState.User u = byPhone(phone);
        if (u == null) {
            u = newUser(phone, defaultNick(phone));
        }
        u.password = password;
        return account(u);
    }

    private Object thirdParty(StubServer.Request req) {
        String key = req.param("source", "") + ":" + req.param("openId", "");
        if (req.param("openId", "").isEmpty()) {
            return KgState.fail("U0020", "params error");
        }
        KgState.User u = state().users.get(state().thirdPartyUsers.get(key));
        if (u == null) {
            u = newUser(null, req.param("nickName", "User"));
            state().thirdPartyUsers.put(key, u.id);
        }
        return account(u);
    }

    /** New nickname (an empty one keeps the old), signature, and avatar when a file comes. */
    private Object profile(StubServer.Request req) {
        KgState.User u = state().users.get(req.param("_token", ""));
        if (u == null) {
            return KgState.fail("U0040", "please log in again");
        }
        String nick = req.param("nickName", "");
        if (nick.length() > 20) {
            return KgState.fail("U0025", "the nickname is too long");
        }
        if (!nick.isEmpty()) {
            u.nick = nick;
        }
        if (req.param("signature") != null) {
            u.desc = req.param("signature");
        }
        byte[] picture = req.files.get("userIcon");
        if (picture != null) {
            String path = "/kg/account/avatar/" + u.id + "-" + (state().avatarFiles.size() + 1) + ".jpg";
            state().avatarFiles.put(path, picture);
            state().avatars.put(u.id, base + path);
        }
        return account(u);
    }

    private static Object favorite(StubServer.Request req) {
        String viewer = state().viewer(req);
        String video = req.param("videoId", "");
        if (viewer == null) {
            return KgState.fail("U0040", "please log in");
        }
        if (!state().videos.containsKey(video)) {
            return KgState.fail("E0404", "no video");
        }
        state().likes.add(viewer + ">" + video);
        return ret();
    }

    /** op 1 votes the video up (it joins the liked list), -1 takes that back; down votes are not kept. */
    private static Object vote(StubServer.Request req) {
        String viewer = state().viewer(req);
        String video = req.param("videoId", "");
        if (viewer == null) {
            return KgState.fail("U0040", "please log in");
        }
        if (!state().videos.containsKey(video)) {
            return KgState.fail("E0404", "no video");
        }
        if ("1".equals(req.param("op"))) {
            state().ups.add(viewer + ">" + video);
        } else if ("-1".equals(req.param("op"))) {
            state().ups.remove(viewer + ">" + video);
        }
        return ret();
    }

    /** The viewer's marked videos, newest first, each with the action that deletes it. */
    private static Object marked(StubServer.Request req, Set<String> marks, String action) {
        String viewer = state().viewer(req);
        List<KgState.Video> list = new ArrayList<>();
        for (KgState.Video v : state().videos.values()) {
            if (viewer != null && marks.contains(viewer + ">" + v.id)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparingLong((KgState.Video v) -> -v.created));
        JsonArray videos = new JsonArray();
        for (KgState.Video v : KgState.page(list, req.intParam("page", 1), req.intParam("size", SIZE))) {
            JsonObject item = state().feedItemJson(v, viewer);
            item.getAsJsonObject("video").addProperty("action", action);
            videos.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("videos", videos);
        return KgState.ok(data);
    }

    /** Each form field named by a video, whose value is the list's action, takes that video off. */
    private static Object unmark(StubServer.Request req, Set<String> marks, String action) {
        String viewer = state().viewer(req);
        if (viewer == null) {
            return KgState.fail("U0040", "please log in");
        }
        int removed = 0;
        for (Map.Entry<String, String> e : req.params.entrySet()) {
            if (action.equals(e.getValue()) && marks.remove(viewer + ">" + e.getKey())) {
                removed++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("ret", 1);
        data.addProperty("count", removed);
        return KgState.ok(data);
    }

    private static JsonObject messagePage(List<JsonObject> messages, StubServer.Request req) {
        JsonArray page = new JsonArray();
        for (JsonObject m : KgState.page(messages, req.intParam("page", 1), req.intParam("size", SIZE))) {
            page.add(m);
        }
        JsonObject data = new JsonObject();
        data.add("messages", page);
        return KgState.ok(data);
    }

    /** Others' comments on the viewer's videos, newest first. */
    private static Object messages(StubServer.Request req) {
        String viewer = state().viewer(req);
        List<KgState.Comment> list = new ArrayList<>();
        for (KgState.Comment c : state().comments) {
            KgState.Video v = state().videos.get(c.video);
            if (viewer != null && v != null && viewer.equals(v.author) && !viewer.equals(c.user)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingLong((KgState.Comment c) -> -c.created));
        List<JsonObject> messages = new ArrayList<>();
        for (KgState.Comment c : list) {
            JsonObject m = state().commentJson(c, viewer);
            m.addProperty("type", "comment");
            messages.add(m);
        }
        return messagePage(messages, req);
    }

    /** Who supported which comment of the viewer's, one message each. */
    private static Object likeMessages(StubServer.Request req) {
        String viewer = state().viewer(req);
        List<JsonObject> messages = new ArrayList<>();
        for (KgState.Comment c : state().comments) {
            if (viewer == null || !viewer.equals(c.user)) {
                continue;
            }
            for (String supporter : c.supporters) {
                KgState.User u = state().users.get(supporter);
                JsonObject m = state().commentJson(c, viewer);
                m.addProperty("type", "like");
                m.addProperty("userId", supporter);
                m.addProperty("nickName", u == null ? null : u.nick);
                m.addProperty("userIcon", state().avatar(supporter));
                messages.add(m);
            }
        }
        return messagePage(messages, req);
    }

    private static Object feedback(StubServer.Request req) {
        String content = req.param("content", "");
        if (content.trim().isEmpty()) {
            return KgState.fail("E0400", "no feedback");
        }
        state().feedback.add(new String[]{content, req.param("contact", "")});
        return ret();
    }
}
