// Plain stand-in (no library replaced): the JSON side of the replacement server: the /v2.0 API of the
// JsonXxxTask requests (crews, feeds, community topics, gifts, live houses) and the share pages the
// replies link to.
package replacement.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import replacement.server.ReplacementServer.Reply;
import replacement.server.ReplacementServer.Req;
import replacement.server.State.Crew;
import replacement.server.State.Gift;
import replacement.server.State.Live;
import replacement.server.State.Member;
import replacement.server.State.Topic;
import replacement.server.State.User;
import replacement.server.State.Video;

/**
 * Replies carry rcode (0 success, as the callers check) and err_msg; the errors: 1 no valid session
 * (uid/sid headers), 2 not allowed, 3 bad request, 9 not enough coins, 16 already live, 17 not live,
 * 20 unknown or deleted id (the code the topic screens check). Paged lists take slide (1 more, 2
 * refresh), top and bottom (an offset as text) and answer the same plus has_more.
 */
final class JsonApi {
    private JsonApi() {
    }

    private static final int PAGE = 10;
    private static final int NO_SID = 1, FORBIDDEN = 2, BAD = 3, NO_COIN = 9, LIVE = 16, NOT_LIVE = 17, GONE = 20;

    static Reply handle(State s, Req req) {
        String rest = req.path.substring("/v2.0/".length());
        StringBuilder key = new StringBuilder(req.method).append(' ');
        List<Integer> ids = new ArrayList<>();
        for (String seg : rest.split("/")) {
            if (seg.isEmpty()) {
                continue;
            }
            if (seg.matches("-?\\d{1,9}")) {
                ids.add(Integer.parseInt(seg));
                seg = "*";
            }
            key.append(key.charAt(key.length() - 1) == ' ' ? "" : "/").append(seg);
        }
        User me = s.session(intOf(req.header("uid")), req.header("sid"));
        Map<String, String> q = req.query;
        JsonObject body = null;
        if (req.body.length > 0 && ("POST".equals(req.method) || "PUT".equals(req.method))) {
            try {
                JsonElement e = JsonParser.parseString(req.bodyText());
                body = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (Exception e) {
                return json(err(BAD, "body is not JSON"));
            }
        }
        if (body == null) {
            body = new JsonObject();
        }
        JsonObject r;
        switch (key.toString()) {
            case "GET crew":
                r = crewList(s, me, q);
                break;
            case "GET crew/*":
                r = crewDetail(s, me, ids.get(0));
                break;
            case "GET crew/*/dynamic":
                r = crewDynamic(s, me, ids.get(0), q);
                break;
            case "GET crew/*/video":
                r = crewVideos(s, ids.get(0), q);
                break;
            case "GET crew/*/image":
                r = crewImages(s, ids.get(0), q);
                break;
            case "POST user/follow/crew/*":
            case "DELETE user/follow/crew/*":
                r = followCrew(s, me, ids.get(0), "POST".equals(req.method));
                break;
            case "GET user/crew":
                r = userCrews(s, me, q, true);
                break;
            case "GET user/follow/crew":
                r = userCrews(s, me, q, false);
                break;
            case "GET feeds/discover":
                r = feeds(s, me, q, null);
                break;
            case "GET feeds/follow":
                r = me == null ? err(NO_SID, "not signed in") : feeds(s, me, q, me);
                break;
            case "GET user/dynamic":
                r = userDynamic(s, me, q);
                break;
            case "GET community/topic":
                r = topicList(s, me, q);
                break;
            case "GET community/topic/*":
                r = topicDetail(s, me, ids.get(0));
                break;
            case "GET gift":
                r = giftList(s, q);
                break;
            case "POST gift/*/anchor/*":
                r = giveGift(s, me, ids.get(0), ids.get(1), body);
                break;
            case "GET live/*/house/last":
                r = houseLast(s, ids.get(0));
                break;
            case "PUT live/*/house":
                r = updateHouse(s, me, ids.get(0), body);
                break;
            case "GET live/*/house":
                r = houseInfo(s, ids.get(0));
                break;
            case "GET live/*/push/token":
                r = pushToken(s, me, ids.get(0));
                break;
            case "POST live/*":
                r = startLive(s, me, ids.get(0), body);
                break;
            case "PUT live/*/beat":
                r = beat(s, me, ids.get(0));
                break;
            case "DELETE live/*":
                r = endLive(s, me, ids.get(0), "1".equals(q.get("is_video")));
                break;
            case "GET live/*/house/contribution":
                r = contribution(s, ids.get(0), q);
                break;
            case "GET live/*/info":
                r = entry(s, me, ids.get(0));
                break;
            default:
                return Reply.text(404, "not served: " + req.method + " " + req.path);
        }
        return json(r);
    }

    // ------------------------------------------------------------------ crews

    private static JsonObject crewList(State s, User me, Map<String, String> q) {
        List<Crew> crews = new ArrayList<>(s.crews.values());
        int start = start(q);
        JsonArray items = new JsonArray();
        for (Crew c : slice(crews, start)) {
            JsonObject i = crewMini(c);
            JsonArray actors = new JsonArray();
            for (Member m : c.members) {
                User u = s.users.get(m.uid);
                if (u != null && "actor".equals(m.role)) {
                    actors.add(crewUser(u, m.role));
                }
            }
            i.add("actors", actors);
            List<JsonObject> dyn = dynamics(s, me, crewFilter(c.cid));
            i.add("dynamic_items", array(dyn.subList(0, Math.min(3, dyn.size()))));
            items.add(i);
        }
        JsonObject r = ok();
        r.add("crew_items", items);
        return paged(r, q, start, crews.size());
    }

    private static JsonObject crewDetail(State s, User me, int cid) {
        Crew c = s.crews.get(cid);
        if (c == null) {
            return err(GONE, "no such crew");
        }
        JsonObject r = ok();
        JsonArray actors = new JsonArray(), directors = new JsonArray();
        for (Member m : c.members) {
            User u = s.users.get(m.uid);
            if (u != null) {
                ("director".equals(m.role) ? directors : actors).add(crewUser(u, m.role));
            }
        }
        r.addProperty("cid", c.cid);
        r.addProperty("title", c.title);
        r.addProperty("summary", c.summary);
        r.addProperty("cover_url", State.url(c.cover));
        r.add("actors", actors);
        r.add("directors", directors);
        r.addProperty("fans_count", s.crewFans(cid).size());
        r.addProperty("follow_status", me != null && me.crews.contains(cid));
        JsonArray images = new JsonArray();
        for (String img : c.images.subList(0, Math.min(6, c.images.size()))) {
            images.add(image(img));
        }
        r.add("image_list", images);
        r.addProperty("image_total_count", c.images.size());
        r.addProperty("theme_count", s.topicsWhere(t -> t.cid == cid).size());
        List<Video> videos = s.videosWhere(v -> v.cid == cid);
        if (!videos.isEmpty()) {
            Video v = videos.get(0);
            JsonObject cv = new JsonObject();
            cv.addProperty("cover_url", State.url(v.cover));
            cv.addProperty("title", v.title);
            cv.addProperty("vid", v.vid);
            cv.addProperty("video_url", State.url(v.url));
            r.add("video", cv);
        }
        r.addProperty("video_total_count", videos.size());
        return r;
    }

    private static JsonObject crewDynamic(State s, User me, int cid, Map<String, String> q) {
        if (!s.crews.containsKey(cid)) {
            return err(GONE, "no such crew");
        }
        JsonObject r = ok();
        r.addProperty("cid", cid);
        List<JsonObject> all = dynamics(s, me, crewFilter(cid));
        int start = start(q);
        r.add("items", array(slice(all, start)));
        return paged(r, q, start, all.size());
    }

    private static JsonObject crewVideos(State s, int cid, Map<String, String> q) {
        if (!s.crews.containsKey(cid)) {
            return err(GONE, "no such crew");
        }
        List<Video> videos = s.videosWhere(v -> v.cid == cid);
        int start = start(q);
        JsonArray list = new JsonArray();
        for (Video v : slice(videos, start)) {
            list.add(videoInfo(v));
        }
        JsonObject r = ok();
        r.add("video_list", list);
        r.addProperty("video_total_count", videos.size());
        return paged(r, q, start, videos.size());
    }

    private static JsonObject crewImages(State s, int cid, Map<String, String> q) {
        Crew c = s.crews.get(cid);
        if (c == null) {
            return err(GONE, "no such crew");
        }
        int start = start(q);
        JsonArray list = new JsonArray();
        for (String img : slice(c.images, start)) {
            list.add(image(img));
        }
        JsonObject r = ok();
        r.add("image_list", list);
        return paged(r, q, start, c.images.size());
    }

    private static JsonObject followCrew(State s, User me, int cid, boolean follow) {
        if (me == null) {
            return err(NO_SID, "not signed in");
        }
        if (!s.crews.containsKey(cid)) {
            return err(GONE, "no such crew");
        }
        if (follow && !me.crews.contains(cid)) {
            me.crews.add(cid);
        } else if (!follow) {
            me.crews.remove(Integer.valueOf(cid));
        }
        JsonObject r = ok();
        r.addProperty("cid", cid);
        return r;
    }

    /** Crews of the user: the ones it belongs to, then the ones it follows (or only the followed ones). */
    private static JsonObject userCrews(State s, User me, Map<String, String> q, boolean withOwn) {
        if (me == null) {
            return err(NO_SID, "not signed in");
        }
        List<Crew> list = new ArrayList<>();
        if (withOwn) {
            for (Crew c : s.crews.values()) {
                for (Member m : c.members) {
                    if (m.uid == me.uid && !list.contains(c)) {
                        list.add(c);
                    }
                }
            }
        }
        List<Integer> followed = new ArrayList<>(me.crews);
        Collections.reverse(followed);
        for (int cid : followed) {
            Crew c = s.crews.get(cid);
            if (c != null && !list.contains(c)) {
                list.add(c);
            }
        }
        int start = start(q);
        JsonArray arr = new JsonArray();
        for (Crew c : slice(list, start)) {
            arr.add(crewMini(c));
        }
        JsonObject r = ok();
        r.add("crew_list", arr);
        return paged(r, q, start, list.size());
    }

    // ------------------------------------------------------------------ feeds and topics

    private interface Filter {
        boolean live(Live l);

        boolean video(Video v);

        boolean topic(Topic t);
    }

    private static Filter crewFilter(int cid) {
        return new Filter() {
            public boolean live(Live l) {
                return l.crew_id == cid;
            }

            public boolean video(Video v) {
                return v.cid == cid;
            }

            public boolean topic(Topic t) {
                return t.cid == cid;
            }
        };
    }

    private static Filter userFilter(int uid) {
        return new Filter() {
            public boolean live(Live l) {
                return l.uid == uid;
            }

            public boolean video(Video v) {
                return v.uid == uid;
            }

            public boolean topic(Topic t) {
                return t.uid == uid;
            }
        };
    }

    /** Dynamic items: lives on air first (most viewers first), then videos and topics, newest first. */
    private static List<JsonObject> dynamics(State s, User me, Filter f) {
        List<JsonObject> lives = new ArrayList<>();
        for (Live l : s.onAir()) {
            if (f.live(l)) {
                lives.add(dynamic(s, me, 1, s.users.get(l.uid), l.crew_id, "live_info", liveInfo(s, l)));
            }
        }
        List<Object[]> rest = new ArrayList<>();
        for (Video v : s.videosWhere(f::video)) {
            rest.add(new Object[] {v.time, dynamic(s, me, 2, s.users.get(v.uid), v.cid, "video_info", videoInfo(v))});
        }
        for (Topic t : s.topicsWhere(f::topic)) {
            rest.add(new Object[] {t.time, dynamic(s, me, 3, s.users.get(t.uid), t.cid, "topic_info", topicInfo(s, me, t, false))});
        }
        rest.sort((a, b) -> Integer.compare((Integer) b[0], (Integer) a[0]));
        for (Object[] o : rest) {
            lives.add((JsonObject) o[1]);
        }
        return lives;
    }

    private static JsonObject dynamic(State s, User me, int type, User owner, int cid, String name, JsonObject info) {
        JsonObject d = new JsonObject();
        d.addProperty("type", type);
        d.add(name, info);
        if (owner != null) {
            d.add("user_info", userInfo(s, me, owner));
        }
        Crew c = s.crews.get(cid);
        if (c != null) {
            d.add("crew_info", crewMini(c));
        }
        return d;
    }

    /** Discover: every live show and video; follow (me given): those of followed users and crews, with topics. */
    private static JsonObject feeds(State s, User me, Map<String, String> q, User follower) {
        Filter f = follower == null ? new Filter() {
            public boolean live(Live l) {
                return true;
            }

            public boolean video(Video v) {
                return true;
            }

            public boolean topic(Topic t) {
                return false;
            }
        } : new Filter() {
            public boolean live(Live l) {
                return follower.follows.contains(l.uid) || follower.crews.contains(l.crew_id);
            }

            public boolean video(Video v) {
                return follower.follows.contains(v.uid) || follower.crews.contains(v.cid);
            }

            public boolean topic(Topic t) {
                return follower.follows.contains(t.uid) || follower.crews.contains(t.cid);
            }
        };
        List<JsonObject> all = dynamics(s, me, f);
        int start = start(q);
        JsonObject r = ok();
        r.add("items", array(slice(all, start)));
        return paged(r, q, start, all.size());
    }

    private static JsonObject userDynamic(State s, User me, Map<String, String> q) {
        int uid = intOf(q.get("object_uid"));
        if (!s.users.containsKey(uid)) {
            return err(GONE, "no such user");
        }
        List<JsonObject> all = dynamics(s, me, userFilter(uid));
        int start = start(q);
        JsonObject r = ok();
        r.add("items", array(slice(all, start)));
        return paged(r, q, start, all.size());
    }

    private static JsonObject topicList(State s, User me, Map<String, String> q) {
        List<Topic> all = s.topicsWhere(t -> true);
        int start = start(q);
        JsonArray items = new JsonArray();
        for (Topic t : slice(all, start)) {
            JsonObject i = new JsonObject();
            i.add("topic_info", topicInfo(s, me, t, false));
            User owner = s.users.get(t.uid);
            if (owner != null) {
                i.add("user_info", userInfo(s, me, owner));
            }
            Crew c = s.crews.get(t.cid);
            if (c != null) {
                i.add("crew_info", crewMini(c));
            }
            items.add(i);
        }
        JsonObject r = ok();
        r.add("items", items);
        return paged(r, q, start, all.size());
    }

    private static JsonObject topicDetail(State s, User me, int tid) {
        Topic t = s.topics.get(tid);
        if (t == null) {
            return err(GONE, "topic deleted");
        }
        JsonObject r = ok();
        r.add("topic_info", topicInfo(s, me, t, true));
        User owner = s.users.get(t.uid);
        if (owner != null) {
            r.add("user_info", userInfo(s, me, owner));
        }
        Crew c = s.crews.get(t.cid);
        if (c != null) {
            r.add("crew_info", crewMini(c));
        }
        return r;
    }

    // ------------------------------------------------------------------ gifts and live shows

    private static JsonObject giftList(State s, Map<String, String> q) {
        List<Gift> all = new ArrayList<>(s.gifts.values());
        int offset = Math.max(0, intOf(q.get("offset")));
        int limit = q.containsKey("limit") ? Math.max(0, intOf(q.get("limit"))) : all.size();
        JsonArray list = new JsonArray();
        for (Gift g : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("gid", g.gid);
            o.addProperty("name", g.name);
            o.addProperty("image_url", State.url(g.image));
            o.addProperty("currency_type", g.currency_type);
            o.addProperty("price", g.price);
            o.addProperty("show_type", g.show_type);
            o.addProperty("continuity", g.continuity);
            o.addProperty("play_gift_num", g.play_gift_num);
            o.addProperty("gift_gif", State.url(g.gift_gif));
            o.addProperty("play_num", g.play_num);
            o.addProperty("gift_interval_time", g.gift_interval_time);
            o.addProperty("continuity_max_interval_time", g.continuity_max_interval_time);
            o.addProperty("gift_ratio", g.gift_ratio);
            list.add(o);
        }
        JsonObject r = ok();
        r.add("gift_list", list);
        r.addProperty("total_count", all.size());
        return r;
    }

    private static JsonObject giveGift(State s, User me, int gid, int anchorUid, JsonObject body) {
        if (me == null) {
            return err(NO_SID, "not signed in");
        }
        Gift g = s.gifts.get(gid);
        User anchor = s.users.get(anchorUid);
        if (g == null || anchor == null || !anchor.anchor) {
            return err(GONE, "no such gift or anchor");
        }
        int count = body.has("count") ? body.get("count").getAsInt() : 1;
        if (count <= 0 || anchorUid == me.uid) {
            return err(BAD, "bad gift");
        }
        int cost = (int) Math.ceil(g.price * count);
        if (me.coin_deposit < cost) {
            return err(NO_COIN, "not enough coins");
        }
        int earned = Math.round(cost * g.gift_ratio);
        me.coin_deposit -= cost;
        anchor.coin_withdraw += earned;
        Live l = s.house(anchorUid);
        if (l.live) {
            l.giftCoin += earned;
        }
        State.GiftLog log = new State.GiftLog();
        log.from = me.uid;
        log.to = anchorUid;
        log.gid = gid;
        log.coins = cost;
        log.time = State.now();
        s.giftLogs.add(log);
        s.act(me, "gift");
        JsonObject r = ok();
        r.addProperty("user_coin_deposit", me.coin_deposit);
        r.addProperty("user_coin_plain", me.coin_deposit);
        r.addProperty("anchor_coin_withdraw", anchor.coin_withdraw);
        r.addProperty("anchor_coin_plain", anchor.coin_withdraw);
        return r;
    }

    private static JsonObject houseLast(State s, int uid) {
        if (!s.users.containsKey(uid)) {
            return err(GONE, "no such user");
        }
        Live l = s.house(uid);
        JsonObject r = ok();
        r.addProperty("uid", uid);
        r.addProperty("title", l.title);
        r.addProperty("description", l.description);
        r.addProperty("cover_url", State.url(l.cover));
        r.addProperty("share_url", State.url("/share/live/" + uid));
        return r;
    }

    /** The signed-in anchor's own house, or the error reply. */
    private static Object ownHouse(State s, User me, int uid) {
        if (me == null) {
            return err(NO_SID, "not signed in");
        }
        if (me.uid != uid || !me.anchor) {
            return err(FORBIDDEN, "not this anchor");
        }
        return s.house(uid);
    }

    private static JsonObject updateHouse(State s, User me, int uid, JsonObject body) {
        Object o = ownHouse(s, me, uid);
        if (o instanceof JsonObject) {
            return (JsonObject) o;
        }
        Live l = (Live) o;
        int crew = body.has("crew_id") ? body.get("crew_id").getAsInt() : l.crew_id;
        if (crew != 0 && !s.crews.containsKey(crew)) {
            return err(GONE, "no such crew");
        }
        l.crew_id = crew;
        if (body.has("cover_url") && !body.get("cover_url").getAsString().isEmpty()) {
            l.cover = body.get("cover_url").getAsString();
        }
        if (body.has("title")) {
            l.title = body.get("title").getAsString();
        }
        if (body.has("description")) {
            l.description = body.get("description").getAsString();
        }
        if (body.has("orientation")) {
            l.orientation = body.get("orientation").getAsInt();
        }
        JsonObject r = ok();
        r.addProperty("cover_url", State.url(l.cover));
        r.addProperty("title", l.title);
        r.addProperty("description", l.description);
        return r;
    }

    private static JsonObject pushToken(State s, User me, int uid) {
        Object o = ownHouse(s, me, uid);
        if (o instanceof JsonObject) {
            return (JsonObject) o;
        }
        Live l = (Live) o;
        if (l.token == null) {
            l.token = s.token(24);
        }
        l.cdn = s.seed.cdn;
        JsonObject r = ok();
        r.addProperty("publish_url", State.mediaBase() + "/live/" + uid + "?token=" + l.token);
        r.addProperty("cdn", l.cdn);
        return r;
    }

    private static JsonObject startLive(State s, User me, int uid, JsonObject body) {
        Object o = ownHouse(s, me, uid);
        if (o instanceof JsonObject) {
            return (JsonObject) o;
        }
        Live l = (Live) o;
        if (l.live) {
            l.lastBeat = State.now();
            return err(LIVE, "already live");
        }
        if (l.token == null) {
            return err(BAD, "no push token");
        }
        l.live = true;
        l.push = true;
        l.start = State.now();
        l.lastBeat = l.start;
        if (body.has("cdn")) {
            l.cdn = body.get("cdn").getAsInt();
        }
        if (body.has("orientation")) {
            l.orientation = body.get("orientation").getAsInt();
        }
        l.viewers.clear();
        l.anonymous = 0;
        l.giftCoin = 0;
        l.beats = 0;
        JsonObject r = ok();
        for (Map.Entry<String, JsonElement> e : xmpp(s, me, uid).entrySet()) {
            r.add(e.getKey(), e.getValue());
        }
        return r;
    }

    private static JsonObject beat(State s, User me, int uid) {
        Object o = ownHouse(s, me, uid);
        if (o instanceof JsonObject) {
            return (JsonObject) o;
        }
        Live l = (Live) o;
        if (!l.live) {
            return err(NOT_LIVE, "not live");
        }
        l.lastBeat = State.now();
        l.beats++;
        return ok();
    }

    private static JsonObject endLive(State s, User me, int uid, boolean keepVideo) {
        Object o = ownHouse(s, me, uid);
        if (o instanceof JsonObject) {
            return (JsonObject) o;
        }
        Live l = (Live) o;
        if (!l.live) {
            return err(NOT_LIVE, "not live");
        }
        int duration = State.now() - l.start;
        int look = l.viewers.size() + l.anonymous;
        int coins = l.giftCoin;
        s.endLive(l, keepVideo);
        JsonObject r = ok();
        r.addProperty("duration", duration);
        r.addProperty("look_count", look);
        r.addProperty("coin_withdraw", coins);
        return r;
    }

    private static JsonObject houseInfo(State s, int uid) {
        User u = s.users.get(uid);
        if (u == null || !u.anchor) {
            return err(GONE, "no such anchor");
        }
        Live l = s.house(uid);
        JsonObject r = ok();
        r.addProperty("coin_withdraw", u.coin_withdraw);
        r.addProperty("current_look_count", s.online(l));
        r.addProperty("duration", (l.live ? State.now() : l.end) - l.start);
        r.addProperty("history_look_count", l.history);
        r.addProperty("is_live", l.live);
        r.addProperty("is_push", l.live && l.push);
        r.addProperty("last_look_count", l.last_look);
        r.addProperty("live_gift_coin_withdraw", l.giftCoin);
        r.addProperty("title", l.title);
        r.addProperty("video_url", s.playUrl(l));
        r.addProperty("orientation", l.orientation);
        return r;
    }

    private static JsonObject contribution(State s, int uid, Map<String, String> q) {
        if (!s.users.containsKey(uid)) {
            return err(GONE, "no such anchor");
        }
        List<int[]> all = s.contribution(uid);
        int offset = Math.max(0, intOf(q.get("offset")));
        int limit = q.containsKey("limit") ? Math.max(0, intOf(q.get("limit"))) : PAGE;
        JsonArray list = new JsonArray();
        for (int[] c : all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))) {
            User u = s.users.get(c[0]);
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", u.uid);
            o.addProperty("nick_name", u.nickname);
            o.addProperty("portrait_url", State.url(u.portrait));
            o.addProperty("sex", u.sex);
            o.addProperty("coin_withdraw", c[1]);
            list.add(o);
        }
        JsonObject r = ok();
        r.add("contribution_list", list);
        r.addProperty("total_count", all.size());
        return r;
    }

    /** A viewer enters a live house: its details, the anchor, and the chat room account of the viewer. */
    private static JsonObject entry(State s, User me, int uid) {
        User anchor = s.users.get(uid);
        if (anchor == null || !anchor.anchor) {
            return err(GONE, "no such anchor");
        }
        Live l = s.house(uid);
        if (l.live && (me == null || me.uid != uid)) {
            if (me == null) {
                l.anonymous++;
                l.history++;
            } else if (l.viewers.add(me.uid)) {
                l.history++;
            }
        }
        JsonObject house = new JsonObject();
        house.addProperty("is_live", l.live);
        house.addProperty("is_push", l.live && l.push);
        house.addProperty("video_url", s.playUrl(l));
        house.addProperty("cover_url", State.url(l.cover));
        house.addProperty("title", l.title);
        house.addProperty("description", l.description);
        house.addProperty("current_look_count", s.online(l));
        house.addProperty("history_look_count", l.history);
        house.addProperty("share_url", State.url("/share/live/" + uid));
        house.addProperty("coin_withdraw", anchor.coin_withdraw);
        house.addProperty("orientation", l.orientation);
        JsonObject r = ok();
        r.add("live_house_info", house);
        r.add("user_info", userInfo(s, me, anchor));
        r.add("xmpp_info", xmpp(s, me, uid));
        return r;
    }

    /** Chat room details of the anchor's room for the user (an account on the chat server), or for a guest. */
    private static JsonObject xmpp(State s, User me, int anchorUid) {
        JsonObject x = new JsonObject();
        x.addProperty("xmpp_server", Xmpp.host());
        x.addProperty("xmpp_port", Xmpp.port());
        x.addProperty("xmpp_domain", Xmpp.domain());
        x.addProperty("xmpp_room_domain", Xmpp.muc());
        x.addProperty("xmpp_live_chat_id", Xmpp.room(anchorUid));
        // the uid: the app addresses a user's grants to uid@domain and joins with the uid as nickname
        x.addProperty("xmpp_username", me == null ? "" : String.valueOf(me.uid));
        x.addProperty("xmpp_password", me == null ? "" : s.xmppAccount(me));
        x.addProperty("xmpp_nick", me == null ? "guest" + s.token(6) : me.nickname);
        x.addProperty("client_key", "");
        x.addProperty("sever_key", "");
        return x;
    }

    // ------------------------------------------------------------------ items

    private static JsonObject userInfo(State s, User viewer, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nick_name", u.nickname);
        o.addProperty("portrait_url", State.url(u.portrait));
        o.addProperty("sex", u.sex);
        o.addProperty("signature", u.signature);
        o.addProperty("level", u.level());
        o.addProperty("cert_flag", u.cert_flag);
        o.addProperty("cert_info", u.cert_info);
        o.addProperty("anchor_verified", u.anchor);
        o.addProperty("verified_anchor", u.anchor ? 1 : 0);
        o.addProperty("relation", s.relation(viewer, u.uid));
        return o;
    }

    private static JsonObject crewUser(User u, String role) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nick_name", u.nickname);
        o.addProperty("portrait_url", State.url(u.portrait));
        o.addProperty("sex", u.sex);
        o.addProperty("level", u.level());
        o.addProperty("cert_flag", u.cert_flag);
        o.addProperty("cert_info", u.cert_info);
        o.addProperty("anchor_verified", u.anchor);
        o.addProperty("role", role);
        return o;
    }

    private static JsonObject crewMini(Crew c) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", c.cid);
        o.addProperty("title", c.title);
        o.addProperty("brief", c.brief);
        o.addProperty("cover_url", State.url(c.cover));
        return o;
    }

    private static JsonObject image(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("url", State.url(url));
        return o;
    }

    private static JsonObject liveInfo(State s, Live l) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", l.uid);
        o.addProperty("cid", l.crew_id);
        o.addProperty("title", l.title);
        o.addProperty("cover_url", State.url(l.cover));
        o.addProperty("live_url", s.playUrl(l));
        o.addProperty("online_count", s.online(l));
        o.addProperty("orientation", l.orientation);
        return o;
    }

    private static JsonObject videoInfo(Video v) {
        JsonObject o = new JsonObject();
        o.addProperty("vid", v.vid);
        o.addProperty("uid", v.uid);
        o.addProperty("cid", v.cid);
        o.addProperty("title", v.title);
        o.addProperty("cover_url", State.url(v.cover));
        o.addProperty("video_url", State.url(v.url));
        o.addProperty("share_url", State.url("/share/video/" + v.vid));
        o.addProperty("duration", v.duration);
        o.addProperty("time", v.time);
        o.addProperty("src_type", v.src_type);
        o.addProperty("look_count", v.look_count);
        return o;
    }

    private static JsonObject topicInfo(State s, User me, Topic t, boolean detail) {
        JsonObject o = new JsonObject();
        o.addProperty("tid", t.tid);
        o.addProperty("uid", t.uid);
        o.addProperty("cid", t.cid);
        o.addProperty("content", t.content);
        JsonArray images = new JsonArray();
        for (State.Pic p : t.pics) {
            images.add(image(p.url));
        }
        o.add("image_list", images);
        o.addProperty("publish_time", t.time);
        o.addProperty("like_status", me != null && t.likes.contains(me.uid));
        o.addProperty("like_count", t.likes.size());
        JsonArray likers = new JsonArray();
        for (int i = t.likes.size() - 1; i >= 0; i--) {
            User u = s.users.get(t.likes.get(i));
            if (u != null) {
                likers.add(userInfo(s, me, u));
            }
        }
        o.add("like_users", likers);
        o.addProperty("favorite_count", s.favoriteCount(t.tid));
        o.addProperty("comment_count", t.posts.size());
        o.addProperty("share_url", State.url("/share/topic/" + t.tid));
        if (detail) {
            o.addProperty("award_times", t.awards.size());
            JsonArray awarders = new JsonArray();
            List<Integer> seen = new ArrayList<>();
            for (int i = t.awards.size() - 1; i >= 0 && seen.size() < 8; i--) {
                User u = s.users.get(t.awards.get(i).uid);
                if (u != null && !seen.contains(u.uid)) {
                    seen.add(u.uid);
                    awarders.add(userInfo(s, me, u));
                }
            }
            o.add("award_users", awarders);
        }
        return o;
    }

    // ------------------------------------------------------------------ replies and paging

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("rcode", 0);
        o.addProperty("err_msg", "");
        return o;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("rcode", code);
        o.addProperty("err_msg", msg);
        return o;
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static int intOf(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int start(Map<String, String> q) {
        return "1".equals(q.get("slide")) && q.get("bottom") != null ? Math.max(0, intOf(q.get("bottom"))) : 0;
    }

    private static <T> List<T> slice(List<T> all, int start) {
        return all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()));
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject paged(JsonObject r, Map<String, String> q, int start, int total) {
        r.addProperty("slide", "1".equals(q.get("slide")) ? 1 : 2);
        r.addProperty("top", "0");
        r.addProperty("bottom", String.valueOf(Math.min(start + PAGE, total)));
        r.addProperty("has_more", start + PAGE < total);
        return r;
    }

    // ------------------------------------------------------------------ share pages

    /** GET /share/topic|video|user|live/ID: a small page naming the object; 404 for an unknown one. */
    static Reply share(State s, String path) {
        String[] p = path.split("/");
        int id = p.length == 4 ? intOf(p[3]) : -1;
        String title = null, text = "";
        switch (p.length == 4 ? p[2] : "") {
            case "topic":
                Topic t = s.topics.get(id);
                if (t != null) {
                    User u = s.users.get(t.uid);
                    title = u == null ? "" : u.nickname;
                    text = t.content;
                }
                break;
            case "video":
                Video v = s.videos.get(id);
                if (v != null) {
                    title = v.title;
                    text = State.url(v.url);
                }
                break;
            case "user":
            case "live":
                User u = s.users.get(id);
                if (u != null) {
                    title = u.nickname;
                    text = "live".equals(p[2]) ? s.house(id).title : u.signature;
                }
                break;
            default:
                break;
        }
        if (title == null) {
            return Reply.text(404, "not found");
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
