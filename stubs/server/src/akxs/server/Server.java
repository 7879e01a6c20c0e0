/*
 * Answers HTTP requests on sockets: an accept thread hands each connection to a pooled daemon
 * thread, serve reads the request line, headers and body, and respond, synchronized so handlers
 * run one at a time over the shared maps, merges query, form or JSON fields into a Req. It finds
 * the path in the table routes() fills, checks verify and key while checkKey is set unless open()
 * registered that path, and wraps the handler's result in a status/msg/result envelope. A thrown
 * Fail supplies that envelope's code and message, a Raw result goes out unwrapped, and unrouted
 * .png or .jpg paths get images.
 */
package akxs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The replacement backend: a stand-in for the app's own server (which can't be had), written from
 * shared/api.md and the app's callers. A loopback socket and Gson; all state in memory, seeded from
 * /seed.json. Payment, SMS and sign-in providers are not rebuilt: recharges stay unpaid, SMS codes
 * are issued but never sent, third-party logins trust the provider id the app sends.
 */
public class Server {

    static final String SIGN_PREFIX = "SIGN_PREFIX_PLACEHOLDER", SIGN_SALT = "SIGN_SALT_PLACEHOLDER", PHONE_SALT = "PHONE_LOGIN_SALT_PLACEHOLDER";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final int DAY = 86400, PAGE = 10;

    /** verify/key check (NetParams.getKey) and its time window in seconds; both may be switched. */
    public boolean checkKey = true;
    public int window = 600;
    /** The bookshelf promo image that notify offers (null: none), as an operator posts it. */
    public volatile String shelfNotice;

    interface H { Object on(Req r); }

    static class Fail extends RuntimeException {
        final int code;
        final Object result;
        Fail(int code, String msg) { this(code, msg, null); }
        Fail(int code, String msg, Object result) { super(msg); this.code = code; this.result = result; }
    }

    /** A body sent as it is, without the envelope. */
    record Raw(String type, byte[] data) {}

    static class Req {
        final Map<String, String> p = new HashMap<>();
        String base;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
    }

    static class Seed {
        List<Book> books;
        List<List<Cls>> classes;
        List<Group> booklists, topics;
        List<Banner> banners;
        List<Map<String, String>> comments, activities, searchSuggest;
        List<Task> tasks;
        JsonObject recharge, invite;
        String copyright;
        List<int[]> monthly;
        List<String> monthlyNames;
        int[] checkin;
        int voucherDays, batchDiscount, remainCost;
    }
    static class Book { String id, title, contact, zid, sex, cid, tag, daodu, end, price_yj; int price, is_mon, single_purchase, free_days; long utime, freeEnd; List<Chapter> chapters; }
    static class Chapter { String title, txt; int vip; }
    static class Cls { String id, name; }
    static class Group { String id, title, intro, tag; List<String> books; }
    static class Task { int id, dam; String title, intro; }
    static class Banner { int type; String id, url; }
    static class Comment { String id, bid, uid, name, cont, star; long ctime; final Set<String> lauds = new HashSet<>(); final List<Comment> replies = new ArrayList<>(); }

    static class User {
        String id, token, username = "", password = "", phone = "", usid = "", contact, sex = "", birthday = "0", city = "", ltype = "", icon = "";
        int utype, bi, spent;
        long monEt, ctime, online;
        byte[] avatar;
        boolean noticeRead;
        final List<Map<String, Object>> quan = new ArrayList<>(), buys = new ArrayList<>(), months = new ArrayList<>();
        final Set<String> shelf = new LinkedHashSet<>(), owned = new HashSet<>(), tasks = new HashSet<>();
        final TreeSet<LocalDate> days = new TreeSet<>();
        final Map<String, long[]> history = new LinkedHashMap<>();
    }

