/*
 * handle sends paths under /files/ straight to serveFile, without counting them or checking a
 * signature. Every other request is counted in asked, has its raw query kept in queries, and has
 * its query and form or multipart fields merged into one sorted map. It is then looked up in
 * routes, signature-checked and answered. A Refusal still goes out as HTTP 200 with its own status
 * in the JSON, and any RuntimeException becomes HTTP 500. newAccount indexes each account by
 * token, and the routes also index it by mobile or third-party key. url, and so hosts and several
 * routes, read the listening port, so start must run first.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which can't be had: a small working replacement written from
 * the app's callers (the networkers of com.cyrelin.client.network). It listens on 127.0.0.1 on the
 * port given by -Dstub.port (or the first argument; 0 takes a free one), checks every request's
 * "verify" signature, and answers in the JSON that the app reads: {"status":200,"message":...,
 * "data":...} on success, another status with a message on failure. The hosts, their categories,
 * the gift and the daily bonus's amounts come from stubs/server/hosts.json; accounts, balances,
 * reports and uploads live in memory for the life of the server. Pictures and voice intros that the data names are made on
 * request: a solid-colour PNG and a short tone.
 */
public class StubServer {
    static final String API_SECRET = "apisecret";

    // The app's statuses: 431 ends the session (the app's code 1111), 1102 is a login whose
    // profile is not finished yet, 1703 a third-party account that is not registered.
    static final int OK = 200;
    static final int BAD_SIGNATURE = 400;
    static final int NOT_FOUND = 404;
    static final int TOKEN_UNKNOWN = 431;
    static final int MOBILE_USED = 1001;
    static final int SMS_WRONG = 1002;
    static final int SMS_MISSING = 1003;
    static final int PASSWORD_WRONG = 1004;
    static final int ACCOUNT_UNKNOWN = 1005;
    static final int PARAM_MISSING = 1006;
    static final int PROFILE_UNFINISHED = 1102;
    static final int BALANCE_SHORT = 1201;
    static final int THIRD_PARTY_UNKNOWN = 1703;

    /** Balance of a new account, in cents. */
    static final int NEW_BALANCE = 1000;

    final Map<String, Account> accountsByMobile = new ConcurrentHashMap<>();
    final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    final Map<String, Account> accountsByThirdParty = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final List<JSONObject> reports = new ArrayList<>();
    public final List<String> logs = new ArrayList<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<JSONObject> complaints = new ArrayList<>();
    public final List<JSONObject> feedbacks = new ArrayList<>();
    /** How many times each path has been asked. */
    public final Map<String, Integer> asked = new ConcurrentHashMap<>();

    /** The raw query string that each path was last asked with ("" for none). */
    public final Map<String, String> queries = new ConcurrentHashMap<>();
    /** The version the server offers, newer than the app's. */
    static final String NEW_VERSION = "2.0";
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Talk-time money per money paid: 1 of the app's money costs 0.1 yuan. */
    static final double RMB_RULE = 0.1;
    final JSONObject data;
    final Random random = new Random();
    private long nextUid = 20001;
    private HttpServer server;

    public static class Account {
        public long uid;
        public String mobile;
        public String password;
        public String token;
        public String imToken;
        public String imRcToken;
        public String nickname;
        public int gender;
        public String avatar;
        public int balance = NEW_BALANCE;
        public int flowersSent;
        public final List<JSONObject> bills = new ArrayList<>();
        public final List<JSONObject> checkIns = new ArrayList<>();
        public long created = System.currentTimeMillis();
        public String clientNumber;
        public String clientPwd;
        public boolean profileDone;

        JSONObject toUser() {
            JSONObject user = new JSONObject(new LinkedHashMap<String, Object>());
            user.put("uid", uid);
            user.put("token", token);
            user.put("imToken", imToken);
            user.put("imRcToken", imRcToken);
            user.put("role", 0);
            user.put("nickname", nickname);
            user.put("avatar", avatar);
            user.put("gender", gender);
            user.put("balance", balance);
            user.put("clientNumber", clientNumber);
            user.put("clientPwd", clientPwd);
            return user;
        }
    }

