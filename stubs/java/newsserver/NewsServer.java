/*
 * Stand-in for the organisation's news server, used by the tests and for local runs.
 * Serves the /api/client/ endpoints the app calls, with state in memory, seeded from
 * stubs/seed.json (or the file named by the system property "newsserver.seed").
 *
 * Seed users (passwords are stored in the seed only as MD5(workId + "+" + password)):
 *   10001 / Abc123  (first_login 0)
 *   10002 / Abc123  (first_login 1)
 *
 * Run: java -cp <classes>:<gson jar> newsserver.NewsServer [port]   (binds 127.0.0.1 only)
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PREFIX = "/api/client/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---- seed / state model (field names are the seed.json keys) ----
    static class Seed {
        List<User> users;
        JsonArray sections;
        List<Article> recom;
        List<Article> news;
    }

    static class User {
        String work_id, pwd, nick_name, brif_intro, entry_time, birthday, pic;
        int first_login;
        List<Integer> subscriptions;
        List<ClassRecord> ccp_list;
    }

    static class Article {
        String pid, pic, title, date, source, read_num, body;
        int section_id, type;
    }

    static class ClassRecord {
        String id, pid, read_time;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String seedPath;

    private Seed seed;
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> tokens = new HashMap<String, String>(); // token -> work id
    private final Map<String, List<Map<String, String>>> submissions = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Long> online = new HashMap<String, Long>();
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();
    private int avatarCounter;

    private NewsServer(int port, String seedPath) throws IOException {
        this.seedPath = seedPath;
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext(PREFIX, new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                NewsServer.this.handle(ex);
            }
        });
        server.start();
    }

    public static NewsServer start(int port) throws IOException {
        return new NewsServer(port, System.getProperty("newsserver.seed", "stubs/seed.json"));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the seed: users, subscriptions, records; drops tokens, submissions, online times, avatars. */
    public synchronized void reset() {
        try {
            seed = GSON.fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), UTF8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed " + seedPath, e);
        }
        users.clear();
        for (User u : seed.users) {
            users.put(u.work_id, u);
        }
        tokens.clear();
        submissions.clear();
        online.clear();
        avatars.clear();
        avatarCounter = 0;
    }

    // ---- read-only accessors for tests ----
    public synchronized List<Map<String, String>> submissions(String php) {
        List<Map<String, String>> list = submissions.get(php.endsWith(".php") ? php : php + ".php");
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        if (list != null) {
            for (Map<String, String> m : list) {
                copy.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(m)));
            }
        }
        return Collections.unmodifiableList(copy);
    }

    public synchronized Long lastOnline(String workId) {
        return online.get(workId);
    }

    public synchronized List<Integer> subscriptionIds(String workId) {
        User u = users.get(workId);
        return u == null ? null : Collections.unmodifiableList(new ArrayList<Integer>(u.subscriptions));
    }

    /** Lowercase hex MD5 of workId + "+" + password, as the app sends it. */
    public static String pwdHash(String workId, String password) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((workId + "+" + password).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    // ---- HTTP plumbing ----
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Request parameters: query string, urlencoded form fields, multipart text parts; plus multipart files. */
    private static class Req {
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        String host;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = parse(ex);
            String name = ex.getRequestURI().getPath().substring(PREFIX.length());
            synchronized (this) {
                reply = route(name, req);
            }
        } catch (RuntimeException e) {
            reply = json(fail("API0009", "服务器内部错误: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort();
        parseUrlEncoded(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || body.length == 0) {
            return req;
        }
        String lower = ct.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, UTF8), req.params);
        } else if (lower.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (m.find()) {
                parseMultipart(body, m.group(1), req);
            }
        }
        return req;
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern PART_FILENAME = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    /** Minimal multipart/form-data parser: each part is headers, blank line, raw bytes. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            start = skipCrlf(body, start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            if (headerEnd < 0 || headerEnd > next) {
                headerEnd = next; // part without body
            }
            String headers = new String(body, start, headerEnd - start, UTF8);
            int dataStart = Math.min(headerEnd + 4, next);
            byte[] data = new byte[next - dataStart];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = null;
            boolean isFile = false;
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                    String value = line.substring(colon + 1).trim();
                    Matcher m = PART_NAME.matcher(value);
                    if (m.find()) {
                        name = m.group(1);
                    }
                    isFile = PART_FILENAME.matcher(value).find();
                }
            }
            if (name != null) {
                if (isFile) {
                    req.files.put(name, data);
                } else {
                    req.params.put(name, new String(data, UTF8));
                }
            }
            pos = next + 2;
        }
    }

    private static int skipCrlf(byte[] b, int i) {
        if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n') {
            return i + 2;
        }
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject ok() {
        return fail("API0000", "success");
    }

    private static JsonObject fail(String code, String msg) {
        JsonObject reinfo = new JsonObject();
        reinfo.addProperty("Msg", msg);
        JsonObject o = new JsonObject();
        o.addProperty("recode", code);
        o.add("reinfo", reinfo);
        return o;
    }

    private static JsonObject info(JsonObject reply) {
        return reply.getAsJsonObject("reinfo");
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(UTF8));
    }

    // ---- endpoints ----
    private Reply route(String name, Req req) {
        if (name.equals("login.php")) {
            return json(login(req));
        }
        if (name.equals("page.php")) {
            return page(req.get("pid"));
        }
        if (name.startsWith("avatar/")) {
            byte[] bytes = avatars.get(name.substring("avatar/".length()));
            return bytes == null ? new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(UTF8))
                    : new Reply(200, "image/png", bytes);
        }
        if (!name.matches("(logout|user_info|user_info_update|change_pwd|home_page|page_list|ccp_class_list"
                + "|section_sub_list|section_sub|add_report|add_proposal|add_other|add_ccp_say|user_pic_upload|online)\\.php")) {
            return new Reply(404, "application/json; charset=utf-8",
                    GSON.toJson(fail("API0004", "接口不存在")).getBytes(UTF8));
        }
        String workId = tokens.get(req.get("token"));
        User user = workId == null ? null : users.get(workId);
        if (user == null) {
            return json(fail("API0001", "登录已失效，请重新登录"));
        }
        JsonObject r = ok();
        if (name.equals("logout.php")) {
            tokens.remove(req.get("token"));
        } else if (name.equals("user_info.php")) {
            JsonObject i = info(r);
            i.addProperty("nick_name", nz(user.nick_name));
            i.addProperty("brif_intro", nz(user.brif_intro));
            i.addProperty("work_id", user.work_id);
            i.addProperty("entry_time", nz(user.entry_time));
            i.addProperty("birthday", nz(user.birthday));
            i.addProperty("party_course_num", String.valueOf(user.ccp_list.size()));
            i.addProperty("pic", nz(user.pic));
        } else if (name.equals("user_info_update.php")) {
            return json(updateUser(user, req.get("update")));
        } else if (name.equals("change_pwd.php")) {
            if (!user.pwd.equalsIgnoreCase(req.get("old_pwd"))) {
                return json(fail("API0002", "原密码错误"));
            }
            if (!req.get("new_pwd").matches("[0-9a-fA-F]{32}")) {
                return json(fail("API0002", "新密码格式错误"));
            }
            user.pwd = req.get("new_pwd").toLowerCase();
            user.first_login = 0;
        } else if (name.equals("home_page.php")) {
            info(r).add("recom_info", items(seed.recom, req.host));
            info(r).add("section_info", seed.sections);
            info(r).add("page_info", items(newsPage(null, 0, 10), req.host));
        } else if (name.equals("page_list.php")) {
            Set<Integer> sections = sectionFilter(req.get("section_id"));
            long fromPid = parseLong(req.get("from_pid"), 0);
            int count = (int) parseLong(req.get("count"), 10);
            info(r).add("page_info", items(newsPage(sections, fromPid, count), req.host));
        } else if (name.equals("ccp_class_list.php")) {
            info(r).add("ccp_list", classPage(user, req.get("from_time"), (int) parseLong(req.get("count"), 10), req.host));
        } else if (name.equals("section_sub_list.php")) {
            JsonArray subs = new JsonArray();
            for (Integer id : user.subscriptions) {
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                JsonObject node = findSection(seed.sections, id);
                s.addProperty("name", node == null ? "" : node.get("name").getAsString());
                subs.add(s);
            }
            info(r).add("sub_info", subs);
        } else if (name.equals("section_sub.php")) {
            return json(subscribe(user, req.get("section_sub_info")));
        } else if (name.startsWith("add_")) {
            String field = name.equals("add_report.php") ? "report_info" : "info";
            if (req.get(field).trim().isEmpty()) {
                return json(fail("API0002", "提交内容不能为空"));
            }
            Map<String, String> entry = new LinkedHashMap<String, String>();
            entry.put("work_id", user.work_id);
            for (Map.Entry<String, String> e : req.params.entrySet()) {
                if (!e.getKey().equals("token")) {
                    entry.put(e.getKey(), e.getValue());
                }
            }
            if (!submissions.containsKey(name)) {
                submissions.put(name, new ArrayList<Map<String, String>>());
            }
            submissions.get(name).add(entry);
        } else if (name.equals("user_pic_upload.php")) {
            byte[] file = req.files.get("upfile");
            if (file == null || file.length == 0) {
                return json(fail("API0002", "请选择要上传的图片"));
            }
            String fileName = user.work_id + "-" + (++avatarCounter) + ".png";
            avatars.put(fileName, file);
            user.pic = "http://" + req.host + PREFIX + "avatar/" + fileName;
            info(r).addProperty("pic", user.pic);
        } else if (name.equals("online.php")) {
            online.put(user.work_id, System.currentTimeMillis());
        }
        return json(r);
    }

    private JsonObject login(Req req) {
        User user = users.get(req.get("user"));
        if (user == null || !user.pwd.equalsIgnoreCase(req.get("pwd"))) {
            return fail("API0002", "用户名或密码错误");
        }
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) {
            token.append(String.format("%02x", x & 0xff));
        }
        tokens.put(token.toString(), user.work_id);
        JsonObject r = ok();
        info(r).addProperty("token", token.toString());
        info(r).addProperty("first_login", user.first_login);
        return r;
    }

    private JsonObject updateUser(User user, String update) {
        JsonObject o;
        try {
            o = new JsonParser().parse(update).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail("API0002", "参数错误");
        }
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonNull()) {
                continue;
            }
            String v = e.getValue().getAsString();
            String k = e.getKey();
            if (k.equals("nick_name")) {
                user.nick_name = v;
            } else if (k.equals("brif_intro")) {
                user.brif_intro = v;
            } else if (k.equals("entry_time")) {
                user.entry_time = v;
            } else if (k.equals("birthday")) {
                user.birthday = v;
            } else if (k.equals("pic")) {
                user.pic = v;
            }
        }
        return ok();
    }

    private JsonObject subscribe(User user, String json) {
        TreeMap<Long, Integer> ordered = new TreeMap<Long, Integer>();
        try {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(json).getAsJsonObject().entrySet()) {
                ordered.put(Long.parseLong(e.getKey().trim()), Integer.parseInt(e.getValue().getAsString().trim()));
            }
        } catch (RuntimeException e) {
            return fail("API0002", "参数错误");
        }
        LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>(ordered.values());
        for (Integer id : ids) {
            if (findSection(seed.sections, id) == null) {
                return fail("API0002", "栏目不存在: " + id);
            }
        }
        user.subscriptions = new ArrayList<Integer>(ids);
        return ok();
    }

    /** null = all sections; otherwise the given ids and every section below them. */
    private Set<Integer> sectionFilter(String param) {
        if (param.trim().isEmpty() || param.trim().equals("0")) {
            return null;
        }
        Set<Integer> ids = new LinkedHashSet<Integer>();
        for (String s : param.split(",")) {
            if (s.trim().isEmpty()) {
                continue;
            }
            int id = (int) parseLong(s, -1);
            ids.add(id);
            JsonObject node = findSection(seed.sections, id);
            if (node != null) {
                collectIds(node, ids);
            }
        }
        return ids;
    }

    private static void collectIds(JsonObject node, Set<Integer> into) {
        into.add(node.get("id").getAsInt());
        if (node.has("section")) {
            for (JsonElement c : node.getAsJsonArray("section")) {
                collectIds(c.getAsJsonObject(), into);
            }
        }
    }

    private static JsonObject findSection(JsonArray list, int id) {
        if (list == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsInt() == id) {
                return o;
            }
            JsonObject found = findSection(o.getAsJsonArray("section"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private List<Article> newsPage(Set<Integer> sections, long fromPid, int count) {
        List<Article> list = new ArrayList<Article>();
        for (Article a : seed.news) {
            if ((sections == null || sections.contains(a.section_id)) && (fromPid <= 0 || parseLong(a.pid, 0) < fromPid)) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<Article>() {
            @Override
            public int compare(Article x, Article y) {
                return Long.compare(parseLong(y.pid, 0), parseLong(x.pid, 0));
            }
        });
        return list.subList(0, Math.max(0, Math.min(count, list.size())));
    }

    private JsonArray items(List<Article> list, String host) {
        JsonArray arr = new JsonArray();
        for (Article a : list) {
            arr.add(item(a, "", String.valueOf(a.section_id), host));
        }
        return arr;
    }

    private static JsonObject item(Article a, String readTime, String id, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("type", a.type);
        o.addProperty("pic", nz(a.pic));
        o.addProperty("title", a.title);
        o.addProperty("pid", a.pid);
        o.addProperty("date", nz(a.date));
        o.addProperty("source", nz(a.source));
        o.addProperty("read_time", readTime);
        o.addProperty("page_url", "http://" + host + PREFIX + "page.php?pid=" + a.pid);
        o.addProperty("id", id);
        o.addProperty("read_num", nz(a.read_num));
        return o;
    }

    private JsonArray classPage(User user, String fromTime, int count, String host) {
        List<ClassRecord> list = new ArrayList<ClassRecord>();
        for (ClassRecord c : user.ccp_list) {
            if (fromTime.trim().isEmpty() || c.read_time.compareTo(fromTime.trim()) < 0) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<ClassRecord>() {
            @Override
            public int compare(ClassRecord x, ClassRecord y) {
                return y.read_time.compareTo(x.read_time);
            }
        });
        JsonArray arr = new JsonArray();
        for (ClassRecord c : list) {
            if (arr.size() >= count) {
                break;
            }
            Article a = article(c.pid);
            if (a != null) {
                arr.add(item(a, c.read_time, c.id, host));
            }
        }
        return arr;
    }

    private Article article(String pid) {
        for (Article a : seed.news) {
            if (a.pid.equals(pid)) {
                return a;
            }
        }
        for (Article a : seed.recom) {
            if (a.pid.equals(pid)) {
                return a;
            }
        }
        return null;
    }

    private Reply page(String pid) {
        Article a = article(pid);
        String html;
        int status = 200;
        if (a == null) {
            status = 404;
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>文章不存在</title></head>"
                    + "<body><p>文章不存在</p></body></html>";
        } else {
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<title>" + esc(a.title) + "</title></head><body>"
                    + "<h1>" + esc(a.title) + "</h1>"
                    + "<p class=\"meta\">" + esc(nz(a.source)) + " " + esc(nz(a.date)) + "</p>"
                    + "<div class=\"content\"><p>" + esc(nz(a.body)) + "</p></div></body></html>";
        }
        return new Reply(status, "text/html; charset=utf-8", html.getBytes(UTF8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long parseLong(String s, long dflt) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return dflt;
        }
    }
}
