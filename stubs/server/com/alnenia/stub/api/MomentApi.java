package com.alnenia.stub.api;

import com.alnenia.stub.api.ApiServer.Req;
import com.alnenia.stub.api.Users.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.alnenia.stub.api.ApiServer.fail;
import static com.alnenia.stub.api.ApiServer.map;
import static com.alnenia.stub.api.ApiServer.page;

/**
 * Stand-in API, moments area: posts with a photo, the feed and a user's list, likes, comments
 * and replies, and the notices they leave the moment's owner (action 1 comment, 3 reply, 4 like).
 */
class MomentApi {
    static class Moment {
        final String id, by, text, photo;
        final int width, height;
        final long time = Users.now();
        final Map<String, Long> likes = new LinkedHashMap<>();
        /** Newest first: id, uid, content, at, create_time. */
        final List<Map<String, Object>> comments = new ArrayList<>();

        Moment(String id, String by, String text, String photo, int width, int height) {
            this.id = id;
            this.by = by;
            this.text = text;
            this.photo = photo;
            this.width = width;
            this.height = height;
        }
    }

    private static final Pattern PHOTO_ID = Pattern.compile("\"photo_id\"\\s*:\\s*\"?([^\",}\\s]+)");
    /** Newest first. */
    private final List<Moment> moments = new ArrayList<>();
    /** Notices by the uid they are for, newest first: id, by, action, content, create_time, moment_id. */
    private final Map<String, List<Map<String, Object>>> notices = new HashMap<>();
    private final Users users;
    private int nextId = 1;

    MomentApi(ApiServer s) {
        this.users = s.users;
    }

    Object handle(String path, Req q) {
        switch (path) {
            case "moment/post": {
                User me = q.user();
                Matcher m = PHOTO_ID.matcher(q.get("photo"));
                moments.add(0, new Moment(String.valueOf(nextId++), me.uid, q.get("content"),
                        m.find() ? m.group(1) : "", q.num("width", 0), q.num("height", 0)));
                return map();
            }
            case "moment/moment_list": {
                User me = q.user();
                String gender = q.get("gender");
                List<Moment> found = new ArrayList<>();
                for (Moment m : moments) {
                    User by = users.byId(m.by);
                    if ((by == me || Users.visible(by, me))
                            && (gender.isEmpty() || gender.equals(by.get("orientation")))) found.add(m);
                }
                return map("moments", json(page(found, q, 15), me));
            }
            case "moment/user": {
                User me = q.user(), by = users.byId(q.get("uid"));
                List<Moment> found = new ArrayList<>();
                boolean after = q.get("index").isEmpty();
                for (Moment m : moments) {
                    if (after && m.by.equals(q.get("uid")) && found.size() < q.num("num", 15)
                            && (by == me || Users.visible(by, me))) found.add(m);
                    after |= m.id.equals(q.get("index"));
                }
                return map("moments", json(found, me));
            }
            case "moment/detail": return map("detail", json(find(q), q.me));
            case "moment/like": {
                User me = q.user();
                Moment m = find(q);
                if (m.likes.put(me.uid, Users.now()) == null && !m.by.equals(me.uid)) {
                    notice(m.by, me, 4, "", m);
                }
                return map();
            }
            case "moment/unlike":
                find(q).likes.remove(q.user().uid);
                return map();
            case "moment/like_list": {
                Moment m = find(q);
                List<String> likers = new ArrayList<>(m.likes.keySet());
                Collections.reverse(likers);
                List<Object> out = new ArrayList<>();
                for (String uid : likers.subList(0, Math.min(likers.size(), q.num("num", 20)))) {
                    User u = users.byId(uid);
                    out.add(map("uid", uid, "nickname", u.get("nickname"), "headimg", u.get("headimg")));
                }
                return map("list", out);
            }
            case "moment/comment_list_new": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> c : page(find(q).comments, q, 30)) {
                    User u = users.byId((String) c.get("uid"));
                    Map<String, Object> j = new LinkedHashMap<>(c);
                    j.put("nickname", u.get("nickname"));
                    j.put("headimg", u.get("headimg"));
                    out.add(j);
                }
                return map("comments", out);
            }
            case "moment/comment": return comment(q);
            case "moment/msglist_new": {
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> n : page(notices.getOrDefault(q.user().uid, new ArrayList<>()), q, 15)) {
                    User by = users.byId((String) n.get("by"));
                    Map<String, Object> j = new LinkedHashMap<>(n);
                    j.put("nickname", by.get("nickname"));
                    j.put("headimg", by.get("headimg"));
                    for (Moment m : moments) {
                        if (m.id.equals(n.get("moment_id"))) j.put("moment", json(m, q.me));
                    }
                    out.add(j);
                }
                return map("msg", out);
            }
            case "moment/delete_moment": {
                Moment m = find(q);
                if (!m.by.equals(q.user().uid)) throw fail(100, "not your moment");
                moments.remove(m);
                return map();
            }
            default: return null;
        }
    }

    int count(String uid) {
        int n = 0;
        for (Moment m : moments) {
            if (m.by.equals(uid)) n++;
        }
        return n;
    }

    Object latest(String uid, User viewer) {
        for (Moment m : moments) {
            if (m.by.equals(uid)) return json(m, viewer);
        }
        return null;
    }

    private Moment find(Req q) {
        q.user();
        for (Moment m : moments) {
            if (m.id.equals(q.get("moment_id"))) return m;
        }
        throw fail(100, "no such moment");
    }

    private Object comment(Req q) {
        User me = q.user();
        Moment m = find(q);
        String id = String.valueOf(nextId++), at = q.get("at");
        m.comments.add(0, map("id", id, "uid", me.uid, "content", q.get("content"), "at", at,
                "create_time", Users.now()));
        if (!at.isEmpty() && !at.equals(me.uid)) notice(at, me, 3, q.get("content"), m);
        if (!m.by.equals(me.uid) && !m.by.equals(at)) notice(m.by, me, 1, q.get("content"), m);
        return map("id", id);
    }

    private void notice(String to, User from, int action, String content, Moment m) {
        notices.computeIfAbsent(to, k -> new ArrayList<>()).add(0, map("id", String.valueOf(nextId++),
                "by", from.uid, "action", action, "content", content, "create_time", Users.now(), "moment_id", m.id));
        User u = users.byId(to);
        if (u != null) u.badge.merge("moment", 1, Integer::sum);
    }

    private List<Object> json(List<Moment> list, User viewer) {
        List<Object> out = new ArrayList<>();
        for (Moment m : list) out.add(json(m, viewer));
        return out;
    }

    /** The moment object the app parses (Moment.fromJSON). */
    private Object json(Moment m, User viewer) {
        User by = users.byId(m.by);
        return map("moment_id", m.id, "by", m.by, "nickname", by.get("nickname"),
                "orientation", by.num("orientation", 1), "is_vip", by.num("vip_status", 0),
                "verify_status", by.num("verify_status", 1), "text", m.text, "likes", m.likes.size(),
                "liked", viewer != null && m.likes.containsKey(viewer.uid) ? 1 : 0,
                "comment_count", m.comments.size(), "create_time", m.time,
                "age", String.valueOf(Users.age(by.get("birthday"))),
                "distance", viewer == null ? 0 : Math.max(0, Users.distance(viewer, by)),
                "width", m.width, "height", m.height, "headimg", by.get("headimg"), "photo_id", m.photo);
    }
}
