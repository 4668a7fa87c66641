package com.alnenia.stub.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.alnenia.stub.chat.ChatUsers;

import static com.alnenia.stub.api.ApiServer.map;

/**
 * Stand-in for the user store behind the app's servers: accounts, sessions, profiles and the
 * links between users, in memory. The HTTP API stand-in (ApiServer) and the chat stand-in share
 * one instance; every public method locks it, and ApiServer holds the same lock per request.
 */
public class Users implements ChatUsers {
    /** Profile fields the app sends under these names (sign-up, user/profile). */
    static final List<String> PROFILE = Arrays.asList("about_me", "birthday", "nickname",
            "p_nickname", "orientation", "my_orientation", "p_gender", "p_orientation", "interested_in",
            "height", "p_height", "hobbies", "p_birthday", "facebook", "snapchat", "instagram", "kik",
            "wechat", "whatsapp", "country", "district", "city", "voice", "voice_time", "privacy",
            "stealth");

    /** One account. Times are epoch seconds; link maps are other uid to the time of the link. */
    public static class User {
        public final String uid, email;
        public String pwd;
        public boolean deleted, suspended;
        public final long created = now();
        public long lastSeen = created;
        public Double lat, lng;
        /** Profile fields by their API names, plus headimg, headimg_tmp, vip_status, verify_status. */
        public final Map<String, String> f = new HashMap<>();
        public final List<String> album = new ArrayList<>(), albumTmp = new ArrayList<>();
        public final Map<String, Long> likes = new LinkedHashMap<>(), passes = new LinkedHashMap<>(),
                matches = new LinkedHashMap<>(), favs = new LinkedHashMap<>(), roses = new LinkedHashMap<>(),
                visited = new LinkedHashMap<>(), blocked = new LinkedHashMap<>();
        /** Unseen counts by the badge keys of user/overview. */
        public final Map<String, Integer> badge = new HashMap<>();
        /** Notifications, newest first: id, type, uid (who), content, add_time. */
        public final List<Map<String, Object>> events = new ArrayList<>();
        public final Map<String, String> settings = new HashMap<>();
        public final Set<String> devices = new LinkedHashSet<>();
        /** Users first written to without a match, by the day ("yyyyMMdd") the app sends. */
        final Map<String, Set<String>> chats = new HashMap<>();
        String likeDay = "";
        int likeCount;

        User(String uid, String email, String pwd) {
            this.uid = uid;
            this.email = email;
            this.pwd = pwd;
            f.put("vip_status", "0");
            f.put("verify_status", "1");
        }

        public String get(String key) {
            String v = f.get(key);
            return v == null ? "" : v;
        }

        public int num(String key, int def) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final Map<String, User> byId = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Map<String, Object>> places = new HashMap<>();
    private int nextUid = 1000;

