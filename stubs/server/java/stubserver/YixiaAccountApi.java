package stubserver;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The com.yixia line's accounts, answered from {@link YixiaState} (conventions there): picture
 * codes drawn for a reqid, spoken codes sent to a phone once its picture code is read right, phone
 * register and login, password reset and change, phone bind and change, third-party sign-in and
 * binding, profile and avatar edits (push reports: YixiaUserApi). A signed-in answer is an AccountInfo
 * whose token then names the user.
 */
public class YixiaAccountApi implements StubServer.Module {

    /** Seven-segment digits: bits a (top), b, c, d (bottom), e, f, g (middle). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        server.route("/1/user_phone/captcha_img.json", this::captchaImage);
        server.route("/1/user_phone/captcha_imgverify.json",
                r -> pictureCodeRight(r) ? YixiaState.ok(null) : YixiaState.fail(400, "图片验证码错误"));
        server.route("/1/user_phone/captcha_voice.json", this::voiceCode);
        server.route("/1/user_phone/register.json", this::register);
        server.route("/1/user_phone/login.json", this::login);
        server.route("/1/user_phone/resetpwd.json", this::resetPassword);
        server.route("/1/user_phone/bind.json", this::bindPhone);
        server.route("/1/user_phone/updatepwd.json", this::updatePassword);
        server.route("/1/user_phone/resetphone.json", this::resetPhone);
        server.route("/1/user_phone/unbind.json", this::unbindPhone);
        server.route("/1/sso/auth.json", this::ssoAuth);
        server.route("/1/sso/bind.json", this::ssoBind);
        server.route("/1/sso/unbind.json", this::ssoUnbind);
        server.route("/1/user/modify_info.json", this::modifyInfo);
        server.route("/1/user/modify_icon.json", this::modifyIcon);
        server.route("/yixia/img/icon/", this::icon);
    }

    @Override
    public void reset(JsonObject seed) {
        YixiaState s = state();
        s.captchas.clear();
        s.voiceCodes.clear();
        s.sso.clear();
        s.icons.clear();
    }

    private static YixiaState state() {
        return YixiaState.get();
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    // ---- codes

    /** Issues a new 4-digit code for the reqid and draws it. */
    Object captchaImage(StubServer.Request r) throws IOException {
        String code = digits(4);
        state().captchas.put(r.param("reqid", ""), code);
        BufferedImage img = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x1A3C8C));
        for (int i = 0; i < code.length(); i++) {
            int x = 14 + i * 26;
            int bits = SEGMENTS[code.charAt(i) - '0'];
            int[][] seg = {{x, 8, 16, 3}, {x + 14, 8, 3, 16}, {x + 14, 24, 3, 16}, {x, 37, 16, 3},
                    {x - 1, 24, 3, 16}, {x - 1, 8, 3, 16}, {x, 22, 16, 3}};
            for (int k = 0; k < 7; k++) {
                if ((bits >> k & 1) != 0) {
                    g.fillRect(seg[k][0], seg[k][1], seg[k][2], seg[k][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StubServer.Response(200, "image/png", out.toByteArray());
    }

    private boolean pictureCodeRight(StubServer.Request r) {
        String code = state().captchas.get(r.param("reqid", ""));
        return code != null && code.equals(r.param("captcha"));
    }

    /** With the picture code read right (and used up), sends a 6-digit code to the phone. */
    Object voiceCode(StubServer.Request r) {
        if (!pictureCodeRight(r)) {
            return YixiaState.fail(400, "图片验证码错误");
        }
        if (!r.param("phone", "").matches("\\d{11}")) {
            return YixiaState.fail(400, "手机号不正确");
        }
        state().captchas.remove(r.param("reqid"));
        state().voiceCodes.put(r.param("phone"), digits(6));
        return YixiaState.ok(null);
    }

    /** Whether code is the one last sent to phone; a right code is used up. */
    private boolean voiceCodeRight(String phone, String code) {
        String sent = state().voiceCodes.get(phone);
        if (sent == null || !sent.equals(code)) {
            return false;
        }
        state().voiceCodes.remove(phone);
        return true;
    }

    // ---- phone accounts

    Object register(StubServer.Request r) {
        YixiaState s = state();
        String phone = r.param("phone", "");
        if (s.userByPhone(phone) != null) {
            return YixiaState.fail(409, "该手机号已注册");
        }
        Object bad = badPassword(r);
        if (bad != null) {
            return bad;
        }
        if (!voiceCodeRight(phone, r.param("captcha"))) {
            return YixiaState.fail(400, "验证码错误");
        }
        YixiaState.User u = s.addUser("User " + phone.substring(Math.max(0, phone.length() - 4)));
        u.phone = phone;
        u.password = r.param("pwd");
        return YixiaState.ok(account(r, u, s.login(u.id)));
    }

    Object login(StubServer.Request r) {
        YixiaState s = state();
        YixiaState.User u = s.userByPhone(r.param("phone", ""));
        if (u == null || !r.param("pwd", "").equals(u.password)) {
            return YixiaState.fail(401, "手机号或密码错误");
        }
        return YixiaState.ok(account(r, u, s.login(u.id)));
    }

    Object resetPassword(StubServer.Request r) {
        YixiaState.User u = state().userByPhone(r.param("phone", ""));
        if (u == null) {
            return YixiaState.fail(404, "该手机号未注册");
        }
        return setPassword(r, u);
    }

    /** Binds the phone (and a password) to the signed-in user. */
    Object bindPhone(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        String phone = r.param("phone", "");
        YixiaState.User owner = state().userByPhone(phone);
        if (owner != null && owner != u) {
            return YixiaState.fail(409, "该手机号已绑定其他帐号");
        }
        Object bad = badPassword(r);
        if (bad != null) {
            return bad;
        }
        if (!voiceCodeRight(phone, r.param("captcha"))) {
            return YixiaState.fail(400, "验证码错误");
        }
        u.phone = phone;
        u.password = r.param("pwd");
        return YixiaState.ok(account(r, u, r.param("token")));
    }

    /** The signed-in user's new password, with the code sent to their phone. */
    Object updatePassword(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        return setPassword(r, u);
    }

    private Object setPassword(StubServer.Request r, YixiaState.User u) {
        Object bad = badPassword(r);
        if (bad != null) {
            return bad;
        }
        if (!voiceCodeRight(u.phone, r.param("captcha"))) {
            return YixiaState.fail(400, "验证码错误");
        }
        u.password = r.param("pwd");
        return YixiaState.ok(null);
    }

    private static Object badPassword(StubServer.Request r) {
        return r.param("pwd", "").length() < 6 ? YixiaState.fail(400, "密码至少6位") : null;
    }

    /** Moves the signed-in user from old_phone to new_phone, with the code sent to the new one. */
    Object resetPhone(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        String phone = r.param("new_phone", "");
        if (u.phone == null || !u.phone.equals(r.param("old_phone"))) {
            return YixiaState.fail(400, "原手机号不正确");
        }
        if (state().userByPhone(phone) != null) {
            return YixiaState.fail(409, "该手机号已绑定其他帐号");
        }
        if (!voiceCodeRight(phone, r.param("captcha"))) {
            return YixiaState.fail(400, "验证码错误");
        }
        u.phone = phone;
        return YixiaState.ok(null);
    }

    Object unbindPhone(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null || u.phone == null) {
            return YixiaState.fail(u == null ? 401 : 404, u == null ? "请先登录" : "未绑定手机号");
        }
        u.phone = null;
        return YixiaState.ok(null);
    }

    // ---- third-party accounts

    /** Signs in the user the third-party token is bound to, or a new user bound to it. */
    Object ssoAuth(StubServer.Request r) {
        YixiaState s = state();
        String mode = r.param("mode", "");
        String token = r.param("access_token", "");
        if (token.isEmpty()) {
            return YixiaState.fail(400, "授权信息不正确");
        }
        YixiaState.User u = ssoOwner(mode, token);
        if (u == null) {
            u = s.addUser("User " + (s.users.size() + 1));
            s.sso.computeIfAbsent(u.id, k -> new HashMap<>()).put(mode, token);
        }
        return YixiaState.ok(account(r, u, s.login(u.id)));
    }

    private YixiaState.User ssoOwner(String mode, String token) {
        for (Map.Entry<String, Map<String, String>> e : state().sso.entrySet()) {
            if (token.equals(e.getValue().get(mode))) {
                return state().users.get(e.getKey());
            }
        }
        return null;
    }

    Object ssoBind(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        String token = r.param("access_token", "");
        YixiaState.User owner = ssoOwner(r.param("mode", ""), token);
        if (token.isEmpty() || owner != null && owner != u) {
            return YixiaState.fail(409, token.isEmpty() ? "授权信息不正确" : "该帐号已绑定其他用户");
        }
        state().sso.computeIfAbsent(u.id, k -> new HashMap<>()).put(r.param("mode", ""), token);
        return YixiaState.ok(null);
    }

    Object ssoUnbind(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        Map<String, String> bound = state().sso.get(u.id);
        if (bound == null || bound.remove(r.param("mode", "")) == null) {
            return YixiaState.fail(404, "未绑定");
        }
        return YixiaState.ok(null);
    }

    // ---- profile

    Object modifyInfo(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        if (u == null) {
            return YixiaState.fail(401, "请先登录");
        }
        if (r.param("nick", "").trim().isEmpty()) {
            return YixiaState.fail(400, "昵称不能为空");
        }
        u.nick = r.param("nick").trim();
        if (r.param("desc") != null) {
            u.desc = r.param("desc");
        }
        return YixiaState.ok(account(r, u, r.param("token")));
    }

    /** Keeps the uploaded picture (form field "icon") as the user's avatar. */
    Object modifyIcon(StubServer.Request r) {
        YixiaState.User u = signedIn(r);
        byte[] icon = r.files.get("icon");
        if (u == null || icon == null || icon.length == 0) {
            return YixiaState.fail(u == null ? 401 : 400, u == null ? "请先登录" : "没有图片");
        }
        state().icons.put(u.id, icon);
        return YixiaState.ok(YixiaState.obj("icon_url", iconUrl(r, u)));
    }

    /** /yixia/img/icon/USER/VERSION.png: the avatar USER uploaded. */
    Object icon(StubServer.Request r) {
        String[] parts = r.path.split("/");
        byte[] icon = state().icons.get(parts.length > 4 ? parts[4] : "");
        return icon == null ? StubServer.Response.text(404, "no icon") : new StubServer.Response(200, "image/jpeg", icon);
    }

    private String iconUrl(StubServer.Request r, YixiaState.User u) {
        byte[] icon = state().icons.get(u.id);
        return icon == null ? state().avatar(r, u.id)
                : YixiaState.host(r) + "/yixia/img/icon/" + u.id + "/" + Integer.toHexString(Arrays.hashCode(icon)) + ".png";
    }

    // ---- shapes

    /** The user the request's token names, or null for a guest. */
    private static YixiaState.User signedIn(StubServer.Request r) {
        return state().users.get(state().caller(r));
    }

    /** AccountInfo.Result: the user as they see themselves, with the token they act under. */
    private Map<String, Object> account(StubServer.Request r, YixiaState.User u, String token) {
        YixiaState s = state();
        int works = 0;
        for (YixiaState.Video v : s.videos) {
            works += v.author.equals(u.id) ? 1 : 0;
        }
        List<Object> sso = new ArrayList<>();
        for (String mode : s.sso.getOrDefault(u.id, new HashMap<>()).keySet()) {
            sso.add(YixiaState.obj("mode", mode));
        }
        String icon = iconUrl(r, u);
        return YixiaState.obj("suid", u.id, "icon", icon, "oldicon", icon, "nick", u.nick,
                "phone", u.phone == null ? "" : u.phone, "token", token, "status", 1,
                "eventCnt", YixiaState.obj("follow", s.followed(u.id).size(), "fans", s.fans(u.id)),
                "ext", YixiaState.obj("desc", u.desc == null ? "" : u.desc, "area", "",
                        "gender", "m".equals(u.gender) ? 1 : "f".equals(u.gender) ? 2 : 0,
                        "cover", YixiaState.host(r) + "/yixia/img/cover/" + u.id + ".png"),
                "mediaCnt", YixiaState.obj("total", works, "public", works), "sso", sso);
    }
}
