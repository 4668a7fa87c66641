package com.alnenia.stub.api;

import com.alnenia.stub.api.ApiServer.Req;
import com.alnenia.stub.api.Users.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.alnenia.stub.api.ApiServer.fail;
import static com.alnenia.stub.api.ApiServer.map;
import static com.alnenia.stub.api.ApiServer.page;

/**
 * Stand-in API, social area: discovery (match/play, square/user_search) with the app's filters,
 * likes and matches, roses, favourites, visits, blocks and reports, the relation lists,
 * notifications (event/*) and the chat checks (msg/block_check, user/temporary_chat).
 * Notification types: 3 match, 5 like, 6 rose, 7 favourite, 8 visit.
 */
class SocialApi {
    private final ApiServer s;
    private final Users users;
    private int nextEvent = 1;

    SocialApi(ApiServer s) {
        this.s = s;
        this.users = s.users;
    }

    Object handle(String path, Req q) {
        switch (path) {
            case "match/play": return play(q);
            case "match/action": return action(q);
            case "square/user_search": return search(q);
            case "user/detail": return detail(q);
            case "connection/send_rose": {
                User me = q.user(), u = users.byId(q.get("uid"));
                if (u == null || u.deleted || u == me || me.roses.containsKey(u.uid)) throw fail(201, "rose not sent");
                me.roses.put(u.uid, Users.now());
                notify(u, me, 6, "rose", " sent you a rose");
                return map();
            }
            case "connection/fav": {
                User me = q.user(), u = users.byId(q.get("uid"));
                if (u == null || u.deleted || u == me) throw fail(202, "no such user");
                if ("1".equals(q.get("unfav"))) me.favs.remove(u.uid);
                else if (me.favs.put(u.uid, Users.now()) == null) notify(u, me, 7, "fav", " added you to favorites");
                return map();
            }
            case "user/like_list": {
                User me = q.user();
                String type = q.get("type");
                return list(q, me, "1".equals(type) ? me.matches : "2".equals(type) ? me.likes : toMe(me, u -> u.likes));
            }
            case "connection/fav_list": {
                User me = q.user();
                return list(q, me, "fav_me".equals(q.get("type")) ? toMe(me, u -> u.favs) : me.favs);
            }
            case "connection/rose_list": return list(q, q.user(), toMe(q.me, u -> u.roses));
            case "connection/visitor_list": return list(q, q.user(), toMe(q.me, u -> u.visited));
            case "user/history": return list(q, q.user(), q.me.visited);
            case "user/black_list": return list(q, q.user(), q.me.blocked);
            case "user/block_user":
                q.user().blocked.put(other(q.get("block_user_id")).uid, Users.now());
                return map();
            case "user/unblock_user":
                q.user().blocked.remove(q.get("unblock_id"));
                return map();
            case "msg/report": {
                Map<String, String> report = new LinkedHashMap<>(q.p);
                report.put("by", q.user().uid);
                s.reports.add(report);
                return map();
            }
            case "event/event_list": return map("list", events(q));
            case "event/delete_event":
                q.user().events.removeIf(e -> e.get("id").equals(q.get("id")));
                return map();
            case "msg/block_check": return blockCheck(q);
            case "user/temporary_chat":
                q.user().chats.computeIfAbsent(q.get("date"), d -> new HashSet<>()).add(q.get("to"));
                return map();
            default: return null;
        }
    }

    /** The user named by uid: 101 when unknown, 154 when deleted. */
    private User other(String uid) {
        User u = users.byId(uid);
        if (u == null) throw fail(101, "no such user");
        if (u.deleted) throw fail(154, "user deleted");
        return u;
    }

    /** Adds a notification for to about from and counts it on the badge key and as an event. */
    private void notify(User to, User from, int type, String badgeKey, String text) {
        to.badge.merge(badgeKey, 1, Integer::sum);
        to.badge.merge("event", 1, Integer::sum);
        to.events.add(0, map("id", String.valueOf(nextEvent++), "type", type, "uid", from.uid,
                "content", from.get("nickname") + text, "add_time", Users.now()));
    }

