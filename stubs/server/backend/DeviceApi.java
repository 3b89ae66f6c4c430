// Stand-in for the vendor backend's device part (the vendor SDK's server): registration, update
// info, login check, OSS parameters and the AI key list and usage. Seeded from backend-data.json;
// what changes (devices, switches, key usage) lives in memory.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DeviceApi {

    private static final String DATA = "stubs/server/backend/backend-data.json";
    private static JsonObject data;
    private static final Set<String> devices = new LinkedHashSet<>();

    static {
        reset();
    }

    private DeviceApi() {
    }

    static void register(BackendServer server) {
        server.route("/app/system.register", req -> {
            String device = req.get("device");
            if (device == null || device.isEmpty()) {
                return result(false, "缺少设备号", null);
            }
            synchronized (DeviceApi.class) {
                devices.add(device);
            }
            return result(true, "处理成功", null);
        });
        server.route("/app/system.update", DeviceApi::update);
        server.route("/app/user.check_login", req -> {
            String user = req.get("user_id");
            return user == null || user.isEmpty() ? result(false, "未登录", null) : result(true, "处理成功", null);
        });
        server.route("/app/system.ali_oss", req -> {
            JsonObject oss;
            synchronized (DeviceApi.class) {
                oss = data.getAsJsonObject("oss").deepCopy();
            }
            oss.addProperty("dir", req.get("pkg") + "/" + req.get("device") + "/");
            return result(true, "处理成功", oss);
        });
        server.route("/app/baidu.get_aikey_list", req -> {
            List<Map<String, Object>> keys = new ArrayList<>();
            synchronized (DeviceApi.class) {
                for (JsonElement e : data.getAsJsonArray("aikeys")) {
                    JsonObject key = e.getAsJsonObject();
                    if (key.get("category").getAsString().equals(req.get("category"))) {
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("id", key.get("id").getAsInt());
                        item.put("day_count", key.get("day_count").getAsInt());
                        item.put("free_count", key.get("free_count").getAsInt());
                        keys.add(item);
                    }
                }
            }
            return result(true, "处理成功", keys);
        });
        server.route("/app/baidu.add_aikey_count", req -> {
            int count;
            JsonObject key;
            try {
                count = Integer.parseInt(req.get("count"));
                key = aiKey(Integer.parseInt(req.get("id")));
            } catch (RuntimeException e) {
                return result(false, "参数有误", null);
            }
            if (key == null || count < 0) {
                return result(false, "参数有误", null);
            }
            synchronized (DeviceApi.class) {
                key.addProperty("day_count", key.get("day_count").getAsInt() + count);
            }
            return result(true, "处理成功", null);
        });
    }

    /** Goods, switches, contract, config and share url from the data, and the device's membership: unpaid. */
    private static synchronized Object update(BackendServer.Request req) {
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("balance", 0.0);
        vip.put("viplevel", "");
        vip.put("count", 0);
        vip.put("time", "");
        vip.put("isout", true);
        vip.put("viptag", "");
        vip.put("ctime", "");
        Map<String, Object> answer = result(true, "处理成功", null);
        answer.remove("data");
        answer.put("vip", vip);
        answer.put("swt", data.get("switches").deepCopy());
        answer.put("gds", data.get("goods").deepCopy());
        answer.put("contract", data.get("contract").deepCopy());
        answer.put("config", data.get("config").deepCopy());
        answer.put("share_url", data.get("share_url").getAsString());
        return answer;
    }

    private static Map<String, Object> result(boolean ok, String msg, Object payload) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("issucc", ok);
        answer.put("msg", msg);
        answer.put("code", "");
        answer.put("data", payload);
        return answer;
    }

    private static synchronized JsonObject aiKey(int id) {
        for (JsonElement e : data.getAsJsonArray("aikeys")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- helpers for tests ----

    /** Device ids that system.register has seen. */
    public static synchronized Set<String> registeredDevices() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(devices));
    }

    /** Sets val1 of a switch (adding the switch when it is missing). */
    public static synchronized void setSwitch(String code, int val1) {
        JsonArray switches = data.getAsJsonArray("switches");
        for (JsonElement e : switches) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                e.getAsJsonObject().addProperty("val1", val1);
                return;
            }
        }
        JsonObject swt = new JsonObject();
        swt.addProperty("name", code);
        swt.addProperty("code", code);
        swt.addProperty("val1", val1);
        swt.addProperty("val2", "");
        switches.add(swt);
    }

    /** The day_count of an AI key, or -1 when there is no such key. */
    public static int aiKeyDayCount(int id) {
        JsonObject key = aiKey(id);
        return key == null ? -1 : key.get("day_count").getAsInt();
    }

    /** Back to the data file: no devices registered, switches and key usage as seeded. */
    public static synchronized void reset() {
        try {
            data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
        devices.clear();
    }
}
