package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's event server that RqGame's ApiClient posts to (the game's server, not
 * rebuilt). POST /api/v1/register gives a device it has not seen a new pid and a known device its
 * pid back; POST /api/v1/event records the event for its pid, in the order received.
 */
public class GameApiServer extends LoopbackServer {
    private final Map<String, Integer> pids = new HashMap<>();
    private final Map<Integer, List<String>> events = new HashMap<>();
    private int registrations;

    public GameApiServer(int port) {
        super(port);
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject request = new JSONObject(new String(body(exchange), StandardCharsets.UTF_8));
            if (path.equals("/api/v1/register")) {
                registrations++;
                String device = request.optString("oaid");
                if (device.isEmpty()) device = request.optString("androidid") + "|" + request.optString("imei");
                Integer pid = pids.get(device);
                if (pid != null) {
                    replyJson(exchange, 200, "{\"msg\":\"反查记录\",\"data\":{\"pid\":" + pid + "}}");
                    return;
                }
                pid = 1000 + pids.size() + 1;
                pids.put(device, pid);
                events.put(pid, new ArrayList<>());
                replyJson(exchange, 200, "{\"msg\":\"创建记录\",\"ActiveStatus\":1,\"data\":{\"pid\":" + pid + "}}");
            } else if (path.equals("/api/v1/event")) {
                List<String> list = events.get(request.optInt("pid"));
                if (list == null) {
                    replyJson(exchange, 400, "{\"code\":1,\"msg\":\"未知pid\"}");
                    return;
                }
                list.add(request.getString("event") + "=" + request.getString("value"));
                replyJson(exchange, 200, "{\"code\":0,\"msg\":\"ok\"}");
            } else {
                replyJson(exchange, 404, "{\"code\":1,\"msg\":\"未知接口\"}");
            }
        } catch (JSONException e) {
            replyJson(exchange, 400, "{\"code\":1,\"msg\":\"请求格式错误\"}");
        }
    }

    /** The events recorded for a pid, each as "event=value", in the order they arrived. */
    public synchronized List<String> events(int pid) {
        List<String> list = events.get(pid);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** How many registration requests arrived. */
    public synchronized int registrations() {
        return registrations;
    }
}
