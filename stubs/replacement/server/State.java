// Plain stand-in (no library replaced): the stored state of the replacement server (ReplacementServer),
// loaded from seed.json beside this file and changed only by the requests the app sends.
package replacement.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts, sessions, verification codes, follows, crews, community topics with posts and comments,
 * videos, columns, live houses, gifts, wealth, orders, favourites, tasks and message-centre items.
 * Every method is called with the server's lock held (ReplacementServer synchronizes on this object).
 */
public final class State {

    // ------------------------------------------------------------------ records (seed.json has the same names)

    public static final class User {
        public int uid;
        public String mobile;
        public String password;                // plain text in the seed only; kept as its MD5 in pass
        public String pass;                    // lower-case MD5 hex, as the app sends it
        public String nickname = "";
        public String portrait;
        public int sex;
        public String signature = "";
        public int birth;
        public String qq = "";
        public String location = "";
        public int exp;
        public int cert_flag;
        public String cert_info = "";
        public boolean anchor;
        public String bg;
        public int coin_deposit;
        public int coin_withdraw;
        public boolean live_notice = true;
        public String third_type;              // "wechat", "qq" or "weibo" for a third-party account
        public String open_id;
        public String third_token;
        public List<Integer> follows = new ArrayList<>();
        public List<Integer> crews = new ArrayList<>();     // followed crews
        public transient String xmppPass;
        public transient int lastSignDay = -1;
        public transient int consSign;
        public transient Map<String, Integer> actionDay = new HashMap<>();
        public transient Set<String> onceDone = new HashSet<>();

        int level() {
            return 1 + exp / 100;
        }
    }

    public static final class Member {
        public int uid;
        public String role = "actor";          // "actor" or "director"
    }

    public static final class Crew {
        public int cid;
        public String title = "";
        public String brief = "";
        public String summary = "";
        public String cover;
        public List<Member> members = new ArrayList<>();
        public List<String> images = new ArrayList<>();
    }

    public static final class Pic {
        public String url;
        public int width;
        public int height;
    }

    public static final class Award {
        public int uid;
        public int num;
        public int time;
    }

    public static final class Comment {
        public int id;
        public int pid;
        public int tid;
        public int uid;
        public String content = "";
        public List<Pic> pics = new ArrayList<>();
        public int time;
    }

    public static final class Post {
        public int pid;
        public int tid;
        public int uid;
        public String content = "";
        public List<Pic> pics = new ArrayList<>();
        public int time;
        public int floor;
        public List<Integer> likes = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
    }

    public static final class Topic {
        public int tid;
        public int uid;
        public int cid;                        // crew, 0 for none
        public String content = "";
        public List<Pic> pics = new ArrayList<>();
        public int time;
        public List<Integer> likes = new ArrayList<>();
        public List<Award> awards = new ArrayList<>();
        public List<Post> posts = new ArrayList<>();
    }

    public static final class VPost {
        public int pid;
        public int uid;
        public String content = "";
        public int time;
    }

    public static final class Video {
        public int vid;
        public int uid;
        public int cid;                        // crew, 0 for none
        public int column;                     // column id, 0 for none
        public String title = "";
        public String url;
        public String cover;
        public int time;
        public int duration;
        public int look_count;
        public int src_type;                   // 0 uploaded, 1 kept from a live show
        public int orientation;
        public List<VPost> posts = new ArrayList<>();
    }

    public static final class Column {
        public int id;
        public int uid;                        // its anchor
        public String title = "";
        public String cover;
        public List<Integer> likes = new ArrayList<>();
    }

    public static final class Gift {
        public int gid;
        public String name = "";
        public String image;
        public int currency_type = 1;
        public float price;
        public int show_type;
        public boolean continuity;
        public int play_gift_num = 1;
        public String gift_gif;
        public int play_num = 1;
        public int gift_interval_time;
        public int continuity_max_interval_time;
        public float gift_ratio = 1f;
    }

    public static final class Goods {
        public int id;
        public int coin;
        public int price;                      // in yuan, as the app shows it and hands it to Alipay
        public String platform = "both";       // "alipay", "wechat" or "both"
    }

