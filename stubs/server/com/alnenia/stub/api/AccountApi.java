package com.alnenia.stub.api;

import com.alnenia.stub.api.ApiServer.Req;
import com.alnenia.stub.api.Users.User;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.alnenia.stub.api.ApiServer.fail;
import static com.alnenia.stub.api.ApiServer.map;

/**
 * Stand-in API, account area: log in, sign up, password reset and change, profile, overview,
 * uploads, account deletion, feedback, settings, device tokens, badges, version and receipts.
 */
class AccountApi {
    /** A password-reset code per email; at most 5 sent a day, 5 wrong tries, valid 30 minutes. */
    static class Code {
        String code;
        long time, first = Users.now();
        int sent, tries;
    }

    /** Badge keys by the type numbers of user/badge. */
    private static final Map<String, String> BADGE_TYPES = new HashMap<>();

    static {
        String[] types = {"2", "moment", "3", "match", "5", "likeme", "6", "rose", "7", "fav", "8", "viewedme", "9", "event"};
        for (int i = 0; i < types.length; i += 2) BADGE_TYPES.put(types[i], types[i + 1]);
    }

    final Map<String, Code> codes = new HashMap<>();
    private final ApiServer s;
    private final Users users;
    private final SecureRandom random = new SecureRandom();

    AccountApi(ApiServer s) {
        this.s = s;
        this.users = s.users;
    }

    Object handle(String path, Req q) {
        switch (path) {
            case "user/login": return login(q);
            case "user/sign_up": return signUp(q);
            case "user/emailcheck":
                if (users.byEmail(email(q)) != null) throw fail(104, "email taken");
                return map();
            case "user/forgot_pwd": return forgotPassword(q);
            case "user/verify_code":
                code(q);
                return map();
            case "user/set_pwd":
                code(q).code = null;
                users.byEmail(email(q)).pwd = q.get("new_pwd");
                return map();
            case "setting/resetpwd": {
                User me = q.user();
                if (!me.pwd.equalsIgnoreCase(q.get("old_pwd"))) throw fail(102, "wrong password");
                me.pwd = q.get("new_pwd");
                return map();
            }
            case "user/profile": {
                User me = q.user();
                for (String key : Users.PROFILE) {
                    if (q.p.containsKey(key)) me.f.put(key, q.get(key));
                }
                return map();
            }
            case "user/overview": return overview(q.user(), null);
            case "user/delete_account":
                q.user().deleted = true;
                users.dropTokens(q.me);
                return map();
            case "user/logout":
                q.user();
                users.dropTokens(q.me);
                return map();
            case "img/upload": return upload(q);
            case "img/update": {
                User me = q.user();
                if ("delete".equals(q.get("action"))) {
                    (q.num("type", 0) == 3 ? me.album : me.albumTmp).remove(q.get("photo_id"));
                }
                return map();
            }
            case "setting/feedback": {
                s.feedback.add(map("uid", q.me == null ? "" : q.me.uid, "email", q.get("email"),
                        "content", q.get("content"), "screen_shots", q.get("screen_shots"), "files", q.files));
                return map();
            }
            case "setting/version":
                return map("version", map("title", s.versionTitle, "min_version", s.minVersion,
                        "url", s.versionUrl, "version", s.latestVersion));
            case "msg/device":
                q.user().devices.add(q.get("device_token"));
                return map();
            case "setting/get": return new HashMap<>(q.user().settings);
            case "setting/push": {
                User me = q.user();
                q.p.forEach((k, v) -> {
                    if (!k.equals("api_version") && !k.equals("token")) me.settings.put(k, v);
                });
                return map();
            }
            case "user/badge": {
                String key = BADGE_TYPES.get(q.get("type"));
                if (key != null && "1".equals(q.get("action"))) q.user().badge.remove(key);
                return map();
            }
            case "user/android_verify_receipt":
                // No store here to check the purchase with: the answer is the user's own status.
                return map("vip_status", q.user().num("vip_status", 0));
            default: return null;
        }
    }

    private String email(Req q) {
        String email = q.get("email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail(161, "bad email");
        return email;
    }

    private Object login(Req q) {
        User u = users.byEmail(email(q));
        if (u == null) throw fail(101, "no such user");
        if (u.deleted) throw fail(154, "user deleted");
        if (!u.pwd.equalsIgnoreCase(q.get("pwd"))) throw fail(102, "wrong password");
        if (u.suspended) throw fail(107, "account suspended");
        u.lastSeen = Users.now();
        return overview(u, users.newToken(u));
    }

    /** user/login and user/overview: the user object with its badge, and the last notification. */
    private Object overview(User me, String token) {
        Map<String, Object> user = users.json(me, null);
        Map<String, Object> badge = new HashMap<>();
        for (String key : BADGE_TYPES.values()) badge.put(key, me.badge.getOrDefault(key, 0));
        badge.put("message", me.badge.getOrDefault("message", 0));
        List<Object> last = new ArrayList<>();
        if (!me.events.isEmpty()) {
            Map<String, Object> e = me.events.get(0);
            badge.put("l_notification", List.of(e.get("content"), e.get("add_time")));
            last.add(map("content", e.get("content"), "add_time", e.get("add_time")));
        }
        user.put("badge", badge);
        Map<String, Object> out = map("user", user, "l_n", last);
        if (token != null) out.put("token", token);
        return out;
    }

    private Object signUp(Req q) {
        String email = email(q);
        if (users.byEmail(email) != null) throw fail(104, "email taken");
        if (q.get("pwd").isEmpty()) throw fail(100, "no password");
        User u = users.add(email, q.get("pwd"));
        for (String key : Users.PROFILE) {
            if (q.p.containsKey(key)) u.f.put(key, q.get(key));
        }
        byte[] photo = q.files.get(q.get("photo"));
        if (photo != null) u.f.put("headimg", s.store(u.uid, 1, photo));
        return map("uid", u.uid, "token", users.newToken(u), "headimg", u.get("headimg"));
    }

    private Object forgotPassword(Req q) {
        String email = email(q);
        User u = users.byEmail(email);
        if (u == null || u.deleted) throw fail(162, "no such email");
        Code c = codes.get(email);
        if (c == null || Users.now() - c.first > 24 * 3600) codes.put(email, c = new Code());
        if (++c.sent > 5) throw fail(165, "too many codes today");
        c.code = String.format("%06d", random.nextInt(1000000));
        c.time = Users.now();
        c.tries = 0;
        return map();
    }

    /** Checks verify_code against the email's last code. */
    private Code code(Req q) {
        Code c = codes.get(email(q));
        if (c == null || c.code == null || Users.now() - c.time > 30 * 60) throw fail(164, "code expired");
        if (c.tries >= 5) throw fail(163, "too many tries");
        if (!c.code.equals(q.get("verify_code"))) {
            c.tries++;
            throw fail(166, "wrong code");
        }
        return c;
    }

    private Object upload(Req q) {
        User me = q.user();
        int type = q.num("type", 0);
        byte[] data = q.files.get(q.get("file_name"));
        if (data == null) throw fail(100, "no file");
        String id = s.store(me.uid, type, data);
        if (type == 2) me.f.put("headimg_tmp", id);
        if (type == 4) me.albumTmp.add(id);
        if (type == 6) me.f.put("verify_status", "2");
        if (type == 7) {
            me.f.put("voice", id);
            me.f.put("voice_time", q.get("voice_time"));
        }
        return map(type == 7 || type == 9 ? "file_id" : "photo_id", id);
    }
}
