// Stand-in for the account (sign-in) server at https://dev.api.example/client/user/ (HTTPS only):
// accounts kept in memory, each an e-mail name and its password. Answers {code: "0" on success, other
// codes, msg}.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountApi {

    private static final Map<String, String> accounts = new ConcurrentHashMap<>();

    static void register(BackendServer server) {
        server.secureRoute("/client/user/register.do", req -> {
            String name = req.get("username"), pwd = req.get("password");
            if (isEmpty(name) || isEmpty(pwd)) {
                return answer("1", "账号和密码不能为空");
            }
            return accounts.putIfAbsent(name, pwd) == null ? answer("0", "注册成功") : answer("2", "该账号已被注册");
        });
        server.secureRoute("/client/user/login.do", req -> {
            String pwd = accounts.get(String.valueOf(req.get("username")));
            if (pwd == null) {
                return answer("3", "账号不存在");
            }
            return pwd.equals(req.get("password")) ? answer("0", "登录成功") : answer("4", "密码错误");
        });
        server.secureRoute("/client/user/delete.do", req ->
                accounts.remove(String.valueOf(req.get("username"))) != null ? answer("0", "注销成功") : answer("3", "账号不存在"));
    }

    /** For tests: whether the account exists. */
    public static boolean exists(String name) {
        return accounts.containsKey(name);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> answer(String code, String msg) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }
}