    public static final class Banner {
        public int location;
        public int type;
        public String image;
        public String url = "";
        public int object_id;
        public int uid;
        public int vid;
        public int orientation;
    }

    public static final class Splash {
        public String image;
        public String link = "";
        public int begin;
        public int end;
    }

    public static final class Upgrade {
        public int lowest;
        public int newest;
        public String url = "";
        public String tips = "";
    }

    public static final class TaskDef {
        public String name = "";
        public String icon;
        public int exp;
        public String action;                  // signin, publish, post, comment, like, gift, award, portrait
        public boolean once;
    }

    public static final class TaskGroup {
        public String title = "";
        public List<TaskDef> items = new ArrayList<>();
    }

    /** A live house; seeded ones flagged live stay live without heart-beats. */
    public static final class Live {
        public int uid;
        public String title = "";
        public String description = "";
        public String cover;
        public int crew_id;
        public int orientation;
        public boolean live;
        public boolean seeded;
        public transient boolean push;
        public transient int cdn = 1;
        public transient String token;
        public transient int start;
        public transient int end;              // when the last show ended
        public transient int lastBeat;
        public transient int beats;            // heart-beats of the show on air
        public transient Set<Integer> viewers = new LinkedHashSet<>();
        public transient int anonymous;
        public transient int giftCoin;
        public int history;
        public int last_look;
    }

    public static final class GiftLog {
        int from;
        int to;
        int gid;
        int coins;
        int time;
    }

    public static final class Order {
        public String id;
        public int uid;
        public int goods;
        public int coin;
        public int price;
        public String platform;
        public int time;
        public boolean paid;
    }

    /** A message-centre item: kind 'c' comment, 'l' like, 's' system. */
    public static final class Msg {
        char kind;
        int type;
        int from;
        int time;
        int tid;
        int srcId;
        String content = "";
        String srcContent = "";
        String srcImage = "";
        String srcVideo = "";
        String title = "";
    }

    public static final class Session {
        int uid;
        int deadline;
    }

    public static final class Code {
        String code;
        int purpose;
        int expires;
        int verifiedPurpose;
        int verifiedUntil;
    }

    public static final class Upload {
        byte[] data;
        String type;
    }

    /** Layout of seed.json. */
    public static final class Seed {
        public List<User> users = new ArrayList<>();
        public List<Crew> crews = new ArrayList<>();
        public List<Topic> topics = new ArrayList<>();
        public List<Video> videos = new ArrayList<>();
        public List<Column> columns = new ArrayList<>();
        public List<Gift> gifts = new ArrayList<>();
        public List<Goods> goods = new ArrayList<>();
        public List<Banner> banners = new ArrayList<>();
        public List<Splash> splash = new ArrayList<>();
        public Upgrade upgrade = new Upgrade();
        public List<TaskGroup> tasks = new ArrayList<>();
        public List<Live> lives = new ArrayList<>();
        public List<Map<String, String>> notices = new ArrayList<>();
        public String welcome = "";
        public String default_portrait = "/img/portrait_default.png";
        public String wx_app_id = "";
        public String wx_partner_id = "";
        public String qiniu_bucket = "images";
        public int cdn = 1;
    }

    // ------------------------------------------------------------------ the state

    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Crew> crews = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, Video> videos = new LinkedHashMap<>();
    final Map<Integer, Column> columns = new LinkedHashMap<>();
    final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    final Map<Integer, Goods> goods = new LinkedHashMap<>();
    final Map<Integer, Live> lives = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<GiftLog> giftLogs = new ArrayList<>();
    final Map<Integer, LinkedHashMap<Integer, Integer>> favorites = new HashMap<>();
    final Map<Integer, List<Msg>> messages = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Set<String> seedImages = new HashSet<>();
    final Set<String> xmppRegistered = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    final String qiniuAccessKey = token(20);
    final String qiniuSecretKey = token(40);
    private int nextUid, nextTid, nextPid, nextCommentId, nextVid, nextVPostId;