    /** Something the app asked that the server refuses, with its status and message. */
    static class Refusal extends Exception {
        final int status;
        final Object data;

        Refusal(int status, String message) {
            this(status, message, null);
        }

        Refusal(int status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    interface Route {
        Object answer(Map<String, String> params, Map<String, byte[]> uploads) throws Refusal;
    }

    final Map<String, Route> routes = new HashMap<>();

    public StubServer(Path dataFile) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        addRoutes();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080"));
        StubServer stub = new StubServer(Paths.get("stubs/server/hosts.json"));
        System.out.println("Stub server on " + stub.start(port));
    }

    /** Starts listening on 127.0.0.1 and returns the base URL that the app is pointed at. */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            asked.merge(path, 1, Integer::sum);
            String query = exchange.getRequestURI().getRawQuery();
            queries.put(path, query == null ? "" : query);
            Map<String, String> params = new TreeMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            readParams(exchange, params, uploads);
            JSONObject reply = new JSONObject(new LinkedHashMap<String, Object>());
            Route route = routes.get(path);
            try {
                if (route == null) {
                    throw new Refusal(NOT_FOUND, "没有这个接口: " + path);
                }
                checkSignature(params);
                Object result = route.answer(params, uploads);
                reply.put("status", OK);
                reply.put("message", "成功");
                reply.put("data", result);
            } catch (Refusal refusal) {
                reply.put("status", refusal.status);
                reply.put("message", refusal.getMessage());
                reply.put("data", refusal.data);
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The app signs the sorted "key=value" pairs joined by "&", followed by the secret, with MD5. */
    static String sign(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("verify")) {
                joined.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        if (joined.length() > 0) {
            joined.setLength(joined.length() - 1);
        }
        return md5(joined + API_SECRET);
    }

    private static void checkSignature(Map<String, String> params) throws Refusal {
        if (!sign(params).equals(params.get("verify"))) {
            throw new Refusal(BAD_SIGNATURE, "签名错误");
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- requests ----

    private void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads)
            throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readPairs(query, params);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            readPairs(new String(body, StandardCharsets.UTF_8), params);
        } else if (type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
            readMultipart(body, boundary, params, uploads);
        }
    }

