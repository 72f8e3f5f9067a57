// Stand-in server area: the account service (check, verify codes, register, log in, reset the
// password, profile edits, delete, invitation codes). Social sign-in (user_oauth) is a sign-in
// service and always refuses. Users live in StandInServer.users.
package standin.server;

import static standin.server.StandInServer.failure;
import static standin.server.StandInServer.str;
import static standin.server.StandInServer.success;
import static standin.server.StandInServer.users;

import com.google.gson.JsonObject;
import com.talrolio.android.nil_release.net.bean.UserInfoBean;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

final class AccountRoutes {
    private static final AtomicInteger nextId = new AtomicInteger(1000);
    private static final Random random = new Random();

    static void register() {
        // ret true: the account is free to register
        StandInServer.route("m/check_register/", (b, q) -> {
            String account = notEmpty(str(b, "user_email")) ? str(b, "user_email") : str(b, "user_tel");
            return users.containsKey(String.valueOf(account)) ? failure("account registered") : success(null);
        });
        StandInServer.Route sendCode = (b, q) -> {
            String account = str(b, "user_accout");
            if (!notEmpty(account)) return failure("no account");
            // flog 1: for a new account; else for an existing one (reset, delete)
            if (!"1".equals(str(b, "flog")) && !users.containsKey(account)) return failure("account not registered");
            StandInServer.codes.put(account, String.valueOf(100000 + random.nextInt(900000)));
            return success(null);
        };
        StandInServer.route("m/user_sendcode_email/", sendCode);
        StandInServer.route("m/user_sendcode_tel/", sendCode);
        StandInServer.route("m/user_sendcode/", sendCode);
        StandInServer.route("m/user_checkcode/", (b, q) -> {
            String code = StandInServer.codes.get(String.valueOf(str(b, "user_accout")));
            return code != null && code.equals(str(b, "code")) ? success(null) : failure("wrong code");
        });
        StandInServer.route("m/user_register/", (b, q) -> {
            String account = str(b, "user_accout");
            String password = str(b, "user_password");
            if (!notEmpty(account) || !notEmpty(password)) return failure("empty account or password");
            if (users.containsKey(account)) return failure("account registered");
            UserInfoBean u = new UserInfoBean();
            u.id = String.valueOf(nextId.incrementAndGet());
            u.user_id = u.id;
            u.user_accout = account;
            u.user_password = password;
            u.user_name = account;
            u.user_email = "1".equals(str(b, "flog")) ? account : "None";
            u.user_tel = "1".equals(str(b, "flog")) ? "None" : account;
            u.user_sex = "0";
            u.token = Long.toHexString(random.nextLong());
            u.invitation_code = String.valueOf(1000000000L + (random.nextInt() & 0x7fffffff) % 900000000L);
            String inviter = str(b, "invitation_code");
            for (UserInfoBean other : users.values()) {
                if (inviter != null && inviter.equals(other.invitation_code)) {
                    other.inviter_sum++;
                }
            }
            users.put(account, u);
            return success(view(u));
        });
        StandInServer.route("m/user_login/", (b, q) -> {
            UserInfoBean u = users.get(String.valueOf(str(b, "user_accout")));
            // the password is compared as the app sends it (MD5)
            if (u == null || u.user_password == null || !u.user_password.equals(str(b, "user_password"))) {
                return failure("wrong account or password");
            }
            return success(view(u));
        });
        StandInServer.route("m/user_oauth/", (b, q) -> failure("social sign-in is not available"));
        StandInServer.route("m/user_backpwd/", (b, q) -> {
            UserInfoBean u = users.get(String.valueOf(str(b, "user_accout")));
            String password = str(b, "user_newpassword");
            if (u == null || !notEmpty(password)) return failure("account not registered");
            if ("1".equals(str(b, "flag"))) { // the private-folder password
                StandInServer.folderPasswords.put(u.user_accout, password);
                return success(null);
            }
            String code = StandInServer.codes.get(u.user_accout);
            if (code == null || !code.equals(str(b, "code"))) return failure("wrong code");
            u.user_password = password;
            return success(view(u));
        });
        StandInServer.route("m/user_delete/", (b, q) -> {
            UserInfoBean u = signedIn(b, "id");
            if (u == null) return expired();
            users.remove(u.user_accout);
            return success(null);
        });
        StandInServer.route("m/user_update_name/", (b, q) -> update(b, u -> u.user_name = str(b, "user_name")));
        StandInServer.route("m/user_update_sex/", (b, q) -> update(b, u -> u.user_sex = str(b, "user_sex")));
        StandInServer.route("m/user_update_age/", (b, q) -> update(b, u -> u.user_age = b.get("user_age").getAsInt()));
        StandInServer.route("m/m_upload_avatar/", (b, q) -> {
            UserInfoBean u = signedIn(b, "id");
            if (u == null) return expired();
            u.user_avatar_app = StandInServer.start() + "/avatar/" + u.id + ".png";
            Map<String, Object> m = success(view(u));
            m.put("error", u.user_avatar_app); // the app takes the new avatar's address from "error"
            return m;
        });
        StandInServer.route("m/get_inviter_name/", (b, q) -> {
            String code = str(b, "invitation_code");
            for (UserInfoBean u : users.values()) {
                if (code != null && code.equals(u.invitation_code)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("user__user_name", u.user_name);
                    data.put("invitation_code", code);
                    return success(data);
                }
            }
            return failure("no such invitation code");
        });
        // the private files kept on the server: none
        StandInServer.route("m/get_encrypt_content/", (b, q) -> failure("no data"));
    }

    interface Edit {
        void apply(UserInfoBean u);
    }

    private static Object update(JsonObject b, Edit edit) {
        UserInfoBean u = signedIn(b, "id");
        if (u == null) return expired();
        edit.apply(u);
        return success(view(u));
    }

    /** The user named by the id field whose token matches, else null. */
    static UserInfoBean signedIn(JsonObject b, String idField) {
        UserInfoBean u = StandInServer.userById(str(b, idField));
        String token = str(b, "token");
        return u != null && u.token != null && u.token.equals(token) ? u : null;
    }

    /** sso 0: the session is gone. */
    static Map<String, Object> expired() {
        Map<String, Object> m = failure("login expired");
        m.put("sso", 0);
        return m;
    }

    /** The user as the server answers it: without the password. */
    static UserInfoBean view(UserInfoBean u) {
        UserInfoBean copy = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(u), UserInfoBean.class);
        copy.user_password = null;
        return copy;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