    private final ServerSocket mSocket;
    private final Thread mAccept;
    private final ExecutorService mPool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "akxs-server-conn");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, H> mRoutes = new HashMap<>();
    private final Set<String> mOpen = new HashSet<>();
    private final Seed mSeed;
    private final Map<String, Book> mBooks = new LinkedHashMap<>();
    private final Map<String, String> mClassNames = new HashMap<>();
    private final Map<String, User> mUsers = new HashMap<>();
    private final Map<String, String> mSms = new HashMap<>(), mDevices = new HashMap<>();
    private final Set<String> mDailyActive = new HashSet<>();
    private final List<Comment> mComments = new ArrayList<>();
    private final List<Map<String, Object>> mSuggests = new ArrayList<>();
    private final List<Object[]> mEvents = new ArrayList<>();
    private final Map<String, byte[]> mImages = new HashMap<>();
    private int mNextUid = 10001, mNextId = 1;

    public static void main(String[] args) throws IOException, InterruptedException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement backend at http://127.0.0.1:" + s.port() + "/");
        s.mAccept.join();
    }

    public static Server start(int port) throws IOException {
        return new Server(port);
    }

    public int port() { return mSocket.getLocalPort(); }

    public void stop() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
        mPool.shutdownNow();
    }

    private Server(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Server.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            mSeed = GSON.fromJson(in, Seed.class);
        }
        long t = now();
        for (Book b : mSeed.books) {
            b.utime = t - DAY * (mBooks.size() + 1);
            b.freeEnd = b.free_days > 0 ? t + (long) DAY * b.free_days : 0;
            mBooks.put(b.id, b);
        }
        for (List<Cls> g : mSeed.classes) for (Cls c : g) mClassNames.put(c.id, c.name);
        for (Map<String, String> m : mSeed.comments) {
            Comment c = new Comment();
            c.id = String.valueOf(mNextId++); c.bid = m.get("bid"); c.uid = m.get("uid"); c.name = m.get("name");
            c.cont = m.get("cont"); c.star = m.get("star"); c.ctime = t - 3600L * mNextId;
            mComments.add(c);
            if (!mUsers.containsKey(c.uid)) newUser(c.uid, 1, c.name);
        }
        routes();
        mSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        mAccept = new Thread(this::accept, "akxs-server");
        mAccept.setDaemon(true);
        mAccept.start();
    }

    // ---------------------------------------------------------------- transport

    private void accept() {
        while (!mSocket.isClosed()) {
            try {
                Socket s = mSocket.accept();
                mPool.execute(() -> serve(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** One request per connection (Connection: close). A plain socket, as the JDK HttpServer rejects the code's "//x.php" targets. */
    private void serve(Socket s) {
        try (s; InputStream in = new BufferedInputStream(s.getInputStream()); OutputStream out = s.getOutputStream()) {
            String[] line = readLine(in).split(" ");
            Map<String, String> head = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) head.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(Locale.ROOT), h.substring(h.indexOf(':') + 1).trim());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(head.get("transfer-encoding")))
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) body.write(in.readNBytes(n));
            else body.write(in.readNBytes(Integer.parseInt(head.getOrDefault("content-length", "0"))));
            Raw raw = respond(line[1], head.get("host"), body.toString(StandardCharsets.UTF_8));
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + raw.type() + "\r\nContent-Length: " + raw.data().length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(raw.data());
        } catch (IOException | RuntimeException e) {
            // a broken request or connection: nothing to answer
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    private synchronized Raw respond(String target, String host, String body) throws IOException {
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replace("%20", " ").trim().replaceAll("/{2,}", "/");
        Req r = new Req();
        r.base = "http://" + host;
        form(r.p, q < 0 ? null : target.substring(q + 1));
        body = body.trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet())
                r.p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else form(r.p, body);
        Object out;
        H h = mRoutes.get(path);
        try {
            if (h == null && (path.endsWith(".png") || path.endsWith(".jpg"))) out = image(path);
            else if (h == null) throw new Fail(404, "No such endpoint");
            else {
                if (checkKey && !mOpen.contains(path)) checkKey(r);
                out = h.on(r);
            }
            if (!(out instanceof Raw)) out = envelope(200, "", out);
        } catch (Fail f) {
            out = envelope(f.code, f.getMessage(), f.result);
        }
        return out instanceof Raw ? (Raw) out : new Raw("application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> envelope(int code, String msg, Object result) {
        return o("status", String.valueOf(code), "code", code, "msg", msg, "result_msg", msg, "result", result);
    }

    private void checkKey(Req r) { checkKey(r, md5(SIGN_PREFIX + md5(r.s("verify") + SIGN_SALT + r.s("verify"))), r.s("key")); }

    /** verify within the window, and `sent` the signature that it gives. */
    private void checkKey(Req r, String sign, String sent) {
        String v = r.s("verify");
        if (!v.matches("\\d+")) throw new Fail(1002, "Missing verification parameter");
        if (Math.abs(Long.parseLong(v) - now()) > window) throw new Fail(1002, "Request expired, please check your clock");
        if (!sign.equalsIgnoreCase(sent)) throw new Fail(1002, "Signature check failed");
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private void on(String path, H h) { mRoutes.put(path, h); }

    private void open(String path, H h) { on(path, h); mOpen.add(path); }

    /** One page of p (from 1); a page past the end is status 204 with an empty list. */
    private static Object page(List<?> all, int p, String key) {
        int from = (Math.max(p, 1) - 1) * PAGE;
        List<?> l = from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + PAGE));
        Object res = key == null ? l : o(key, l);
        if (l.isEmpty() && p > 1) throw new Fail(204, "No more items", res);
        return res;
    }

    // ---------------------------------------------------------------- images

    /** Every picture is a small solid PNG whose colour comes from its name; uploaded avatars are served as sent. */
    private Raw image(String path) throws IOException {
        if (path.startsWith("/avatar/")) {
            User u = mUsers.get(path.substring(8, path.lastIndexOf('.')));
            if (u != null && u.avatar != null) return new Raw("image/jpeg", u.avatar);
        }
        byte[] png = mImages.get(path);
        if (png == null) {
            BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int x = 0; x < 60; x++) for (int y = 0; y < 80; y++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            mImages.put(path, png = bos.toByteArray());
        }
        return new Raw("image/png", png);
    }

    private static String img(Req r, String name) { return r.base + "/img/" + name + ".png"; }

    // ---------------------------------------------------------------- users

    private User user(Req r) {
        User u = mUsers.get(r.s("uid"));
        if (u == null || !u.token.equals(r.s("token"))) throw new Fail(1006, "Session expired, please log in again");
        u.online = now();
        return u;
    }

    /** [uid, token]: checked when sent. */
    private User optUser(Req r) { return r.s("uid").isEmpty() ? null : user(r); }

    /** uid sent without a token. */
    private User known(Req r) { return mUsers.get(r.s("uid")); }

    private User newUser(int utype, String name) { return newUser(String.valueOf(mNextUid++), utype, name); }

    private User newUser(String id, int utype, String name) {
        User u = new User();
        u.id = id;
        u.token = md5(UUID.randomUUID().toString());
        u.utype = utype;
        u.contact = name.isEmpty() ? "Reader" + u.id : name;
        u.ctime = u.online = now();
        mUsers.put(u.id, u);
        return u;
    }

    private Stream<Map<String, Object>> suggests(User u) { return mSuggests.stream().filter(s -> s.get("uid").equals(u.id)); }

    private User find(Predicate<User> f) { return mUsers.values().stream().filter(f).findFirst().orElse(null); }

    private static int mon(User u) { return u.monEt > now() ? 1 : 0; }

    private static int level(User u) { return Math.min(10, u.spent / 500); }

    private static int vouchers(User u) {
        return u.quan.stream().filter(q -> (long) q.get("vtime") > now()).mapToInt(q -> (int) q.get("bam")).sum();
    }

    private void award(User u, int dam, String why) {
        long t = now();
        u.quan.add(o("dam", dam, "acname", why, "ctime", t, "vtime", t + (long) DAY * mSeed.voucherDays, "bam", dam));
    }

    /** Spends vouchers (soonest to expire first, when allowed) and then coins. */
    private void spend(User u, int n, boolean quan) {
        if (u.bi + (quan ? vouchers(u) : 0) < n) throw new Fail(1008, "Insufficient balance, please top up first");
        u.spent += n;
        if (quan) for (Map<String, Object> q : u.quan.stream().filter(q -> (long) q.get("vtime") > now())
                .sorted(Comparator.comparingLong(q -> (long) q.get("vtime"))).toList()) {
            int take = Math.min(n, (int) q.get("bam"));
            q.put("bam", (int) q.get("bam") - take);
            n -= take;
        }
        u.bi -= n;
    }

    private Map<String, Object> userInfo(Req r, User u) {
        return o("exus", "0", "id", u.id, "token", u.token, "utype", u.utype, "bi", u.bi, "vouchers", vouchers(u), "votes", 0, "v", level(u),
                "redpack", "0", "name", u.username, "qq", 0, "wx", 0, "wb", 0, "contact", u.contact, "pic", avatar(r, u), "phone", u.phone,
                "login", String.valueOf(u.ctime), "ltime", String.valueOf(u.online), "mon_et", u.monEt, "mon", mon(u), "sex", u.sex,
                "birthday", u.birthday, "ltype", u.ltype, "city", u.city, "isfc", 0);
    }

    private Map<String, Object> money(User u) {
        return o("isfc", 0, "bi", u.bi, "vouchers", vouchers(u), "votes", 0, "redpack", "0", "mon_et", String.valueOf(u.monEt), "mon", mon(u), "v", level(u));
    }

    private static String avatar(Req r, User u) { return u.avatar != null ? r.base + "/avatar/" + u.id + ".jpg" : u.icon.isEmpty() ? img(r, "u" + u.id) : u.icon; }

    // ---------------------------------------------------------------- catalogue

    private Book book(String id) {
        Book b = mBooks.get(id);
        if (b == null) throw new Fail(1004, "Book not found");
        return b;
    }

    private Chapter chapter(Book b, String cpid) {
        int i;
        try { i = Integer.parseInt(cpid) - Integer.parseInt(b.id) * 100 - 1; } catch (NumberFormatException e) { i = -1; }
        if (i < 0 || i >= b.chapters.size()) throw new Fail(1004, "Chapter not found");
        return b.chapters.get(i);
    }

    /** Chapter ids are unique across books (the app keys chapter prices by chapter id alone): book id × 100 + number. */
    private static String cid(Book b, int i) { return String.valueOf(Integer.parseInt(b.id) * 100 + i + 1); }

    /** Chapter indexes from a csv of chapter ids. */
    private List<Integer> chapters(Book b, String csv) {
        return Arrays.stream(csv.split(",")).filter(a -> !a.isBlank()).map(a -> b.chapters.indexOf(chapter(b, a.trim()))).toList();
    }

    private static boolean free(Book b) { return b.freeEnd > now(); }

    private boolean owns(User u, Book b, int i) {
        Chapter c = b.chapters.get(i);
        return c.vip == 0 || free(b) || u != null && (u.owned.contains(b.id) || u.owned.contains(b.id + "/" + (i + 1)) || b.is_mon == 1 && mon(u) == 1);
    }

    private List<Book> channel(String sex) {
        return mBooks.values().stream().filter(b -> sex.isEmpty() || b.sex.equals("0") || b.sex.equals(sex)).collect(Collectors.toList());
    }

    private void event(String bid, String kind) { mEvents.add(new Object[]{bid, kind, now()}); }

    private long count(String bid, String kind, long since) {
        return mEvents.stream().filter(e -> e[0].equals(bid) && e[1].equals(kind) && (long) e[2] >= since).count();
    }

    /** Books ordered by how often `kind` happened to them in the last `days` days. */
    private List<Book> top(List<Book> l, String kind, int days) {
        long since = now() - (long) DAY * days;
        return l.stream().sorted(Comparator.comparingLong((Book b) -> -count(b.id, kind, since)).thenComparingLong(b -> -b.utime)).collect(Collectors.toList());
    }

    private static List<Book> newest(List<Book> l) { return l.stream().sorted(Comparator.comparingLong(b -> -b.utime)).collect(Collectors.toList()); }

    /** The user's liked classes first. */
    private static List<Book> liked(List<Book> l, User u) {
        List<String> like = u == null ? List.of() : Arrays.asList(u.ltype.split(","));
        return l.stream().sorted(Comparator.comparingInt(b -> like.contains(b.cid) ? 0 : 1)).collect(Collectors.toList());
    }

    private static int words(Book b) { return b.chapters.stream().mapToInt(c -> c.txt.length()).sum(); }

    private Map<String, Object> bli(Req r, Book b) {
        return o("id", b.id, "bid", b.id, "title", b.title, "pic", img(r, "cover" + b.id), "cate", mClassNames.get(b.cid), "contact", b.contact,
                "daodu", b.daodu, "tag", b.tag, "end", b.end, "num", String.valueOf(words(b)), "utime", String.valueOf(b.utime), "month", String.valueOf(b.is_mon),
                "attr5", "", "unit_price", String.valueOf(b.price), "unit_price_pre", String.valueOf(b.price), "free_start", String.valueOf(b.freeEnd > 0 ? b.utime : 0),
                "free_end", String.valueOf(b.freeEnd));
    }

    private List<Object> blis(Req r, List<Book> l) { return l.stream().map(b -> (Object) bli(r, b)).collect(Collectors.toList()); }

    private Map<String, Object> shelfBook(Req r, Book b) {
        return o("id", b.id, "title", b.title, "pic", img(r, "cover" + b.id), "daodu", b.daodu, "zhang", String.valueOf(b.chapters.size()), "contact", b.contact);
    }

    private List<Book> books(List<String> ids) { return ids.stream().map(mBooks::get).filter(Objects::nonNull).collect(Collectors.toList()); }

    private Map<String, Object> topicBean(Req r, Group g, String kind) {
        List<Book> l = books(g.books);
        Map<String, Object> m = o("id", g.id, "title", g.title, "intro", g.intro, "tag", g.tag == null ? "" : g.tag, "pic", img(r, kind + g.id));
        for (int i = 0; i < 3; i++) m.put("pic" + (i + 1), i < l.size() ? img(r, "cover" + l.get(i).id) : "");
        return m;
    }

    private Group group(List<Group> l, String id) {
        return l.stream().filter(g -> g.id.equals(id)).findFirst().orElseThrow(() -> new Fail(1004, "Content not found"));
    }

    private List<Object> banners(Req r) {
        return mSeed.banners.stream().map(m -> (Object) o("id", m.id, "type", m.type, "url", m.url == null ? "" : r.base + m.url, "banner", img(r, "banner" + m.type + "-" + m.id))).collect(Collectors.toList());
    }

    private Map<String, Object> headBtn(Req r) {
        return o("classification", img(r, "btn-class"), "rank", img(r, "btn-rank"), "free", img(r, "btn-free"), "novelette", img(r, "btn-short"), "month", img(r, "btn-month"));
    }

    /** Bookstore sections, shared by the store pages and the "more" lists (rec_stack). */
    private List<Book> section(String code, String sex, User u) {
        List<Book> ch = channel(sex);
        return switch (code) {
            case "a3", "a7" -> newest(ch);
            case "a4", "a5" -> top(ch, "view", 7);
            case "a6" -> channel("2");
            case "a8" -> {
                List<Book> f = ch.stream().filter(Server::free).collect(Collectors.toList());
                yield f.isEmpty() ? newest(ch).subList(0, 1) : f;
            }
            default -> liked(ch, u);
        };
    }

    /** "Guess you like", which the store home's a9 shows the first page of: by views, the user's liked classes first, the shelf left out. */
    private List<Book> guess(User u) {
        return liked(top(channel(""), "view", 30), u).stream().filter(b -> u == null || !u.shelf.contains(b.id)).toList();
    }

    private List<Book> zone(String type, String sex, String order) {
        Predicate<Book> f = switch (type) {
            case "y" -> b -> b.chapters.stream().anyMatch(c -> c.vip == 1);
            case "x" -> Server::free;
            case "w" -> b -> b.end.equals("1");
            case "m" -> b -> free(b) || b.chapters.stream().noneMatch(c -> c.vip == 1);
            case "d" -> b -> b.single_purchase == 1 || b.tag.contains("Short");
            default -> b -> true;
        };
        List<Book> l = channel(sex).stream().filter(f).collect(Collectors.toList());
        return order.equals("utime") ? newest(l) : top(l, "view", 7);
    }

    private Map<String, Object> bookInfo(Req r, Book b, User u) {
        List<Comment> cm = mComments.stream().filter(c -> c.bid.equals(b.id)).toList();
        double star = cm.stream().mapToDouble(c -> Double.parseDouble(c.star)).average().orElse(0);
        long[] h = u == null ? null : u.history.get(b.id);
        int last = b.chapters.size();
        return o("id", b.id, "title", b.title, "pic", img(r, "cover" + b.id), "upic", img(r, "zid" + b.zid), "tag", b.tag, "daodu", b.daodu,
                "num", String.valueOf(words(b)), "zhang", String.valueOf(last), "contact", b.contact, "zid", b.zid, "class_name", mClassNames.get(b.cid),
                "end", b.end, "utime", String.valueOf(b.utime), "view", String.valueOf(count(b.id, "view", 0)), "zhu", String.valueOf(count(b.id, "shelf", 0)),
                "hudong", String.valueOf(cm.size()), "attr5", "", "path", "", "cmt_star", String.format(Locale.ROOT, "%.1f", star), "cmt_star_count", String.valueOf(cm.size()),
                "cmt_count", String.valueOf(cm.size()), "price_yj", b.price_yj, "price_yhj", "0.00", "unit_price", String.valueOf(b.price), "unit_price_pre", String.valueOf(b.price),
                "free_start", String.valueOf(b.freeEnd > 0 ? b.utime : 0), "free_end", String.valueOf(b.freeEnd), "copyright", mSeed.copyright, "is_mon", String.valueOf(b.is_mon),
                "chapter_one_id", cid(b, 0), "chapter_one_title", b.chapters.get(0).title, "chapter_new_id", cid(b, last - 1), "chapter_new_title", b.chapters.get(last - 1).title,
                "chapter_count", String.valueOf(last), "chapter_free_count", String.valueOf(b.chapters.stream().filter(c -> c.vip == 0).count()),
                "bookshelf", u != null && u.shelf.contains(b.id) ? 1 : 0, "last_read_aid", h == null ? "" : cid(b, (int) h[0] - 1),
                "is_free", free(b) ? 1 : 0, "is_pref", 0, "is_long_free", b.chapters.stream().noneMatch(c -> c.vip == 1) ? 1 : 0, "single_purchase", b.single_purchase);
    }

    private Map<String, Object> comment(Req r, Comment c, User u) {
        User w = mUsers.get(c.uid);
        return o("id", c.id, "cmid", "", "uid", c.uid, "name", w != null ? w.contact : c.name, "pic", w != null ? avatar(r, w) : img(r, "c" + c.id),
                "cont", c.cont, "star", c.star, "ctime", String.valueOf(c.ctime), "laud", String.valueOf(c.lauds.size()), "reply_num", String.valueOf(c.replies.size()),
                "is_laud", u != null && c.lauds.contains(u.id) ? 1 : 0, "votes", "0", "money", "0", "ruid", c.uid, "rname", w != null ? w.contact : c.name, "rpic",
                w != null ? avatar(r, w) : img(r, "u" + c.uid));
    }

    private Comment findComment(String id, boolean replies) {
        for (Comment c : mComments) {
            if (c.id.equals(id)) return c;
            if (replies) for (Comment x : c.replies) if (x.id.equals(id)) return x;
        }
        throw new Fail(1004, "Comment not found");
    }

    // ---------------------------------------------------------------- check-in and tasks

    private static LocalDate day(long t) { return LocalDate.ofInstant(Instant.ofEpochSecond(t), ZoneId.systemDefault()); }

    private static String date(LocalDate d) { return d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth(); }

    private static int streak(User u) {
        LocalDate d = u.days.contains(LocalDate.now()) ? LocalDate.now() : LocalDate.now().minusDays(1);
        int n = 0;
        while (u.days.contains(d)) { n++; d = d.minusDays(1); }
        return n;
    }

    private Map<String, Object> sign(User u, int dam) {
        boolean today = u.days.contains(LocalDate.now());
        int isin = u.utype == 0 ? 2 : today ? 1 : 0;
        if (dam < 0) dam = mSeed.checkin[(today ? streak(u) - 1 : streak(u)) % mSeed.checkin.length];
        return o("checkin", String.valueOf(u.days.size()), "checkinc", String.valueOf(streak(u)), "isin", isin, "dam", dam, "msg", isin == 2 ? "Guests cannot check in, please log in first" : "");
    }

    /** 0 to do, 1 claimed today, 2 claimable: "start reading" (24) once the user has read today (the top-up one would follow a recharge, which never happens here). */
    private static int taskStatus(User u, Task t) {
        if (u == null) return 0;
        return u.tasks.contains(LocalDate.now() + "/" + t.id) ? 1 : t.id == 24 && readToday(u) ? 2 : 0;
    }

    private static boolean readToday(User u) { return u.history.values().stream().anyMatch(h -> day(h[1]).equals(LocalDate.now())); }

    // ---------------------------------------------------------------- routes

    private void routes() {
        // start-up: server time, device record, daily active, device binding
        open("/get_time.php", r -> now());
        on("/android_channel.php", r -> { mDevices.putIfAbsent(r.s("idfv"), ""); return null; });
        on("/a/stc_daylive.php", r -> { mDailyActive.add(LocalDate.now() + "/" + r.s("idfv") + "/" + r.s("uid")); return null; });
        on("/a/stc_userdev.php", r -> {
            if (known(r) == null) throw new Fail(1004, "User not found");
            mDevices.put(r.s("idfv"), r.s("uid"));
            return null;
        });

        // accounts
        on("/p/member_login_tourist_jud.php", r -> {
            String idfv = r.s("idfv");
            if (idfv.isEmpty()) return o("exus", "1");
            User u = find(x -> x.utype == 0 && x.usid.equals(idfv));
            if (u == null) { u = newUser(0, "Guest" + (mNextUid % 10000)); u.usid = idfv; }
            return userInfo(r, u);
        });
        on("/p/member_register.php", r -> {
            String name = r.s("username"), pass = r.s("password");
            if (name.isEmpty() || pass.length() < 6) throw new Fail(1005, "Username is required and the password needs at least 6 characters");
            if (find(x -> x.username.equals(name)) != null) throw new Fail(1005, "Username already taken");
            User u = newUser(1, name);
            u.username = name;
            u.password = pass;
            return null;
        });
        on("/p/member_login.php", r -> {
            User u = find(x -> !x.username.isEmpty() && x.username.equals(r.s("username")));
            if (u == null || !u.password.equals(r.s("password"))) throw new Fail(1005, "Wrong account or password");
            return userInfo(r, u);
        });
        on("/p/member_sms_verify.php", r -> {
            String phone = r.s("phone");
            if (!phone.matches("\\+?\\d{6,15}")) throw new Fail(1005, "Invalid phone number");
            if (r.s("type").equals("bind") && find(x -> x.phone.equals(phone)) != null) throw new Fail(1005, "This phone number is linked to another account");
            String code = String.format("%06d", new Random().nextInt(1000000));
            mSms.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code); // the SMS stand-in; the reply carries no code
            return null;
        });
        on("/p/member_login_phone.php", r -> {
            String phone = r.s("phone"), code = mSms.get(phone);
            if (code == null || !md5(PHONE_SALT + code).equalsIgnoreCase(r.s("vsign"))) throw new Fail(1005, "Wrong verification code");
            mSms.remove(phone);
            User u = find(x -> x.phone.equals(phone));
            if (u == null) { u = newUser(2, ""); u.phone = phone; }
            return userInfo(r, u);
        });
        for (String p : new String[]{"fb", "gg", "ln"}) on("/p/member_login_" + p + ".php", r -> {
            String usid = p + ":" + r.s("usid");
            if (r.s("usid").isEmpty()) throw new Fail(1005, "Login failed, please try again");
            User u = find(x -> x.usid.equals(usid));
            if (u == null) {
                u = newUser(3, r.s("username"));
                u.usid = usid;
                u.sex = r.s("sex");
                u.icon = r.s("iconurl");
            }
            return userInfo(r, u);
        });
        on("/p/member_findpsw.php", r -> {
            User u = find(x -> !x.phone.isEmpty() && x.phone.equals(r.s("phone")));
            if (u == null) throw new Fail(1005, "No account is linked to this phone number");
            checkSms(r.s("phone"), r.s("code"));
            if (r.s("pass").length() < 6) throw new Fail(1005, "Password needs at least 6 characters");
            u.password = r.s("pass");
            return null;
        });
        on("/p/member_password.php", r -> {
            User u = user(r);
            if (!u.password.equals(r.s("opassword"))) throw new Fail(1005, "Wrong current password");
            if (r.s("password").length() < 6) throw new Fail(1005, "Password needs at least 6 characters");
            u.password = r.s("password");
            return null;
        });
        on("/p/member_bind_phone.php", r -> {
            User u = user(r);
            User other = find(x -> x.phone.equals(r.s("phone")));
            if (other != null && other != u) throw new Fail(1005, "This phone number is linked to another account");
            checkSms(r.s("phone"), r.s("code"));
            u.phone = r.s("phone");
            return null;
        });
        on("/p/member_penname.php", r -> {
            if (r.s("contact").isEmpty()) throw new Fail(1005, "Nickname is required");
            user(r).contact = r.s("contact");
            return null;
        });
        on("/p/member_avatar.php", r -> {
            User u = user(r);
            String hex = r.s("file");
            if (hex.isEmpty() || hex.length() % 2 != 0) throw new Fail(1005, "Invalid image");
            u.avatar = HexFormat.of().parseHex(hex);
            return o("pic", avatar(r, u));
        });
        on("/p/mission_complete_info.php", r -> {
            User u = user(r);
            if (!r.s("sex").isEmpty()) u.sex = r.s("sex");
            if (!r.s("contact").isEmpty()) u.contact = r.s("contact");
            u.city = r.s("city");
            u.birthday = r.s("birthday").isEmpty() ? "0" : r.s("birthday");
            u.ltype = r.s("ltype");
            return null;
        });
        on("/p/member_change_class.php", r -> { user(r).ltype = r.s("ltype"); return null; });
        on("/p/member_money_refresh.php", r -> money(user(r)));
        on("/personal.php", r -> {
            optUser(r);
            User v = mUsers.get(r.s("pid"));
            if (v == null) throw new Fail(1004, "User not found");
            List<Object> cm = new ArrayList<>();
            for (Comment c : mComments) if (c.uid.equals(v.id)) cm.add(o("ctime", String.valueOf(c.ctime), "cont", c.cont, "votes", "0", "money", "0",
                    "pic", img(r, "cover" + c.bid), "btit", mBooks.get(c.bid).title, "contact", v.contact, "bid", c.bid));
            return o("personal_info", o("contact", v.contact, "online_time", (int) (v.online - v.ctime), "laud_num",
                    String.valueOf(mComments.stream().flatMap(c -> Stream.concat(Stream.of(c), c.replies.stream())).filter(c -> c.uid.equals(v.id)).mapToInt(c -> c.lauds.size()).sum()), "pic", avatar(r, v), "mon", mon(v), "v", String.valueOf(level(v))),
                    "bookshelf_list", blis(r, books(new ArrayList<>(v.shelf))), "comment_list", cm);
        });
        on("/p/member_notify.php", r -> {
            User u = optUser(r);
            long unread = u == null ? 0 : suggests(u).filter(s -> !((String) s.get("reply")).isEmpty() && !(boolean) s.get("rd")).count();
            return o("suggestreply", o("rd", unread > 0 ? 1 : 0, "num", String.valueOf(unread)), "bookshelf",
                    o("rd", u == null || u.noticeRead || shelfNotice == null ? 0 : 1, "pic", shelfNotice == null ? "" : img(r, shelfNotice)));
        });
        on("/p/member_notify_update.php", r -> {
            User u = user(r);
            if (r.s("type").equals("3")) suggests(u).forEach(s -> s.put("rd", true));
            else u.noticeRead = true;
            return null;
        });

        // wallet: recharge (a stand-in: nothing is ever paid), monthly VIP, vouchers, records
        open("/recharge_amount_list.php", r -> {
            JsonObject res = mSeed.recharge.deepCopy();
            res.addProperty("wxpay_url", "");
            res.addProperty("alipay_url", "");
            return res;
        });
        on("/p/member_recharge_android.php", r -> { user(r); throw new Fail(1007, "Payment not completed (this service takes no payments)", o("info", "unpaid")); });
        on("/p/member_recharge_android_refresh.php", r -> { user(r); return o("pids", List.of()); });
        on("/p/member_recharge.php", r -> { user(r); throw new Fail(1007, "Payment not completed (this service takes no payments)"); });
        on("/p/member_recharge_record.php", r -> { user(r); return page(List.of(), r.i("p", 1), null); });
        on("/p/member_reward_out.php", r -> { user(r); return page(List.of(), r.i("p", 1), null); });
        on("/monthly_amt.php", r -> {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < mSeed.monthly.size(); i++) l.add(List.of(mSeed.monthly.get(i)[0], mSeed.monthly.get(i)[1], 0, mSeed.monthlyNames.get(i)));
            return o("list", l);
        });
        on("/p/member_monthly.php", r -> {
            User u = user(r);
            int num = r.i("num", 0);
            int cost = mSeed.monthly.stream().filter(m -> m[0] == num).findFirst().orElseThrow(() -> new Fail(1005, "No such plan"))[1] * 100;
            spend(u, cost, false);
            u.monEt = Math.max(u.monEt, now()) + 30L * DAY * num;
            u.months.add(0, o("num", String.valueOf(num), "money", String.valueOf(cost), "ctime", String.valueOf(now()), "mon_et", String.valueOf(u.monEt)));
            return null;
        });
        on("/p/member_monthly_record.php", r -> page(user(r).months, r.i("p", 1), null));
        on("/p/member_vouchers.php", r -> {
            User u = optUser(r);
            String type = r.s("type");
            if (u == null) return List.of();
            long t = now();
            return u.quan.stream().filter(q -> switch (type) {
                case "2" -> (int) q.get("bam") == 0;
                case "3" -> (long) q.get("vtime") <= t && (int) q.get("bam") > 0;
                default -> (long) q.get("vtime") > t && (int) q.get("bam") > 0;
            }).sorted(Comparator.comparingLong(q -> -(long) q.get("ctime"))).collect(Collectors.toList());
        });
        on("/p/member_buy_book.php", r -> page(buyHistory(r, user(r), false), r.i("p", 1), null));
        on("/p/member_purchase_book_record.php", r -> page(buyHistory(r, user(r), true), r.i("p", 1), null));
        on("/p/member_buy_bookinfo.php", r -> {
            User u = user(r);
            return page(u.buys.stream().filter(b -> b.get("bid").equals(r.s("bid")))
                    .map(b -> (Object) o("title", b.get("title"), "ctime", String.valueOf(b.get("ctime")), "money", String.valueOf(b.get("money")))).toList(), r.i("p", 1), null);
        });

        // check-in and tasks
        on("/p/member_checkin.php", r -> {
            User u = user(r);
            if (!r.s("act").equals("checkin")) return sign(u, -1);
            if (u.utype == 0) throw new Fail(1005, "Guests cannot check in, please log in first");
            if (u.days.contains(LocalDate.now())) throw new Fail(1005, "Already checked in today");
            int dam = mSeed.checkin[streak(u) % mSeed.checkin.length];
            u.days.add(LocalDate.now());
            award(u, dam, "Check-in reward");
            return sign(u, dam);
        });
        on("/p/member_checkin_record.php", r -> {
            User u = user(r);
            return o("checkin", String.valueOf(u.days.size()), "checkinc", String.valueOf(streak(u)), "checkin_date", u.days.stream().map(Server::date).toList());
        });
        on("/api/checkin/remain", r -> {
            User u = user(r);
            LocalDate d;
            try {
                String[] s = r.s("date").split("-");
                d = LocalDate.of(Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(s[2]));
            } catch (RuntimeException e) {
                throw new Fail(1005, "Invalid date");
            }
            if (!d.isBefore(LocalDate.now()) || u.days.contains(d)) return o("dam", 0, "sta", 201, "msg", "This date cannot be made up");
            if (u.bi < mSeed.remainCost) return o("dam", 0, "sta", 203, "msg", "Not enough coins, please top up first");
            spend(u, mSeed.remainCost, false);
            u.days.add(d);
            return o("dam", mSeed.remainCost, "sta", 200, "msg", "Make-up check-in done");
        });
        H daily = r -> {
            User u = known(r);
            return o("mission", o("daily", mSeed.tasks.stream().map(t -> {
                int st = taskStatus(u, t);
                return (Object) o("id", t.id, "title", t.title, "intro", t.intro, "ico", img(r, "task" + t.id), "voucher", String.valueOf(t.dam), "status", st, "statusX", st);
            }).toList()));
        };
        H reward = r -> {
            User u = user(r);
            Task t = mSeed.tasks.stream().filter(x -> String.valueOf(x.id).equals(r.s("id"))).findFirst().orElseThrow(() -> new Fail(1004, "No such task"));
            if (taskStatus(u, t) == 1) throw new Fail(1005, "Already claimed today");
            if (t.id == 9) throw new Fail(1005, "No top-up yet today");
            if (t.id == 24 && !readToday(u)) throw new Fail(1005, "No reading yet today");
            u.tasks.add(LocalDate.now() + "/" + t.id);
            award(u, t.dam, t.title);
            return null;
        };
        on("/api/task/list", daily);
        on("/api/task/receive", reward);

        // bookstore
        on("/channel/bookstore.php", r -> {
            String sex = r.s("sex_channel");
            User u = known(r);
            List<Book> ch = channel(sex);
            long week = now() - 7L * DAY;
            return o("a1", banners(r), "a2", newest(ch).stream().map(b -> (Object) o("title", "\"" + b.title + "\" updated to " + b.chapters.get(b.chapters.size() - 1).title)).toList(),
                    "a3", blis(r, section("a3", sex, u)), "a4", o("book_list", blis(r, section("a4", sex, u))), "a6", o("book_list", blis(r, section("a7", sex, u))),
                    "a8", blis(r, section("a8", sex, u)), "a9", blis(r, guess(u).stream().limit(6).toList()),
                    "a11", mSeed.booklists.stream().map(g -> (Object) topicBean(r, g, "bl")).toList(),
                    "a12", top(ch, "view", 7).stream().map(b -> {
                        long now = count(b.id, "view", week), before = count(b.id, "view", week - 7L * DAY) - now;
                        return (Object) o("id", b.id, "title", b.title, "contact", b.contact, "rise", now > before ? 1 : now < before ? 2 : 0);
                    }).toList(),
                    "head_btn", headBtn(r));
        });
        on("/channel/rec_bookstore.php", r -> {
            User u = known(r);
            Map<String, Object> res = o("a1", banners(r));
            for (String a : new String[]{"a2", "a3", "a4", "a5", "a6", "a7", "a8"}) res.put(a, blis(r, section(a, "", u)));
            res.put("a8_btit", "Limited-time Free");
            res.put("a9", mSeed.classes.stream().flatMap(List::stream).map(c -> (Object) o("class_id", c.id, "class_name", c.name, "class_pic", img(r, "class" + c.id))).toList());
            res.put("head_btn", headBtn(r));
            return res;
        });
        on("/channel/rec_stack.php", r -> page(blis(r, section(r.s("type"), r.s("sex_channel"), known(r))), r.i("p", 1), null));
        on("/channel/guess_you_like.php", r -> {
            List<Book> l = guess(known(r));
            int n = Math.max(r.i("limit", 6), 1), from = (Math.max(r.i("p", 1), 1) - 1) * n;
            List<Book> pg = from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + n));
            if (pg.isEmpty() && r.i("p", 1) > 1) throw new Fail(204, "No more items", List.of());
            return blis(r, pg);
        });
        on("/channel/week_hot_search.php", r -> blis(r, top(channel(r.s("sex_channel")), "view", 7)));
        on("/channel/special.php", r -> page(blis(r, zone(r.s("type"), r.s("sex_channel"), r.s("o"))), r.i("p", 1), null));
        on("/monthly_stack.php", r -> page(blis(r, zone("", r.s("sex_channel"), r.s("o")).stream().filter(b -> b.is_mon == 1).toList()), r.i("p", 1), null));
        on("/monthly.php", r -> {
            List<Book> l = channel(r.s("sex_channel")).stream().filter(b -> b.is_mon == 1).toList();
            Map<String, Object> res = new LinkedHashMap<>();
            res.put("b1", blis(r, newest(l)));
            res.put("b2", blis(r, top(l, "view", 7)));
            res.put("b3", blis(r, l.stream().filter(b -> b.end.equals("1")).toList()));
            return res;
        });
        on("/activity.php", r -> o("activity_list", mSeed.activities.stream().map(a -> {
            Map<String, Object> m = new LinkedHashMap<>(a);
            m.put("pic", img(r, "act" + a.get("type")));
            return (Object) m;
        }).toList()));
        open("/api/activity/zqDetails", r -> {
            JsonObject res = mSeed.invite.deepCopy();
            res.addProperty("share_pic", img(r, "share"));
            res.addProperty("pic_head", img(r, "invite-head"));
            res.addProperty("pic_tail", img(r, "invite-tail"));
            res.add("book_list", GSON.toJsonTree(mBooks.values().stream().map(b -> o("bid", b.id, "pic", img(r, "cover" + b.id), "title", b.title, "price", b.price_yj)).toList()));
            return res;
        });

        // classes, tags, rankings, lists
        // with sex_channel: that channel's classes (3: published) and the public ones in one group; without: all groups (female, male, public, published)
        on("/class_list.php", r -> {
            List<List<Cls>> groups = mSeed.classes;
            if (r.p.containsKey("sex_channel")) {
                List<Cls> l = new ArrayList<>(groups.get(r.s("sex_channel").equals("2") ? 0 : r.s("sex_channel").equals("3") ? 3 : 1));
                l.addAll(groups.get(2));
                groups = List.of(l);
            }
            return groups.stream().map(g -> (Object) o("list", g.stream().map(c -> o("id", c.id, "name", c.name, "pic_list",
                    mBooks.values().stream().filter(b -> b.cid.equals(c.id)).limit(3).map(b -> img(r, "cover" + b.id)).toList())).toList())).toList();
        });
        on("/class.php", r -> page(blis(r, zone("", "", r.s("o")).stream().filter(b -> b.cid.equals(r.s("cid"))).toList()), r.i("p", 1), "book_list"));
        on("/tag.php", r -> page(blis(r, channel(r.s("sex_channel")).stream().filter(b -> Arrays.asList(b.tag.split(",")).contains(r.s("kw"))).toList()), r.i("p", 1), "book_list"));
        on("/leaderboard.php", r -> {
            List<Book> ch = channel(r.s("sex_channel"));
            String kind = switch (r.s("type")) {
                case "wbfy" -> null;
                case "gx" -> "";
                case "ksrd" -> "read";
                case "syds" -> "buy";
                default -> "shelf";
            };
            if (kind == null) return blis(r, top(ch.stream().filter(b -> b.end.equals("1")).toList(), "view", 30));
            if (kind.isEmpty()) return blis(r, newest(ch));
            return o("week", blis(r, top(ch, kind, 7)), "month", blis(r, top(ch, kind, 30)), "year", blis(r, top(ch, kind, 365)));
        });
        on("/book_fans.php", r -> {
            Map<String, Integer> spent = new HashMap<>();
            for (User u : mUsers.values()) for (Map<String, Object> b : u.buys) if (b.get("bid").equals(r.s("bid"))) spent.merge(u.id, (int) b.get("money"), Integer::sum);
            return spent.entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).map(e -> {
                User u = mUsers.get(e.getKey());
                return (Object) o("contact", u.contact, "pic", avatar(r, u), "level", Math.min(11, e.getValue() / 100));
            }).toList();
        });
        on("/special.php", r -> {
            List<Object> l = mSeed.booklists.stream().map(g -> (Object) topicBean(r, g, "bl")).toList();
            List<Object> pop = mSeed.booklists.stream().sorted(Comparator.comparingLong(g -> -books(g.books).stream().mapToLong(b -> count(b.id, "view", 0)).sum()))
                    .map(g -> (Object) topicBean(r, g, "bl")).toList();
            return o("hot_new", l, "pop", pop);
        });
        on("/booklist.php", r -> mSeed.topics.stream().map(g -> (Object) topicBean(r, g, "zt")).toList());
        on("/booklist_cont.php", r -> {
            boolean zt = r.s("type").equals("zt");
            Group g = group(zt ? mSeed.topics : mSeed.booklists, r.s("id"));
            Map<String, Object> res = topicBean(r, g, zt ? "zt" : "bl");
            res.put("book_list", blis(r, books(g.books)));
            return res;
        });
        on("/collections.php", r -> {
            List<Book> l = mBooks.values().stream().filter(b -> b.zid.equals(r.s("zid"))).toList();
            if (l.isEmpty()) throw new Fail(1004, "Author not found");
            return o("upic", img(r, "zid" + r.s("zid")), "contact", l.get(0).contact, "book_list", blis(r, l));
        });

        // search
        on("/search_rec.php", r -> blis(r, top(channel(r.s("sex_channel")), "view", 7)));
        on("/search_for.php", r -> {
            String kw = r.s("kw");
            if (kw.isEmpty()) throw new Fail(1005, "Please enter a keyword");
            List<Book> l = mBooks.values().stream().filter(b -> (b.title + b.contact + b.tag + b.daodu + mClassNames.get(b.cid)).contains(kw)).toList();
            return page(blis(r, r.s("o").equals("utime") ? newest(l) : l), r.i("p", 1), "search_result");
        });
        on("/search_expand.php", r -> {
            String kw = r.s("kw");
            List<Object> l = new ArrayList<>();
            if (!kw.isEmpty()) {
                Set<String> seen = new HashSet<>();
                for (Book b : mBooks.values()) {
                    if (b.title.contains(kw)) l.add(o("id", b.id, "title", b.title, "type", 7));
                    if (b.contact.contains(kw) && seen.add("a" + b.zid)) l.add(o("id", b.zid, "title", b.contact, "type", 1));
                    for (String t : b.tag.split(",")) if (t.contains(kw) && seen.add("t" + t)) l.add(o("id", t, "title", t, "type", 3));
                }
                mClassNames.forEach((id, n) -> { if (n.contains(kw)) l.add(o("id", id, "title", n, "type", 2)); });
                for (Map<String, String> s : mSeed.searchSuggest) if (s.get("title").contains(kw)) l.add(s);
            }
            return o("search_suggest", l);
        });

        // books and chapters
        on("/book.php", r -> {
            Book b = book(r.s("bid"));
            User u = known(r);
            event(b.id, "view");
            List<Book> same = mBooks.values().stream().filter(x -> x != b && (x.cid.equals(b.cid) || x.sex.equals(b.sex))).toList();
            return o("book_info", bookInfo(r, b, u), "book_still", blis(r, Stream.concat(mBooks.values().stream().filter(x -> x.zid.equals(b.zid)), channel(b.sex).stream())
                    .filter(x -> x != b).distinct().toList()),
                    "book_list", mSeed.booklists.stream().filter(g -> g.books.contains(b.id)).map(g -> (Object) topicBean(r, g, "bl")).toList(),
                    "data_other", blis(r, same), "book_cmt", mComments.stream().filter(c -> c.bid.equals(b.id)).map(c -> (Object) comment(r, c, u)).toList());
        });
        on("/chapter_last.php", r -> {
            Book b = r.s("bid").isEmpty() ? null : book(r.s("bid"));
            return blis(r, top(mBooks.values().stream().filter(x -> x != b && (b == null || x.cid.equals(b.cid) || x.sex.equals(b.sex) || x.zid.equals(b.zid))).toList(), "view", 30));
        });
        on("/bookshelf_default_book.php", r -> {
            String sex = r.s("sex_channel");
            return mBooks.values().stream().sorted(Comparator.comparingInt(b -> b.sex.equals(sex) || b.sex.equals("0") ? 0 : 1)).map(b -> (Object) shelfBook(r, b)).toList();
        });
        on("/chapter_list.php", r -> {
            Book b = book(r.s("bid"));
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < b.chapters.size(); i++) {
                Chapter c = b.chapters.get(i);
                l.add(o("id", cid(b, i), "title", c.title, "vip", String.valueOf(c.vip), "price", String.valueOf(c.vip * b.price)));
            }
            return List.of(o("juan_id", "1", "juan_title", "Main Text", "chapter_list", l));
        });
        on("/chapter.php", r -> {
            Book b = book(r.s("bid"));
            Chapter c = chapter(b, r.s("cpid"));
            int i = b.chapters.indexOf(c);
            User u = optUser(r);
            if (!owns(u, b, i) && u != null && r.s("pay").equals("1") && b.single_purchase == 0 && u.bi + vouchers(u) >= b.price) buy(u, b, List.of(i), true);
            boolean own = owns(u, b, i);
            if (u != null) {
                u.history.remove(b.id);
                u.history.put(b.id, new long[]{i + 1, now()});
                event(b.id, "read");
            }
            String txt = own ? c.txt : c.txt.substring(0, c.txt.indexOf('\n') > 0 ? c.txt.indexOf('\n') : Math.min(200, c.txt.length()));
            int vip = free(b) ? 0 : c.vip;
            return o("txt", txt, "bi", vip * b.price, "price_yj", b.price_yj, "dy", own ? 1 : 0, "vip", String.valueOf(vip), "activity_title", "");
        });
        on("/p/member_chapter_batch.php", r -> {
            Book b = book(r.s("bid"));
            User u = optUser(r);
            List<Integer> todo = new ArrayList<>();
            for (int i = 0; i < b.chapters.size(); i++) if (!owns(u, b, i)) todo.add(i);
            int original = todo.stream().mapToInt(i -> b.price).sum(), discount = original * mSeed.batchDiscount / 100;
            if (r.s("act").isEmpty()) return o("info", o("discount_price", discount, "original_price", original));
            if (u == null) throw new Fail(1006, "Please log in first");
            if (b.single_purchase == 1) throw new Fail(1005, "This book must be bought as a whole");
            buy(u, b, todo, true, discount);
            return o("info", o("discount_price", discount, "original_price", original), "buy_info", "ok");
        });
        on("/p/member_purchase_book.php", r -> {
            User u = user(r);
            Book b = book(r.s("bid"));
            if (u.owned.contains(b.id)) return null;
            int cost = Math.round(Float.parseFloat(b.price_yj) * 100);
            spend(u, cost, false);
            u.owned.add(b.id);
            u.buys.add(0, o("bid", b.id, "title", b.title, "ctime", now(), "money", cost, "whole", true));
            event(b.id, "buy");
            return null;
        });
        on("/p/member_download_list.php", r -> {
            User u = user(r);
            Book b = book(r.s("bid"));
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < b.chapters.size(); i++) {
                boolean own = owns(u, b, i);
                l.add(o("id", cid(b, i), "title", b.chapters.get(i).title, "bi", own ? 0 : b.price, "pay", own ? 1 : 0));
            }
            return o("chapter_list", l);
        });
        on("/p/member_download_pay.php", r -> {
            User u = user(r);
            Book b = book(r.s("bid"));
            List<Integer> todo = chapters(b, r.s("aid")).stream().filter(i -> !owns(u, b, i)).toList();
            if (!todo.isEmpty() && b.single_purchase == 1) throw new Fail(1005, "This book must be bought as a whole");
            buy(u, b, todo, true);
            return o("download_link", r.base + "/p/download_txt.php?uid=" + u.id + "&token=" + u.token + "&bid=" + b.id + "&aid=" + r.s("aid"));
        });
        open("/p/download_txt.php", r -> {
            User u = user(r);
            Book b = book(r.s("bid"));
            List<Object> l = new ArrayList<>();
            for (int i : chapters(b, r.s("aid"))) {
                Chapter c = b.chapters.get(i);
                if (owns(u, b, i)) l.add(o("id", cid(b, i), "title", c.title, "txt", Base64.getEncoder().encodeToString(c.txt.getBytes(StandardCharsets.UTF_8))));
            }
            return new Raw("application/json; charset=utf-8", GSON.toJson(l).getBytes(StandardCharsets.UTF_8));
        });

        // bookshelf and reading history
        on("/p/member_bookshelf.php", r -> {
            List<String> ids = new ArrayList<>(user(r).shelf);
            Collections.reverse(ids);
            return books(ids).stream().map(b -> (Object) shelfBook(r, b)).toList();
        });
        H add = r -> {
            User u = user(r);
            for (String id : r.s("bid").split(",")) {
                if (id.isBlank()) continue;
                Book b = book(id.trim());
                if (u.shelf.add(b.id)) event(b.id, "shelf");
            }
            return null;
        };
        on("/p/member_bookshelf_add.php", add);
        on("/p/member_bookshelf_add_batch.php", add);
        on("/p/member_bookshelf_del.php", r -> {
            User u = user(r);
            for (String id : r.s("bids").split(",")) u.shelf.remove(id.trim());
            return null;
        });
        on("/p/member_recent_history.php", r -> {
            User u = user(r);
            List<Map.Entry<String, long[]>> l = new ArrayList<>(u.history.entrySet());
            Collections.reverse(l);
            Map<LocalDate, List<Object>> byDay = new LinkedHashMap<>();
            for (Map.Entry<String, long[]> e : l) {
                Book b = mBooks.get(e.getKey());
                byDay.computeIfAbsent(day(e.getValue()[1]), d -> new ArrayList<>()).add(o("bid", b.id, "title", b.title, "pic", img(r, "cover" + b.id), "daodu", b.daodu,
                        "contact", b.contact, "cid", b.cid, "cname", mClassNames.get(b.cid), "mtime", String.valueOf(e.getValue()[1]), "status", b.end, "zuid", b.zid));
            }
            Map<?, ?> pg = (Map<?, ?>) page(new ArrayList<>(byDay.values()), r.i("day", 1), "book_list");
            return o("book_count", String.valueOf(l.size()), "book_list", pg.get("book_list"));
        });
        on("/p/member_clear_history.php", r -> { user(r).history.clear(); return null; });

        // comments and feedback
        on("/p/member_comment_info.php", r -> comment(r, findComment(r.s("cmid"), false), optUser(r)));
        on("/comment_reply.php", r -> {
            Comment c = findComment(r.s("cmid"), false);
            User u = known(r);
            return page(c.replies.stream().map(x -> (Object) comment(r, x, u)).toList(), r.i("p", 1), null);
        });
        on("/p/member_reply_in.php", r -> {
            User u = known(r);
            if (u == null) throw new Fail(1006, "Please log in first");
            if (r.s("cont").isEmpty()) throw new Fail(1005, "Reply cannot be empty");
            Comment c = findComment(r.s("cmid"), false), x = new Comment();
            x.id = String.valueOf(mNextId++); x.bid = c.bid; x.uid = u.id; x.name = u.contact; x.cont = r.s("cont"); x.star = "0"; x.ctime = now();
            // a reply to a reply (reid) names the user it answers
            if (!r.s("reid").isEmpty()) x.cont = "@" + mUsers.get(findComment(r.s("reid"), true).uid).contact + " " + x.cont;
            c.replies.add(x);
            return null;
        });
        on("/p/laud.php", r -> {
            User u = known(r);
            if (u == null) throw new Fail(1006, "Please log in first");
            Comment c = findComment(r.s("reid").isEmpty() ? r.s("cmid") : r.s("reid"), true);
            if (!c.lauds.add(u.id)) throw new Fail(1005, "Already liked");
            return null;
        });
        on("/p/member_suggest.php", r -> {
            User u = optUser(r);
            if (r.s("cont").isEmpty()) throw new Fail(1005, "Content cannot be empty");
            mSuggests.add(o("txt", r.s("cont"), "reply", "", "ctime", String.valueOf(now()), "status", "0", "rd", false, "tel", r.s("tel"), "bid", r.s("bid"), "aid", r.s("aid"),
                    "uid", u == null ? "" : u.id));
            return null;
        });
        on("/p/member_suggest_list.php", r -> {
            User u = optUser(r);
            List<Object> l = u == null ? new ArrayList<>() : suggests(u).map(s -> (Object) o("txt", s.get("txt"), "reply", s.get("reply"), "ctime", s.get("ctime"), "status", s.get("status"))).collect(Collectors.toList());
            Collections.reverse(l); // newest first
            return l;
        });

        // pages that the app's WebViews load: terms, privacy, the activity page of the type-8 banner, web pay
        open("/h5/about/terms.php", r -> html("Terms of Service", "<p>By using this app you agree to read within the law and to keep your account to yourself.</p>"
                + "<p>Coins bought are used for chapters and are not refunded once spent; vouchers expire when their term ends.</p>"));
        open("/h5/about/privacy.php", r -> html("Privacy Policy", "<p>We keep your account, bookshelf, reading history and purchases to run the service, and share them with no one.</p>"
                + "<p>Ask us under \"Feedback\" to have your account removed.</p>"));
        open("/h5/activity.php", r -> html("Activities", mSeed.activities.stream().map(a -> "<h3>" + a.get("title") + "</h3><p>" + a.get("intro") + "</p>").collect(Collectors.joining())));
        // The pay page is a payment stand-in: it checks the signed query (at, verify, uid, token), takes no payment and
        // credits nothing; its return link is the one that PayWebActivity closes on.
        open("/pay/", r -> {
            String back = "<p><a href=\"https://m.bookshop.example/user/\">Back to the app</a></p>";
            try {
                if (checkKey) checkKey(r, md5(SIGN_SALT + r.s("verify")), r.s("at"));
                User u = user(r);
                return html("Top-up", "<p>Payments are not taken here: nothing was charged and no coins were added.</p><p>Balance: " + u.bi + " coins</p>" + back);
            } catch (Fail f) {
                return html("Top-up", "<p>" + f.getMessage() + "</p>" + back);
            }
        });
    }

    private static Raw html(String title, String body) {
        return new Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Takes the code the SMS stand-in sent to this phone; refuses any other. */
    private void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(mSms.get(phone))) throw new Fail(1005, "Wrong verification code");
        mSms.remove(phone);
    }

    /** The code the SMS stand-in last sent to this phone, as the phone's owner reads it (nothing in the app does). */
    public synchronized String smsSentTo(String phone) {
        return mSms.get(phone);
    }

    /** The operator answers a user's open suggestions (nothing in the app does); how many were answered. */
    public synchronized int answerSuggestions(String uid, String reply) {
        List<Map<String, Object>> open = mSuggests.stream().filter(s -> s.get("uid").equals(uid) && ((String) s.get("reply")).isEmpty()).toList();
        open.forEach(s -> s.put("reply", reply));
        return open.size();
    }

    private void buy(User u, Book b, List<Integer> chapters, boolean quan) { buy(u, b, chapters, quan, -1); }

    /** Buys the given chapters (at `cost`, or at their prices when cost is -1) and records the purchase. */
    private void buy(User u, Book b, List<Integer> chapters, boolean quan, int cost) {
        List<Integer> todo = chapters.stream().filter(i -> !owns(u, b, i)).toList();
        if (todo.isEmpty()) return;
        int n = cost >= 0 ? cost : todo.size() * b.price;
        spend(u, n, quan);
        for (int i : todo) u.owned.add(b.id + "/" + (i + 1));
        u.buys.add(0, o("bid", b.id, "title", todo.size() == 1 ? b.chapters.get(todo.get(0)).title : b.title + " " + todo.size() + " chapters", "ctime", now(), "money", n,
                "num", todo.size(), "whole", false));
        event(b.id, "buy");
    }

    /** Purchases grouped by book: ChapterHistoryEntity rows. */
    private List<Object> buyHistory(Req r, User u, boolean whole) {
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        for (Map<String, Object> x : u.buys) {
            if ((boolean) x.get("whole") != whole) continue;
            Book b = mBooks.get((String) x.get("bid"));
            Map<String, Object> row = m.computeIfAbsent(b.id, k -> o("bid", b.id, "title", b.title, "pic", img(r, "cover" + b.id), "ctime", x.get("ctime"), "num", 0, "rmb", "0", "money", 0));
            row.put("num", (int) row.get("num") + (whole ? b.chapters.size() : (int) x.get("num")));
            row.put("money", (int) row.get("money") + (int) x.get("money"));
        }
        return new ArrayList<>(m.values());
    }
}
