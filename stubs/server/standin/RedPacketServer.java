package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the red-packet server (the game's server, not rebuilt): POST /wx/v1 with a JSON body,
 * or with its UTF-8 bytes XORed with (length + i + encryptKey) as an octet stream, which is
 * answered as {"0":n0,"1":n1,...} with n_i = byte_i ^ (decryptKey + i). Players live in memory.
 */
public class RedPacketServer extends LoopbackServer {
    /** Withdraw degrees: cash (in fen), login days, videos and level needed. */
    private static final int[][] DEGREES = {{30, 1, 0, 0}, {100, 2, 5, 10}, {500, 5, 20, 50}};

    private final int encryptKey;
    private final int decryptKey;
    private final Map<Integer, JSONObject> players = new HashMap<>();
    private final Map<String, Integer> openIds = new HashMap<>();
    private final Map<Integer, JSONArray> withdrawals = new HashMap<>();

    public RedPacketServer(int port, int encryptKey, int decryptKey) {
        super(port);
        this.encryptKey = encryptKey;
        this.decryptKey = decryptKey;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        byte[] data = body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean encrypted = type != null && type.startsWith("application/octet-stream");
        if (!exchange.getRequestURI().getPath().equals("/wx/v1")) {
            replyJson(exchange, 404, "{\"ec\":404}");
            return;
        }
        String answer = answer(encrypted ? decrypt(data, encryptKey) : new String(data, "UTF-8"));
        replyJson(exchange, 200, encrypted ? encrypt(answer, decryptKey) : answer);
    }

    /** The request text as the client encrypted it (UTF-8). */
    public static String decrypt(byte[] data, int key) {
        byte[] text = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            text[i] = (byte) (data[i] ^ (data.length + i + key));
        }
        return new String(text, StandardCharsets.UTF_8);
    }

    /** The answer as the client decrypts it: its UTF-8 bytes, each XORed. */
    public static String encrypt(String answer, int key) {
        byte[] text = answer.getBytes(StandardCharsets.UTF_8);
        JSONObject out = new JSONObject();
        try {
            for (int i = 0; i < text.length; i++) {
                out.put(String.valueOf(i), (text[i] & 0xFF) ^ (key + i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return out.toString();
    }

    private String answer(String text) {
        try {
            JSONObject request = new JSONObject(text);
            String action = request.getString("action");
            if (action.equals("login")) {
                int id = request.optInt("playerid");
                if (id == 0 || !players.containsKey(id)) {
                    id = id == 0 ? 10000 + players.size() + 1 : id;
                    players.put(id, new JSONObject().put("videonum", 0).put("totalcash", 0).put("maxlevel", 0));
                }
                return "{\"ec\":0,\"playerid\":" + id + "}";
            }
            int id = request.getInt("playerid");
            JSONObject player = players.get(id);
            if (player == null) return "{\"ec\":3,\"msg\":\"玩家不存在\"}";
            switch (action) {
                case "bindopenid": {
                    String openId = request.getString("openid");
                    Integer owner = openIds.get(openId);
                    if (owner != null && owner != id) return "{\"ec\":0,\"oldplayerid\":" + owner + "}";
                    openIds.put(openId, id);
                    return "{\"ec\":0}";
                }
                case "updateplayerdata": {
                    JSONObject info = new JSONObject(request.getString("info"));
                    for (java.util.Iterator<String> keys = info.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        player.put(key, info.get(key));
                    }
                    if ("videonum".equals(request.optString("event"))) {
                        player.put("videonum", player.getInt("videonum") + 1);
                    }
                    return "{\"ec\":0}";
                }
                case "getplayerdata": {
                    JSONArray keys = new JSONArray(request.getString("info"));
                    JSONObject data = new JSONObject();
                    for (int i = 0; i < keys.length(); i++) {
                        data.put(keys.getString(i), player.opt(keys.getString(i)));
                    }
                    return new JSONObject().put("ec", 0).put("data", data).toString();
                }
                case "getWithdrawConfig": {
                    JSONObject config = new JSONObject();
                    for (int i = 0; i < DEGREES.length; i++) {
                        config.put(String.valueOf(i + 1), new JSONObject().put("cash", DEGREES[i][0])
                                .put("logindaylimit", DEGREES[i][1]).put("videonumlimiit", DEGREES[i][2])
                                .put("levellimit", DEGREES[i][3]));
                    }
                    return new JSONObject().put("ec", 0).put("withdrawConfig", config.toString()).toString();
                }
                case "withdraw": {
                    int degree = request.optInt("degree");
                    String openId = request.optString("openid");
                    if (degree < 1 || degree > DEGREES.length) return "{\"ec\":4,\"msg\":\"提现档位不存在\"}";
                    if (openId.isEmpty()) return "{\"ec\":5,\"msg\":\"未绑定微信\"}";
                    JSONObject record = new JSONObject().put("degree", degree).put("cash", DEGREES[degree - 1][0]).put("openid", openId);
                    withdrawals.computeIfAbsent(id, k -> new JSONArray()).put(record);
                    return new JSONObject().put("ec", 0).put("cash", DEGREES[degree - 1][0]).toString();
                }
                case "withdrawrecord": {
                    JSONArray records = withdrawals.get(id);
                    return new JSONObject().put("ec", 0).put("record", records == null ? new JSONArray() : records).toString();
                }
                default:
                    return "{\"ec\":1,\"msg\":\"未知action\"}";
            }
        } catch (JSONException e) {
            return "{\"ec\":2,\"msg\":\"请求格式错误\"}";
        }
    }
}
