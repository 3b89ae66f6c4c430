// Stand-in for the vendor backend's feedback service: each device's feedback kept in memory
// (status 0 new, 1 answered again by the user, 2 replied by staff, 99 solved), its pictures
// stored and served back by URL through this same server.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FeedbackApi {
    static final class Image {
        String path;
    }

    static final class Reply {
        int id, type;
        String describe, staff, addtime;
        List<Image> img = new ArrayList<>();
    }

    static final class Item {
        int id, status;
        String addtime, type, title, describe;
        List<Image> img = new ArrayList<>();
        List<Reply> replys = new ArrayList<>();
    }

    private static final Map<String, List<Item>> byDevice = new HashMap<>();
    private static final Map<Integer, byte[]> pictures = new HashMap<>();
    private static int nextId = 1;

    static void register(BackendServer server) {
        server.route("/app/feedback.list", FeedbackApi::list);
        server.route("/app/feedback.add", FeedbackApi::add);
        server.route("/app/feedback.detail", req -> find(req));
        server.route("/app/feedback.reply", req -> change(req, 1, req.get("describe")));
        server.route("/app/feedback.solve", req -> change(req, 99, null));
        server.route("/app/feedback.image", req -> {
            synchronized (FeedbackApi.class) {
                byte[] bytes = pictures.get(Integer.valueOf(req.get("id")));
                return bytes == null ? null : new BackendServer.Raw(bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
            }
        });
    }

    /** Forgets all feedback and pictures. */
    public static synchronized void reset() {
        byDevice.clear();
        pictures.clear();
    }

    /** A staff member answers feedback {@code id}: it becomes "replied" (2). */
    public static synchronized void staffReply(int id, String text) {
        for (List<Item> items : byDevice.values()) {
            for (Item item : items) {
                if (item.id == id) addReply(item, 2, text).staff = "客服";
            }
        }
    }

    private static synchronized List<Item> items(BackendServer.Request req) {
        return byDevice.computeIfAbsent(String.valueOf(req.get("device")), k -> new ArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> result(boolean ok, String msg) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("issucc", ok);
        map.put("msg", msg);
        return map;
    }

    /** Newest first, page by page (page from 1). */
    private static synchronized Object list(BackendServer.Request req) {
        List<Item> items = items(req);
        int limit = Integer.parseInt(req.get("limit")), from = (Integer.parseInt(req.get("page")) - 1) * limit;
        List<Item> page = new ArrayList<>();
        for (int i = items.size() - 1 - from; i >= 0 && page.size() < limit; i--) page.add(items.get(i));
        Map<String, Object> map = result(true, "ok");
        map.put("items", page);
        return map;
    }

    /** type, title, describe, and imgs: base64 pictures joined by commas. */
    private static synchronized Object add(BackendServer.Request req) {
        String title = req.get("title"), describe = req.get("describe");
        if (title == null || title.trim().isEmpty() || describe == null || describe.trim().isEmpty()) {
            return result(false, "标题和内容不能为空");
        }
        Item item = new Item();
        item.id = nextId++;
        item.addtime = now();
        item.type = req.get("type");
        item.title = title;
        item.describe = describe;
        String imgs = req.get("imgs");
        if (imgs != null && !imgs.isEmpty()) {
            for (String base64 : imgs.split(",")) {
                pictures.put(nextId, Base64.getDecoder().decode(base64));
                Image image = new Image();
                image.path = "http://app.vendor.example/app/feedback.image?id=" + nextId++;
                item.img.add(image);
            }
        }
        items(req).add(item);
        return result(true, "提交成功");
    }

    private static synchronized Item find(BackendServer.Request req) {
        for (Item item : items(req)) {
            if (String.valueOf(item.id).equals(req.get("id"))) return item;
        }
        return null;
    }

    private static Reply addReply(Item item, int type, String text) {
        Reply reply = new Reply();
        reply.id = nextId++;
        reply.type = type;
        reply.describe = text;
        reply.addtime = now();
        item.replys.add(reply);
        item.status = type; // 1: waiting for staff again, 2: replied
        return reply;
    }

    /** The user's reply (status 1) or "solved" (99) on one of the device's own feedback. */
    private static synchronized Object change(BackendServer.Request req, int status, String text) {
        Item item = find(req);
        if (item == null || item.status == 99) return result(false, "反馈不存在或已解决");
        if (status == 99) {
            item.status = 99;
        } else if (text == null || text.trim().isEmpty()) {
            return result(false, "回复内容不能为空");
        } else {
            addReply(item, 1, text);
        }
        return result(true, "ok");
    }
}