    private boolean overLikeLimit(User me) {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!today.equals(me.likeDay)) {
            me.likeDay = today;
            me.likeCount = 0;
        }
        return !Users.vip(me) && me.likeCount >= s.likeLimit;
    }

    /** Whether u passes the filter fields the app sends (SearchFilter.fillRequestParams). */
    private boolean wanted(User u, User me, Req q) {
        if (!Users.visible(u, me)) return false;
        String gender = q.get("gender");
        if (!gender.isEmpty() && !Arrays.asList(gender.split(",")).contains(String.valueOf(u.num("orientation", 1)))) return false;
        if (!inRange(Users.age(u.get("birthday")), q.get("age")) || !inRange(u.num("height", 0), q.get("height"))) return false;
        for (String place : new String[]{"country", "district", "city"}) {
            if (!q.get(place).isEmpty() && !q.get(place).equals(u.get(place))) return false;
        }
        if ("4".equals(q.get("verify_status")) && u.num("verify_status", 1) != 4) return false;
        if ("1".equals(q.get("active")) && Users.now() - u.lastSeen > 24 * 3600) return false;
        double d = Users.distance(me, u);
        return q.get("distance").isEmpty() || (d >= 0 && d <= q.num("distance", 0));
    }

    /** "min,max" holds value; an empty range holds everything. */
    private static boolean inRange(int value, String range) {
        String[] r = range.split(",");
        return r.length != 2 || (value >= Integer.parseInt(r[0].trim()) && value <= Integer.parseInt(r[1].trim()));
    }

    private Object play(Req q) {
        User me = q.user();
        if (!q.get("lx").isEmpty() && !q.get("ly").isEmpty()) {
            me.lng = Double.parseDouble(q.get("lx"));
            me.lat = Double.parseDouble(q.get("ly"));
        }
        List<Object> cards = new ArrayList<>();
        for (User u : users.all()) {
            if (cards.size() < q.num("num", 30) && !me.likes.containsKey(u.uid) && !me.passes.containsKey(u.uid)
                    && wanted(u, me, q)) {
                cards.add(users.json(u, me));
            }
        }
        return map("match", cards, "limit", overLikeLimit(me) ? 1 : 0);
    }

    /** A like or a pass ("unlike"); a like back makes the match. */
    private Object action(Req q) {
        User me = q.user(), u = other(q.get("uid"));
        if (!"like".equals(q.get("option"))) {
            me.likes.remove(u.uid);
            me.passes.put(u.uid, Users.now());
            return map("match", 0);
        }
        if (overLikeLimit(me)) throw fail(100, "daily like limit reached");
        me.likeCount++;
        me.passes.remove(u.uid);
        boolean first = me.likes.put(u.uid, Users.now()) == null;
        if (!u.likes.containsKey(me.uid)) {
            if (first) notify(u, me, 5, "likeme", " liked you");
            return map("match", 0);
        }
        if (!me.matches.containsKey(u.uid)) {
            me.matches.put(u.uid, Users.now());
            u.matches.put(me.uid, Users.now());
            notify(me, u, 3, "match", " matched with you");
            notify(u, me, 3, "match", " matched with you");
        }
        return map("match", 1);
    }

    /** Tabs: 1 newest users, 2 most recently active, 3 verified only. */
    private Object search(Req q) {
        User me = q.user();
        String type = q.get("type");
        List<User> found = new ArrayList<>();
        for (User u : users.all()) {
            if (wanted(u, me, q) && (!"3".equals(type) || u.num("verify_status", 1) == 4)) found.add(u);
        }
        Collections.reverse(found); // equal times: the later account first
        found.sort(Comparator.comparingLong(u -> "2".equals(type) ? -u.lastSeen : -u.created));
        List<Object> out = new ArrayList<>();
        for (User u : page(found, q, 20)) out.add(users.json(u, me));
        return map("users", out);
    }

    private Object detail(Req q) {
        User me = q.user(), u = other(q.get("uid"));
        if (u.blocked.containsKey(me.uid)) throw fail(136, "blocked");
        if (u != me && me.visited.put(u.uid, Users.now()) == null) notify(u, me, 8, "viewedme", " visited you");
        Map<String, Object> user = users.json(u, me);
        user.put("moment", s.moments.count(u.uid));
        Map<String, Object> out = map("user", user);
        Object latest = s.moments.latest(u.uid, me);
        if (latest != null) out.put("l_m", latest);
        return out;
    }

    /** Everyone whose link map (picked by links) holds me, with the link's time. */
    private Map<String, Long> toMe(User me, Function<User, Map<String, Long>> links) {
        Map<String, Long> found = new LinkedHashMap<>();
        for (User u : users.all()) {
            Long t = links.apply(u).get(me.uid);
            if (t != null) found.put(u.uid, t);
        }
        return found;
    }

    /** A relation list, newest first: count and result (user objects with add_time). */
    private Object list(Req q, User me, Map<String, Long> links) {
        boolean blockList = links == me.blocked;
        List<Map.Entry<String, Long>> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : links.entrySet()) {
            User u = users.byId(e.getKey());
            if (blockList ? !u.deleted : Users.visible(u, me)) rows.add(e);
        }
        rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Long> e : page(rows, q, 20)) {
            Map<String, Object> j = users.json(users.byId(e.getKey()), me);
            j.put("add_time", e.getValue());
            result.add(j);
        }
        return map("count", rows.size(), "result", result);
    }

    /** Notifications with the sender's current name, avatar, VIP, gender, age, height and place. */
    private List<Object> events(Req q) {
        List<Object> out = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (Map<String, Object> e : page(q.user().events, q, 20)) {
            Map<String, Object> j = new LinkedHashMap<>(e);
            User from = users.byId((String) e.get("uid"));
            Map<String, Object> user = users.json(from, q.me);
            for (String key : new String[]{"nickname", "headimg", "vip_status", "orientation", "age", "height"}) {
                j.put(key, user.get(key));
            }
            for (String place : new String[]{"country", "district", "city"}) {
                Object p = user.get(place);
                j.put(place, p == null ? "" : ((Map<?, ?>) p).get("name"));
            }
            j.put("time", format.format(new Date((Long) e.get("add_time") * 1000)));
            out.add(j);
        }
        return out;
    }

    private Object blockCheck(Req q) {
        User me = q.user(), u = other(q.get("check_id"));
        boolean matched = me.matches.containsKey(u.uid);
        Set<String> chats = me.chats.getOrDefault(q.get("date"), new HashSet<>());
        boolean limit = !matched && !chats.contains(u.uid)
                && chats.size() >= (Users.vip(me) ? s.vipChatLimit : s.chatLimit);
        return map("is_block", u.blocked.containsKey(me.uid) ? 1 : 0, "is_matched", matched ? 1 : 0,
                "is_limit", limit ? 1 : 0, "check_user", users.json(u, me));
    }
}
