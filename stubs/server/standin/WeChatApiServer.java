package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for WeChat's web API (a sign-in service, not rebuilt). authorize plays the WeChat app's
 * part and issues a one-time code for a user; GET /sns/oauth2/access_token trades an issued code for
 * an openid and access_token (any other code gets WeChat's error object); GET /sns/userinfo answers
 * nickname, headimgurl and sex for a valid token. client() sends api.weixin.qq.com here.
 */
public class WeChatApiServer extends LoopbackServer {
    private final Map<String, JSONObject> codes = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    public WeChatApiServer(int port) {
        super(port);
    }

    /** The user agrees in the WeChat app: a code for this user that the game can trade once. */
    public synchronized String authorize(String openId, String nickname, String headImgUrl, int sex) {
        String code = "code-" + UUID.randomUUID();
        try {
            codes.put(code, new JSONObject().put("openid", openId).put("nickname", nickname)
                    .put("headimgurl", headImgUrl).put("sex", sex));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return code;
    }

    /** A client whose requests to WeChat's web API reach this server instead. */
    public OkHttpClient client() {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (url.host().equals("api.weixin.qq.com")) {
                url = url.newBuilder().scheme("http").host("127.0.0.1").port(port()).build();
            }
            return chain.proceed(chain.request().newBuilder().url(url).build());
        }).build();
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/sns/oauth2/access_token")) {
                JSONObject user = codes.remove(String.valueOf(query.get("code")));
                if (user == null) {
                    replyJson(exchange, 200, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
                    return;
                }
                String token = "token-" + UUID.randomUUID();
                tokens.put(token, user);
                replyJson(exchange, 200, new JSONObject().put("access_token", token).put("expires_in", 7200)
                        .put("refresh_token", "refresh-" + token).put("openid", user.getString("openid"))
                        .put("scope", "snsapi_userinfo").toString());
            } else if (path.equals("/sns/userinfo")) {
                JSONObject user = tokens.get(String.valueOf(query.get("access_token")));
                if (user == null || !user.getString("openid").equals(query.get("openid"))) {
                    replyJson(exchange, 200, "{\"errcode\":40001,\"errmsg\":\"invalid credential, access_token is invalid\"}");
                    return;
                }
                replyJson(exchange, 200, user.toString());
            } else {
                replyJson(exchange, 404, "{\"errcode\":404,\"errmsg\":\"not found\"}");
            }
        } catch (JSONException e) {
            replyJson(exchange, 500, "{\"errcode\":-1,\"errmsg\":\"system error\"}");
        }
    }
}
