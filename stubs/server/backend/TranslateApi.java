// Stand-in for the text translation service (/api/trans/vip/translate on trans.api.example). It is a
// plain stand-in: no served package translates these languages, so each line's "translation" is
// the line prefixed with the target language, e.g. "[en] line". It checks the request's sign,
// MD5(appid + q + salt + key), against its copy of the app's key (baidu_new_appid / baidu_new_sk in
// src/main/res/values/strings.xml) and answers error 54001 without trans_result when it differs.
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TranslateApi {
    private static final String APP_ID = appString("baidu_new_appid", "20240101000000001");
    private static final String APP_KEY = appString("baidu_new_sk", "standInSecretKey01");
    private static volatile String key = APP_KEY;

    static void register(BackendServer server) {
        server.route("/api/trans/vip/translate", TranslateApi::translate);
    }

    /** For tests: the key this server signs with; null restores the app's key. */
    public static void setKey(String secretKey) {
        key = secretKey == null ? APP_KEY : secretKey;
    }

    private static Object translate(BackendServer.Request req) throws Exception {
        String q = req.get("q"), from = req.get("from"), to = req.get("to");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (q == null || !APP_ID.equals(req.get("appid")) || !md5(APP_ID + q + req.get("salt") + key).equals(req.get("sign"))) {
            answer.put("error_code", "54001");
            answer.put("error_msg", "Invalid Sign");
            return answer;
        }
        if (from == null || "auto".equals(from)) {
            from = q.matches("(?s).*\\p{IsHan}.*") ? "zh" : "en";
        }
        if (to == null || "auto".equals(to)) {
            to = "zh".equals(from) ? "en" : "zh";
        }
        List<Map<String, String>> results = new ArrayList<>();
        for (String line : q.split("\n")) {
            if (!line.trim().isEmpty()) {
                Map<String, String> pair = new LinkedHashMap<>();
                pair.put("src", line);
                pair.put("dst", "[" + to + "] " + line);
                results.add(pair);
            }
        }
        answer.put("from", from);
        answer.put("to", to);
        answer.put("trans_result", results);
        return answer;
    }

    private static String appString(String name, String fallback) {
        try {
            String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(xml);
            return m.find() ? m.group(1) : fallback;
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
