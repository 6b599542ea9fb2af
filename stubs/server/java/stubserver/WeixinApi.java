package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for WeChat's sign-in service, which is not rebuilt: it lets the app's code after
 * an accepted WeChat sign-in run (WXEntryActivity; settings weixin_access_token_url and
 * weixin_user_info_url). /sns/oauth2/access_token issues a token for the code it is given (400
 * without one); /sns/userinfo answers the user of a token it issued (401 for another token). Each
 * code stands for one user: openid "wx-" + code, nickname "WeChat " + code, a picture the server
 * draws.
 */
public class WeixinApi implements StubServer.Module {

    /** Issued token → the openid of its code. */
    private final Map<String, String> tokens = new HashMap<>();
    private String base = "";

    @Override
    public void register(StubServer server) {
        base = server.base();
        server.route("/sns/oauth2/access_token", this::token);
        server.route("/sns/userinfo", this::user);
    }

    @Override
    public void reset(JsonObject seed) {
        tokens.clear();
    }

    private Object token(StubServer.Request req) {
        String code = req.param("code", "");
        if (code.isEmpty()) {
            return StubServer.Response.text(400, "code needed");
        }
        String token = "wxt" + (tokens.size() + 1);
        tokens.put(token, "wx-" + code);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("expires_in", 7200);
        answer.addProperty("openid", tokens.get(token));
        return answer;
    }

    private Object user(StubServer.Request req) {
        String openId = tokens.get(req.param("access_token", ""));
        if (openId == null) {
            return StubServer.Response.text(401, "unknown token");
        }
        JsonObject user = new JsonObject();
        user.addProperty("openid", openId);
        user.addProperty("nickname", "WeChat " + openId.substring(3));
        user.addProperty("headimgurl", base + "/yixia/img/avatar/" + openId);
        return user;
    }
}