    /** URL-encoded "key=value" pairs joined by "&", as a query or a form body carries them. */
    private static void readPairs(String text, Map<String, String> params) throws IOException {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void readMultipart(byte[] body, String boundary, Map<String, String> params,
                                      Map<String, byte[]> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd > 0 && headersEnd < next) {
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = between(headers, "name=\"", "\"");
                if (headers.contains("filename=\"")) {
                    uploads.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String between(String text, String from, String to) {
        int a = text.indexOf(from) + from.length();
        return text.substring(a, text.indexOf(to, a));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- files: uploads, and placeholder pictures and voices that the data names ----

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] stored = files.get(name);
        if (stored != null) {
            send(exchange, 200, name.endsWith(".log") ? "text/plain" : "image/jpeg", stored);
        } else if (name.endsWith(".png")) {
            send(exchange, 200, "image/png", Media.png(name.hashCode()));
        } else if (name.endsWith(".apk")) {
            send(exchange, 200, "application/vnd.android.package-archive", Media.wav(2));
        } else if (name.endsWith(".wav")) {
            send(exchange, 200, "audio/wav", Media.wav(1));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    String store(String name, byte[] content) {
        files.put(name, content);
        return "/files/" + name;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    // ---- the app's paths ----

    private void addRoutes() {
        addMoneyRoutes();
        addCentreRoutes();
        routes.put("/account/sms", (p, u) -> {
            String mobile = need(p, "mobile");
            String purpose = need(p, "purpose");
            if (purpose.equals("register") && accountsByMobile.containsKey(mobile)) {
                throw new Refusal(MOBILE_USED, "该手机号已注册");
            }
            if (purpose.equals("resetpwd") && !accountsByMobile.containsKey(mobile)) {
                throw new Refusal(ACCOUNT_UNKNOWN, "该手机号未注册");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(purpose + ":" + mobile, code);
            // The SMS stand-in: the code goes to the server's log.
            System.out.println("SMS to " + mobile + " (" + purpose + "): " + code);
            return null;
        });
        routes.put("/account/register", (p, u) -> {
            String mobile = need(p, "mobile");
            if (accountsByMobile.containsKey(mobile)) {
                throw new Refusal(MOBILE_USED, "该手机号已注册");
            }
            useSmsCode("register", mobile, p.get("smsCode"));
            Account account = newAccount();
            account.mobile = mobile;
            account.password = need(p, "password");
            accountsByMobile.put(mobile, account);
            return register(account);
        });
        routes.put("/account/resetpwd", (p, u) -> {
            String mobile = need(p, "mobile");
            Account account = accountsByMobile.get(mobile);
            if (account == null) {
                throw new Refusal(ACCOUNT_UNKNOWN, "该手机号未注册");
            }
            useSmsCode("resetpwd", mobile, p.get("smsCode"));
            account.password = need(p, "password");
            return register(account);
        });
        routes.put("/account/login", (p, u) -> {
            Account account = accountsByMobile.get(need(p, "mobile"));
            if (account == null) {
                throw new Refusal(ACCOUNT_UNKNOWN, "该手机号未注册");
            }
            if (!account.password.equals(p.get("password"))) {
                throw new Refusal(PASSWORD_WRONG, "密码错误");
            }
            if (!account.profileDone) {
                throw new Refusal(PROFILE_UNFINISHED, "请完善资料", account.toUser());
            }
            checkIn(account);
            return account.toUser();
        });
        routes.put("/account/thirdparty/login", (p, u) -> {
            Account account = accountsByThirdParty.get(need(p, "thirdparty") + ":" + need(p, "openId"));
            if (account == null) {
                throw new Refusal(THIRD_PARTY_UNKNOWN, "请先完善资料");
            }
            checkIn(account);
            return account.toUser();
        });
        routes.put("/account/thirdparty/register", (p, u) -> {
            String key = need(p, "thirdparty") + ":" + need(p, "openId");
            Account account = accountsByThirdParty.get(key);
            if (account == null) {
                account = newAccount();
                accountsByThirdParty.put(key, account);
            }
            finishProfile(account, p, u);
            if (u.get("avatar") == null && p.get("avatarUrl") != null) {
                account.avatar = p.get("avatarUrl");
            }
            JSONObject user = account.toUser();
            user.put("rewards", 0);
            return user;
        });
        routes.put("/fairy/register/first", (p, u) -> {
            Account account = byToken(p);
            finishProfile(account, p, u);
            JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
            info.put("imToken", account.imToken);
            info.put("imRcToken", account.imRcToken);
            info.put("imgUrl", account.avatar);
            info.put("rewards", 0);
            info.put("clientNumber", account.clientNumber);
            info.put("clientPwd", account.clientPwd);
            return info;
        });
        routes.put("/profile/avatar", (p, u) -> {
            Account account = byToken(p);
            byte[] avatar = u.get("avatar");
            if (avatar == null) {
                throw new Refusal(PARAM_MISSING, "请选择头像");
            }
            account.avatar = url(store(account.uid + "-" + UUID.randomUUID() + ".jpg", avatar));
            return account.avatar;
        });
        routes.put("/profile/nickname", (p, u) -> {
            byToken(p).nickname = need(p, "nickname");
            return null;
        });
        routes.put("/system/log", (p, u) -> {
            Account account = byToken(p);
            byte[] log = u.get("log");
            if (log == null) {
                throw new Refusal(PARAM_MISSING, "没有日志文件");
            }
            synchronized (logs) {
                logs.add(store(account.uid + "-" + logs.size() + ".log", log));
            }
            return null;
        });
        routes.put("/player/index/categories", (p, u) -> data.getJSONArray("categories"));
        routes.put("/fairy/list", (p, u) -> {
            String category = need(p, "categoryId");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject host : hosts()) {
                if (category.equals(host.getString("categoryId"))) {
                    found.add(host);
                }
            }
            return page(found, p);
        });
        routes.put("/fairy/search", (p, u) -> {
            String keyword = need(p, "keyword");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject host : hosts()) {
                if (host.getString("nickname").contains(keyword) || host.getString("uid").equals(keyword)) {
                    found.add(host);
                }
            }
            return page(found, p);
        });
        routes.put("/profile/fairy", (p, u) -> host(need(p, "uid")));
        routes.put("/player/report", (p, u) -> {
            Account account = byToken(p);
            host(need(p, "uid"));
            JSONObject report = new JSONObject();
            report.put("from", account.uid);
            report.put("uid", p.get("uid"));
            report.put("content", need(p, "content"));
            synchronized (reports) {
                reports.add(report);
            }
            return null;
        });
        routes.put("/order/giftInfo", (p, u) -> {
            byToken(p);
            return gift(need(p, "code"));
        });
        routes.put("/account/balance", (p, u) -> {
            JSONObject money = new JSONObject();
            money.put("balance", byToken(p).balance);
            return money;
        });
        routes.put("/order/sendGift", (p, u) -> {
            Account account = byToken(p);
            JSONObject host = host(need(p, "fuid"));
            JSONObject gift = null;
            for (Object g : data.getJSONArray("gifts")) {
                if (((JSONObject) g).getString("id").equals(need(p, "giftId"))) {
                    gift = (JSONObject) g;
                }
            }
            if (gift == null) {
                throw new Refusal(PARAM_MISSING, "没有这个礼物");
            }
            long number = Long.parseLong(need(p, "number"));
            if (number <= 0) {
                throw new Refusal(PARAM_MISSING, "数量不对");
            }
            long cost = gift.getIntValue("value") * number;
            synchronized (account) {
                if (cost > account.balance) {
                    throw new Refusal(BALANCE_SHORT, "余额不足");
                }
                account.balance -= cost;
            }
            host.put("flowers", host.getIntValue("flowers") + number);
            account.flowersSent += number;
            JSONObject bill = bill(account, 3, cost);
            bill.put("flowers", number);
            bill.put("uid", host.getString("uid"));
            bill.put("nickname", host.getString("nickname"));
            bill.put("avatar", host.getString("avatar"));
            JSONObject sent = new JSONObject();
            // The talk time that the money spent would have bought with this host, in seconds.
            sent.put("costTime", cost * 60 / host.getIntValue("price"));
            return sent;
        });
    }

    /**
     * Today's check-in of the account, once a day: a day after the last one keeps the run going.
     * Its award, added to the balance, is the daily bonus of its day of the 7-day run, twice that
     * on a doubled day.
     */
    public void checkIn(Account account) {
        synchronized (account.checkIns) {
            if (todaysCheckIn(account) != null) {
                return;
            }
            long today = System.currentTimeMillis() / 86400000L;
            int keepDay = 1;
            if (!account.checkIns.isEmpty()) {
                JSONObject last = account.checkIns.get(account.checkIns.size() - 1);
                keepDay = last.getLongValue("updateTime") / 86400000L == today - 1 ? last.getIntValue("keepDay") + 1 : 1;
            }
            JSONObject bonus = data.getJSONObject("dailyBonus");
            int day = runDay(keepDay);
            int times = bonus.getJSONArray("doubleDays").contains(day) ? 2 : 1;
            JSONObject record = new JSONObject(new LinkedHashMap<String, Object>());
            record.put("amount", bonus.getJSONArray("amounts").getIntValue(day - 1) * times);
            record.put("keepDay", keepDay);
            record.put("isDouble", times);
            record.put("updateTime", System.currentTimeMillis());
            account.checkIns.add(record);
            synchronized (account) {
                account.balance += record.getIntValue("amount");
            }
        }
    }

    /** The day of the 7-day run, 1 to 7, of a check-in on the keepDay-th day in a row. */
    private static int runDay(int keepDay) {
        return (keepDay - 1) % 7 + 1;
    }

    /** The account's check-in of today, or null. */
    private static JSONObject todaysCheckIn(Account account) {
        synchronized (account.checkIns) {
            if (account.checkIns.isEmpty()) {
                return null;
            }
            JSONObject last = account.checkIns.get(account.checkIns.size() - 1);
            long today = System.currentTimeMillis() / 86400000L;
            return last.getLongValue("updateTime") / 86400000L == today ? last : null;
        }
    }

    private void addCentreRoutes() {
        routes.put("/award/sum", (p, u) -> {
            Account account = byToken(p);
            JSONArray awards = new JSONArray();
            JSONObject register = new JSONObject(new LinkedHashMap<String, Object>());
            register.put("type", "regist");
            register.put("name", "注册奖励");
            register.put("amount", 500);
            register.put("date", account.created);
            awards.add(register);
            JSONObject daily = new JSONObject(new LinkedHashMap<String, Object>());
            daily.put("type", "dailyLogin");
            daily.put("name", "每日登录奖励");
            int sum = 0;
            int keepDay = 0;
            synchronized (account.checkIns) {
                for (JSONObject record : account.checkIns) {
                    sum += record.getIntValue("amount");
                    keepDay = record.getIntValue("keepDay");
                }
            }
            daily.put("amount", sum);
            daily.put("keepDay", keepDay);
            awards.add(daily);
            return awards;
        });
        routes.put("/award/daily", (p, u) -> {
            JSONObject today = todaysCheckIn(byToken(p));
            JSONObject config = data.getJSONObject("dailyBonus");
            JSONObject bonus = new JSONObject(new LinkedHashMap<String, Object>());
            bonus.put("hasBonus", today != null);
            bonus.put("bonus", config.getJSONArray("amounts"));
            bonus.put("day", today == null ? 0 : runDay(today.getIntValue("keepDay")));
            bonus.put("doubleEnabled", !config.getJSONArray("doubleDays").isEmpty());
            bonus.put("doubleLimit", config.getLongValue("doubleLimit"));
            bonus.put("doubleDays", config.getJSONArray("doubleDays"));
            return bonus;
        });
        routes.put("/award/checkin", (p, u) -> {
            Account account = byToken(p);
            return page(newestFirst(account.checkIns), p);
        });
        routes.put("/system/feedback", (p, u) -> {
            Account account = byToken(p);
            JSONObject feedback = new JSONObject();
            feedback.put("from", account.uid);
            feedback.put("content", need(p, "content"));
            synchronized (feedbacks) {
                feedbacks.add(feedback);
            }
            return null;
        });
        routes.put("/system/version", (p, u) -> {
            JSONObject version = new JSONObject(new LinkedHashMap<String, Object>());
            version.put("version", NEW_VERSION);
            version.put("content", "1. 新版本上线\n2. 修复已知问题");
            version.put("url", url("/files/update.apk"));
            version.put("forceUpdate", false);
            return version;
        });
    }

    private void addMoneyRoutes() {
        routes.put("/phone/remain", (p, u) -> {
            Account account = byToken(p);
            JSONObject host = host(need(p, "fuid"));
            int price = host.getIntValue("price");
            JSONObject info = new JSONObject(new LinkedHashMap<String, Object>());
            info.put("talktime", account.balance * 60L / price);
            info.put("cost", price);
            info.put("clientNumber", clientNumber(host));
            return info;
        });
        for (String path : new String[]{"/phone/notice", "/phone/refuse", "/phone/missed", "/phone/report"}) {
            routes.put(path, (p, u) -> {
                Account account = byToken(p);
                JSONObject notice = new JSONObject(new TreeMap<String, Object>(p));
                notice.remove("token");
                notice.put("path", path);
                notice.put("from", account.uid);
                synchronized (notices) {
                    notices.add(notice);
                }
                return null;
            });
        }
        routes.put("/account/sum", (p, u) -> {
            Account account = byToken(p);
            JSONObject sum = new JSONObject(new LinkedHashMap<String, Object>());
            sum.put("balance", account.balance);
            sum.put("giftCount", account.flowersSent);
            sum.put("talkTime", 0);
            return sum;
        });
        routes.put("/order/ratio", (p, u) -> {
            byToken(p);
            JSONObject ratio = new JSONObject();
            ratio.put("platform", 1);
            ratio.put("rmbRule", RMB_RULE);
            return ratio;
        });
        routes.put("/order/charge", (p, u) -> {
            Account account = byToken(p);
            String channel = need(p, "channel");
            int amount = Integer.parseInt(need(p, "amount"));
            if (amount <= 0 || !(channel.equals("alipay") || channel.equals("wechat"))) {
                throw new Refusal(PARAM_MISSING, "订单参数错误");
            }
            String serialNo = String.valueOf(System.currentTimeMillis()) + random.nextInt(1000);
            JSONObject order = new JSONObject();
            order.put("serialNo", serialNo);
            order.put("uid", account.uid);
            order.put("amount", amount);
            order.put("channel", channel);
            order.put("paid", false);
            orders.put(serialNo, order);
            String param;
            if (channel.equals("wechat")) {
                JSONObject bill = new JSONObject(new LinkedHashMap<String, Object>());
                bill.put("appid", "stub-wechat-app");
                bill.put("partnerid", "stub-partner");
                bill.put("prepayid", "prepay-" + serialNo);
                bill.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                bill.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                param = bill.toJSONString();
            } else {
                param = "out_trade_no=\"" + serialNo + "\"&total_fee=\"" + (amount * RMB_RULE / 100) + "\"&subject=\"糖币充值\"";
            }
            JSONObject pay = new JSONObject(new LinkedHashMap<String, Object>());
            pay.put("param", param);
            pay.put("sign", md5(param + API_SECRET));
            pay.put("seriaNo", serialNo);
            return pay;
        });
        routes.put("/order/result", (p, u) -> {
            byToken(p);
            JSONObject order = orders.get(need(p, "serialNo"));
            if (order == null) {
                throw new Refusal(NOT_FOUND, "没有这个订单");
            }
            JSONObject result = new JSONObject();
            boolean paid = order.getBooleanValue("paid");
            result.put("result", paid ? 1 : 0);
            int increase = 0;
            if (paid && p.get("fuid") != null) {
                increase = order.getIntValue("amount") * 60 / host(p.get("fuid")).getIntValue("price");
            }
            result.put("increaseTime", increase);
            return result;
        });
        routes.put("/order/bills", (p, u) -> {
            Account account = byToken(p);
            List<JSONObject> bills = newestFirst(account.bills);
            List<JSONObject> pageOfBills = page(bills, p);
            JSONArray months = new JSONArray();
            String month = null;
            JSONArray details = null;
            for (JSONObject bill : pageOfBills) {
                String m = new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date(bill.getLongValue("time") * 1000));
                if (!m.equals(month)) {
                    month = m;
                    details = new JSONArray();
                    JSONObject category = new JSONObject();
                    category.put("details", details);
                    months.add(category);
                }
                details.add(bill);
            }
            long total = 0;
            for (JSONObject bill : bills) {
                if (bill.getIntValue("consumeType") != 1) {
                    total += bill.getLongValue("consume");
                }
            }
            JSONObject result = new JSONObject(new LinkedHashMap<String, Object>());
            result.put("balance", account.balance);
            result.put("totalConsume", total);
            result.put("consumeDetails", months);
            return result;
        });
        routes.put("/order/complain", (p, u) -> {
            Account account = byToken(p);
            JSONObject complaint = new JSONObject();
            complaint.put("from", account.uid);
            complaint.put("orderId", need(p, "orderId"));
            complaint.put("reason", need(p, "reason"));
            synchronized (complaints) {
                complaints.add(complaint);
            }
            return null;
        });
    }

    /** A new bill of the account: 1 recharge, 2 call, 3 flowers; money in hundredths. */
    public JSONObject bill(Account account, int type, long consume) {
        JSONObject bill = new JSONObject(new LinkedHashMap<String, Object>());
        String id = String.valueOf(System.nanoTime());
        bill.put("orderId", id);
        bill.put("orderNo", "NO" + id);
        bill.put("consumeType", type);
        bill.put("consume", consume);
        bill.put("time", System.currentTimeMillis() / 1000);
        synchronized (account.bills) {
            account.bills.add(bill);
        }
        return bill;
    }

    static String clientNumber(JSONObject host) {
        return "9" + host.getString("uid");
    }

    private String need(Map<String, String> params, String name) throws Refusal {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Refusal(PARAM_MISSING, "缺少参数: " + name);
        }
        return value;
    }

    private void useSmsCode(String purpose, String mobile, String code) throws Refusal {
        String expected = smsCodes.get(purpose + ":" + mobile);
        if (code == null || code.isEmpty() || expected == null) {
            throw new Refusal(SMS_MISSING, "请先获取验证码");
        }
        if (!expected.equals(code)) {
            throw new Refusal(SMS_WRONG, "验证码错误");
        }
        smsCodes.remove(purpose + ":" + mobile);
    }

    synchronized Account newAccount() {
        Account account = new Account();
        account.uid = nextUid++;
        account.token = UUID.randomUUID().toString();
        account.imToken = UUID.randomUUID().toString();
        account.imRcToken = UUID.randomUUID().toString();
        account.clientNumber = String.valueOf(80000000L + account.uid);
        account.clientPwd = UUID.randomUUID().toString().substring(0, 8);
        accountsByToken.put(account.token, account);
        return account;
    }

    private static JSONObject register(Account account) {
        JSONObject register = new JSONObject(new LinkedHashMap<String, Object>());
        register.put("uid", account.uid);
        register.put("token", account.token);
        register.put("imToken", account.imToken);
        return register;
    }

    private void finishProfile(Account account, Map<String, String> p, Map<String, byte[]> u) throws Refusal {
        account.nickname = need(p, "nickname");
        account.gender = Integer.parseInt(p.getOrDefault("gender", "0"));
        byte[] avatar = u.get("avatar");
        if (avatar != null) {
            account.avatar = url(store(account.uid + "-" + UUID.randomUUID() + ".jpg", avatar));
        }
        account.profileDone = true;
        checkIn(account);
    }

    Account byToken(Map<String, String> params) throws Refusal {
        Account account = accountsByToken.get(params.getOrDefault("token", ""));
        if (account == null) {
            throw new Refusal(TOKEN_UNKNOWN, "登录已失效，请重新登录");
        }
        return account;
    }

    /** The hosts of the data file, with the URLs of their pictures and voice filled in. */
    List<JSONObject> hosts() {
        List<JSONObject> hosts = new ArrayList<>();
        for (Object o : data.getJSONArray("hosts")) {
            JSONObject host = (JSONObject) o;
            String uid = host.getString("uid");
            host.put("avatar", url("/files/avatar-" + uid + ".png"));
            host.put("latestImageUrl", url("/files/latest-" + uid + ".png"));
            host.put("voiceUrl", url("/files/voice-" + uid + ".wav"));
            JSONArray photos = new JSONArray();
            for (int i = 0; i < host.getIntValue("photoCount"); i++) {
                photos.add(url("/files/photo-" + uid + "-" + i + ".png"));
            }
            host.put("photos", photos);
            hosts.add(host);
        }
        return hosts;
    }

    JSONObject host(String uid) throws Refusal {
        for (JSONObject host : hosts()) {
            if (host.getString("uid").equals(uid)) {
                return host;
            }
        }
        throw new Refusal(NOT_FOUND, "没有这个用户");
    }

    JSONObject gift(String code) throws Refusal {
        for (Object g : data.getJSONArray("gifts")) {
            if (((JSONObject) g).getString("code").equals(code)) {
                return (JSONObject) g;
            }
        }
        throw new Refusal(NOT_FOUND, "没有这个礼物");
    }

    /** A copy of the account's records, the newest (last added) first. */
    private static List<JSONObject> newestFirst(List<JSONObject> records) {
        List<JSONObject> copy;
        synchronized (records) {
            copy = new ArrayList<>(records);
        }
        java.util.Collections.reverse(copy);
        return copy;
    }

    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int offset = Integer.parseInt(p.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
        return all.subList(Math.min(offset, all.size()), (int) Math.min((long) offset + limit, all.size()));
    }
}