    State(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) {
            if (u.password != null) {
                u.pass = md5(u.password);
                u.password = null;
            }
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, u.uid);
        }
        for (Crew c : seed.crews) {
            crews.put(c.cid, c);
        }
        for (Topic t : seed.topics) {
            topics.put(t.tid, t);
            nextTid = Math.max(nextTid, t.tid);
            for (Post p : t.posts) {
                p.tid = t.tid;
                nextPid = Math.max(nextPid, p.pid);
                for (Comment c : p.comments) {
                    c.tid = t.tid;
                    c.pid = p.pid;
                    nextCommentId = Math.max(nextCommentId, c.id);
                }
            }
        }
        for (Video v : seed.videos) {
            videos.put(v.vid, v);
            nextVid = Math.max(nextVid, v.vid);
            for (VPost p : v.posts) {
                nextVPostId = Math.max(nextVPostId, p.pid);
            }
        }
        for (Column c : seed.columns) {
            columns.put(c.id, c);
        }
        for (Gift g : seed.gifts) {
            gifts.put(g.gid, g);
        }
        for (Goods g : seed.goods) {
            goods.put(g.id, g);
        }
        int now = now();
        for (Live l : seed.lives) {
            lives.put(l.uid, l);
            if (l.live) {
                l.seeded = true;
                l.push = true;
                l.start = now - 600;
                l.lastBeat = now;
                l.cdn = seed.cdn;
            }
        }
        for (Map<String, String> n : seed.notices) {
            for (User u : users.values()) {
                systemMsg(u.uid, n.get("title"), n.get("content"));
            }
        }
        collectImages(new Gson().toJsonTree(seed));
        seedImages.add(seed.default_portrait);
    }

    /** seed.json: the system property replacement.seed, else the class-path resource, else stubs/replacement/server/. */
    static State load() throws Exception {
        String path = System.getProperty("replacement.seed");
        Reader reader;
        if (path != null && path.length() > 0) {
            reader = Files.newBufferedReader(new File(path).toPath(), StandardCharsets.UTF_8);
        } else {
            InputStream in = State.class.getResourceAsStream("seed.json");
            if (in != null) {
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            } else {
                File f = new File("stubs/replacement/server/seed.json");
                if (!f.isFile()) {
                    f = new File(System.getProperty("user.dir"), "../stubs/replacement/server/seed.json");
                }
                reader = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8);
            }
        }
        try {
            return new State(new Gson().fromJson(reader, Seed.class));
        } finally {
            reader.close();
        }
    }

    private void collectImages(com.google.gson.JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, com.google.gson.JsonElement> en : e.getAsJsonObject().entrySet()) {
                collectImages(en.getValue());
            }
        } else if (e.isJsonArray()) {
            for (com.google.gson.JsonElement c : e.getAsJsonArray()) {
                collectImages(c);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/")) {
                seedImages.add(s);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    static int today() {
        return (int) LocalDate.now(ZoneId.systemDefault()).toEpochDay();
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** A full URL for a stored "/..." path: "/vod/..." on the media host, others on this server; other values unchanged. */
    static String url(String s) {
        if (s == null) {
            return "";
        }
        if (s.startsWith("/vod/")) {
            return mediaBase() + s;
        }
        return s.startsWith("/") ? ReplacementServer.baseUrl() + s : s;
    }

    /** Where push and play addresses of live shows point: replacement.media.base, else rtmp on the server's host. */
    static String mediaBase() {
        String b = System.getProperty("replacement.media.base");
        return b != null && b.length() > 0 ? b : "rtmp://" + ReplacementServer.host() + ":1935";
    }

    String playUrl(Live l) {
        return mediaBase() + "/live/" + l.uid;
    }

    // ------------------------------------------------------------------ accounts and sessions

    /** The user of a live session whose uid matches, or null. */
    User session(int uid, String sid) {
        if (sid == null || sid.isEmpty()) {
            return null;
        }
        Session s = sessions.get(sid);
        if (s == null || s.deadline < now() || (uid != 0 && uid != s.uid)) {
            return null;
        }
        return users.get(s.uid);
    }

    String newSession(User u) {
        String sid = token(32);
        Session s = new Session();
        s.uid = u.uid;
        s.deadline = now() + 30 * 24 * 3600;
        sessions.put(sid, s);
        return sid;
    }

    int deadline(String sid) {
        Session s = sessions.get(sid);
        return s == null ? 0 : s.deadline;
    }

    void endSessions(int uid) {
        sessions.values().removeIf(s -> s.uid == uid);
    }

    User byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (mobile.equals(u.mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The account of a mobile number, or null (for tests: what the server now keeps). */
    public User account(String mobile) {
        return byMobile(mobile);
    }

    User byNickname(String nick) {
        for (User u : users.values()) {
            if (u.nickname.equals(nick)) {
                return u;
            }
        }
        return null;
    }

    public User newUser(String mobile, String pass, String nickname, String portrait) {
        User u = new User();
        u.uid = ++nextUid;
        u.mobile = mobile;
        u.pass = pass == null ? null : pass.toLowerCase();
        u.nickname = nickname;
        u.portrait = portrait == null || portrait.isEmpty() ? seed.default_portrait : portrait;
        users.put(u.uid, u);
        if (seed.welcome != null && !seed.welcome.isEmpty()) {
            systemMsg(u.uid, seed.welcome, seed.welcome);
        }
        return u;
    }

    /** Issues a 6-digit code for the mobile (what an SMS would carry) and returns it. */
    String issueCode(String mobile, int purpose) {
        Code c = codes.computeIfAbsent(mobile, k -> new Code());
        c.code = String.format("%06d", random.nextInt(1000000));
        c.purpose = purpose;
        c.expires = now() + 600;
        System.out.println("[replacement server] verification code for " + mobile + ": " + c.code);
        return c.code;
    }

    /** True and marks the mobile verified for the code's purpose when the code matches and has not expired. */
    boolean checkCode(String mobile, String code) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || c.code == null || c.expires < now() || !c.code.equals(code)) {
            return false;
        }
        c.code = null;
        c.verifiedPurpose = c.purpose;
        c.verifiedUntil = now() + 1800;
        return true;
    }

    int codePurpose(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? 0 : c.purpose;
    }

    /** True (once) when the mobile passed checkCode for the purpose within the last half hour. */
    boolean takeVerified(String mobile, int purpose) {
        Code c = mobile == null ? null : codes.get(mobile);
        if (c == null || c.verifiedPurpose != purpose || c.verifiedUntil < now()) {
            return false;
        }
        c.verifiedUntil = 0;
        return true;
    }

    public String lastCode(String mobile) {
        Code c = codes.get(mobile);
        return c == null ? null : c.code;
    }

    /** The video kept under vid, or null (for tests: what the server now keeps). */
    public Video video(int vid) {
        return videos.get(vid);
    }

    /** The upgrade that the config reply offers (a test may publish a newer version here). */
    public Upgrade upgrade() {
        return seed.upgrade;
    }

    /** The column kept under its id, or null. */
    public Column column(int id) {
        return columns.get(id);
    }

    /** The live house of the anchor uid (made on first use). */
    public synchronized Live live(int uid) {
        return house(uid);
    }

    /** The topic ids the user keeps as favourites, oldest first. */
    public synchronized List<Integer> favoriteTids(int uid) {
        return new ArrayList<>(favoritesOf(uid).keySet());
    }

    /** The user's orders, paid or not, oldest first. */
    public synchronized List<Order> ordersOf(int uid) {
        List<Order> r = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.uid == uid) {
                r.add(o);
            }
        }
        return r;
    }

    /** The user kept under uid, or null. */
    public User user(int uid) {
        return users.get(uid);
    }

    /** The crew kept under cid, or null. */
    public Crew crew(int cid) {
        return crews.get(cid);
    }

    /** The community topic kept under tid, or null. */
    public Topic topic(int tid) {
        return topics.get(tid);
    }

    // ------------------------------------------------------------------ follows and relations

    boolean follows(int a, int b) {
        User u = users.get(a);
        return u != null && u.follows.contains(b);
    }

    List<Integer> fans(int uid) {
        List<Integer> r = new ArrayList<>();
        for (User u : users.values()) {
            if (u.follows.contains(uid)) {
                r.add(u.uid);
            }
        }
        return r;
    }

    /** Relation of viewer towards other as the JSON replies number it: 0 none, 1 viewer follows, 2 other follows viewer, 3 both. */
    int relation(User viewer, int other) {
        if (viewer == null || viewer.uid == other) {
            return 0;
        }
        boolean a = follows(viewer.uid, other);
        boolean b = follows(other, viewer.uid);
        return a && b ? 3 : a ? 1 : b ? 2 : 0;
    }

    List<Integer> crewFans(int cid) {
        List<Integer> r = new ArrayList<>();
        for (User u : users.values()) {
            if (u.crews.contains(cid)) {
                r.add(u.uid);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ community

    Topic newTopic(User u, String content, List<Pic> pics, int cid) {
        Topic t = new Topic();
        t.tid = ++nextTid;
        t.uid = u.uid;
        t.cid = cid;
        t.content = content == null ? "" : content;
        t.pics = pics;
        t.time = now();
        topics.put(t.tid, t);
        return t;
    }

    Post newPost(User u, Topic t, String content, List<Pic> pics) {
        Post p = new Post();
        p.pid = ++nextPid;
        p.tid = t.tid;
        p.uid = u.uid;
        p.content = content == null ? "" : content;
        p.pics = pics;
        p.time = now();
        p.floor = t.posts.size() + 1;
        t.posts.add(p);
        return p;
    }

    Comment newComment(User u, Post p, String content, List<Pic> pics) {
        Comment c = new Comment();
        c.id = ++nextCommentId;
        c.pid = p.pid;
        c.tid = p.tid;
        c.uid = u.uid;
        c.content = content == null ? "" : content;
        c.pics = pics;
        c.time = now();
        p.comments.add(c);
        return c;
    }

    Post post(Topic t, int pid) {
        if (t != null) {
            for (Post p : t.posts) {
                if (p.pid == pid) {
                    return p;
                }
            }
        }
        return null;
    }

    int favoriteCount(int tid) {
        int n = 0;
        for (LinkedHashMap<Integer, Integer> f : favorites.values()) {
            if (f.containsKey(tid)) {
                n++;
            }
        }
        return n;
    }

    LinkedHashMap<Integer, Integer> favoritesOf(int uid) {
        return favorites.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    /** Newest first. */
    List<Topic> topicsWhere(java.util.function.Predicate<Topic> p) {
        List<Topic> r = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (p.test(t)) {
                r.add(t);
            }
        }
        r.sort((a, b) -> b.time != a.time ? Integer.compare(b.time, a.time) : Integer.compare(b.tid, a.tid));
        return r;
    }

    /** Newest first. */
    List<Video> videosWhere(java.util.function.Predicate<Video> p) {
        List<Video> r = new ArrayList<>();
        for (Video v : videos.values()) {
            if (p.test(v)) {
                r.add(v);
            }
        }
        r.sort((a, b) -> b.time != a.time ? Integer.compare(b.time, a.time) : Integer.compare(b.vid, a.vid));
        return r;
    }

    VPost newVideoPost(User u, Video v, String content) {
        VPost p = new VPost();
        p.pid = ++nextVPostId;
        p.uid = u.uid;
        p.content = content;
        p.time = now();
        v.posts.add(p);
        return p;
    }

    // ------------------------------------------------------------------ live shows

    /** The live house of an anchor, made on first use; ends a show whose heart-beat stopped 90 s ago. */
    Live house(int uid) {
        Live l = lives.get(uid);
        if (l == null) {
            l = new Live();
            l.uid = uid;
            User u = users.get(uid);
            l.cover = u == null ? null : u.portrait;
            lives.put(uid, l);
        }
        if (l.live && !l.seeded && now() - l.lastBeat > 90) {
            endLive(l, false);
        }
        return l;
    }

    /** Lives now on air, most viewers first. */
    List<Live> onAir() {
        List<Live> r = new ArrayList<>();
        for (Integer uid : new ArrayList<>(lives.keySet())) {
            Live l = house(uid);
            if (l.live) {
                r.add(l);
            }
        }
        r.sort((a, b) -> Integer.compare(online(b), online(a)));
        return r;
    }

    int online(Live l) {
        return l.live ? l.viewers.size() + l.anonymous : 0;
    }

    /** Ends the show; keeps it as a video when asked. Returns the new video or null. */
    public Video endLive(Live l, boolean keepVideo) {
        l.end = now();
        int duration = Math.max(0, l.end - l.start);
        l.live = false;
        l.push = false;
        l.seeded = false;
        l.last_look = l.viewers.size() + l.anonymous;
        l.token = null;
        if (!keepVideo || duration == 0) {
            return null;
        }
        Video v = new Video();
        v.vid = ++nextVid;
        v.uid = l.uid;
        v.cid = l.crew_id;
        v.title = l.title;
        v.cover = l.cover;
        v.url = "/vod/live_" + l.uid + "_" + l.start + ".flv";
        v.time = now();
        v.duration = duration;
        v.src_type = 1;
        v.orientation = l.orientation;
        for (Column c : columns.values()) {
            if (c.uid == l.uid) {
                v.column = c.id;
                break;
            }
        }
        videos.put(v.vid, v);
        return v;
    }

    /** Coins given to an anchor per sender, most first. */
    List<int[]> contribution(int anchor) {
        Map<Integer, Integer> sum = new LinkedHashMap<>();
        for (GiftLog g : giftLogs) {
            if (g.to == anchor) {
                sum.merge(g.from, g.coins, Integer::sum);
            }
        }
        List<int[]> r = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : sum.entrySet()) {
            r.add(new int[] {e.getKey(), e.getValue()});
        }
        r.sort((a, b) -> Integer.compare(b[1], a[1]));
        return r;
    }

    // ------------------------------------------------------------------ wealth and orders

    Order newOrder(User u, Goods g, String platform) {
        Order o = new Order();
        o.id = String.valueOf(System.currentTimeMillis()) + (100 + random.nextInt(900));
        o.uid = u.uid;
        o.goods = g.id;
        o.coin = g.coin;
        o.price = g.price;
        o.platform = platform;
        o.time = now();
        orders.put(o.id, o);
        return o;
    }

    /**
     * Marks an order paid and credits its coins. Nothing in the server calls this (no payment is
     * ever confirmed here); only a test's own call may.
     */
    public synchronized boolean payOrder(String orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) {
            return false;
        }
        o.paid = true;
        User u = users.get(o.uid);
        if (u != null) {
            u.coin_deposit += o.coin;
        }
        return true;
    }

    // ------------------------------------------------------------------ tasks, messages

    /** Records an action for the tasks; gives the task's experience on its first completion (per day, or once). */
    int act(User u, String action) {
        int day = today();
        Integer last = u.actionDay.put(action, day);
        int bonus = 0;
        for (TaskGroup g : seed.tasks) {
            for (TaskDef t : g.items) {
                if (!action.equals(t.action)) {
                    continue;
                }
                if (t.once ? u.onceDone.add(action) : (last == null || last != day)) {
                    bonus += t.exp;
                }
            }
        }
        u.exp += bonus;
        return bonus;
    }

    boolean done(User u, TaskDef t) {
        if (t.once) {
            return u.onceDone.contains(t.action);
        }
        Integer d = u.actionDay.get(t.action);
        return d != null && d == today();
    }

    List<Msg> msgs(int uid) {
        return messages.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    void systemMsg(int uid, String title, String content) {
        Msg m = new Msg();
        m.kind = 's';
        m.type = 1;
        m.time = now();
        m.title = title == null ? "" : title;
        m.content = content == null ? "" : content;
        msgs(uid).add(m);
    }

    void msg(int to, Msg m) {
        if (to != m.from && users.containsKey(to)) {
            m.time = now();
            msgs(to).add(m);
        }
    }

    /** Items of one kind, newest first. */
    List<Msg> msgsOf(int uid, char kind) {
        List<Msg> r = new ArrayList<>();
        for (Msg m : msgs(uid)) {
            if (m.kind == kind) {
                r.add(m);
            }
        }
        Collections.reverse(r);
        return r;
    }

    // ------------------------------------------------------------------ XMPP accounts

    /**
     * The XMPP password of the user's account on the chat server, registered there on first use
     * through the prosody stand-in's script when it offers "register".
     */
    String xmppAccount(User u) {
        if (u.xmppPass == null) {
            u.xmppPass = token(16);
        }
        String name = String.valueOf(u.uid);
        if (!xmppRegistered.contains(name) && Xmpp.register(name, u.xmppPass)) {
            xmppRegistered.add(name);
        }
        return u.xmppPass;
    }
}