    /** Knows the places of the app's own location data (src/main/assets/location), as the real server does. */
    public Users() {
        for (String kind : new String[]{"country", "district", "city"}) {
            List<String> rows;
            try {
                rows = Files.readAllLines(Paths.get("src/main/assets/location", kind + ".csv"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // After the header: id, then the iso (country) or the parent's id, then the name, which may hold commas.
            for (String row : rows.subList(1, rows.size())) {
                if (row.isEmpty()) continue;
                String[] c = row.split(",", 3);
                Map<String, Object> p = map("id", Integer.parseInt(c[0]), "name", c[2]);
                if ("country".equals(kind)) p.put("iso", c[1]);
                else p.put("district".equals(kind) ? "country_id" : "state_id", Integer.parseInt(c[1]));
                places.put(kind + ":" + c[0], p);
            }
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public synchronized User add(String email, String md5Pwd) {
        User u = new User(String.valueOf(nextUid++), email.toLowerCase(), md5Pwd);
        byId.put(u.uid, u);
        return u;
    }

    public synchronized User byId(String uid) {
        return byId.get(uid);
    }

    public synchronized User byEmail(String email) {
        for (User u : byId.values()) {
            if (u.email.equalsIgnoreCase(email)) return u;
        }
        return null;
    }

    public synchronized List<User> all() {
        return new ArrayList<>(byId.values());
    }

    synchronized User byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u);
        return token;
    }

    synchronized void dropTokens(User u) {
        tokens.values().removeIf(t -> t == u);
    }

    /** Chat login: a profile id and the md5 password the app sends (any case). */
    public synchronized boolean checkPassword(String uid, String md5Pwd) {
        User u = byId.get(uid);
        return u != null && !u.deleted && !u.suspended && u.pwd.equalsIgnoreCase(md5Pwd);
    }

    /** The public user object (uid, nickname, headimg, orientation, vip_status, ...), or null. */
    public synchronized Map<String, Object> profile(String uid) {
        User u = byId.get(uid);
        return u == null || u.deleted ? null : json(u, null);
    }

    public synchronized String nickname(String uid) {
        User u = byId.get(uid);
        return u == null ? null : u.get("nickname");
    }

    public synchronized String headimg(String uid) {
        User u = byId.get(uid);
        return u == null ? null : u.get("headimg");
    }

    public synchronized boolean isVip(String uid) {
        User u = byId.get(uid);
        return u != null && vip(u);
    }

    /** Whether by has blocked whom. */
    public synchronized boolean blocked(String by, String whom) {
        User u = byId.get(by);
        return u != null && u.blocked.containsKey(whom);
    }

    /** When a and b matched (epoch seconds), 0 when they have not. */
    public synchronized long matchTime(String a, String b) {
        User u = byId.get(a);
        Long t = u == null ? null : u.matches.get(b);
        return t == null ? 0 : t;
    }

    /** Whether me may see u at all: both there, neither blocking the other. */
    static boolean visible(User u, User me) {
        return u != me && !u.deleted && !u.suspended && !u.blocked.containsKey(me.uid)
                && !me.blocked.containsKey(u.uid);
    }

    static boolean vip(User u) {
        return u.num("vip_status", 0) > 0;
    }

    static int age(String birthday) {
        try {
            LocalDate b = birthday.contains("/")
                    ? LocalDate.parse(birthday, DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    : LocalDate.parse(birthday);
            return Period.between(b, LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Kilometres between two users, -1 when either has no known position. */
    static double distance(User a, User b) {
        if (a.lat == null || b.lat == null) return -1;
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.lat))
                * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(12742 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    /** The user object the app parses (ProfileHelper.initProfileData, People.fromJSON), as seen by viewer. */
    synchronized Map<String, Object> json(User u, User viewer) {
        Map<String, Object> j = map("uid", u.uid, "nickname", u.get("nickname"),
                "orientation", u.num("orientation", 1), "my_orientation", u.num("my_orientation", 0),
                "interested_in", u.get("interested_in"), "headimg", u.get("headimg"),
                "headimg_tmp", u.get("headimg_tmp"), "birthday", u.get("birthday"),
                "height", u.num("height", 0), "about_me", u.get("about_me"),
                "vip_status", u.num("vip_status", 0), "verify_status", u.num("verify_status", 1),
                "voice", u.get("voice"), "voice_time", u.num("voice_time", 0),
                "common_album", new ArrayList<>(u.album), "common_album_tmp", new ArrayList<>(u.albumTmp),
                "privacy", u.get("privacy"), "stealth", u.num("stealth", 0),
                "hobbies", u.get("hobbies").isEmpty() ? new ArrayList<>() : Arrays.asList(u.get("hobbies").split(",")),
                "age", age(u.get("birthday")), "last_login_time", u.lastSeen);
        for (String kind : new String[]{"country", "district", "city"}) {
            int id = u.num(kind, 0);
            if (id != 0) {
                Map<String, Object> p = places.get(kind + ":" + id);
                j.put(kind, p != null ? p : map("id", id, "name", ""));
            }
        }
        int gender = u.num("orientation", 1);
        if (gender >= 3 && gender <= 5) {
            j.put("partner", map("nickname", u.get("p_nickname"), "gender", u.num("p_gender", 1),
                    "birthday", u.get("p_birthday"), "height", u.num("p_height", 0),
                    "orientation", u.num("p_orientation", 0)));
        }
        j.put("social_contact", map("facebook", u.get("facebook"), "snapchat", u.get("snapchat"),
                "instagram", u.get("instagram"), "kik", u.get("kik"), "wechat", u.get("wechat"),
                "whatsapp", u.get("whatsapp")));
        if (viewer != null && viewer != u) {
            j.put("distance", Math.max(0, distance(viewer, u)));
            j.put("fav", viewer.favs.containsKey(u.uid) ? 1 : 0);
            j.put("can_send_rose", viewer.roses.containsKey(u.uid) ? 0 : 1);
            j.put("is_block", viewer.blocked.containsKey(u.uid) ? 1 : 0);
            j.put("is_blocked", u.blocked.containsKey(viewer.uid) ? 1 : 0);
        }
        return j;
    }
}
