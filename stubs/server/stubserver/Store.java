/*
 * Replacement for the lift app's backend server, used for runs and tests: the in-memory store.
 * Every table lives here, seeded at start from seed.json, and every action of
 * /mam/api/common/interface.jsp and /mam/api/lift/interface.jsp reads or changes it.
 * Replies carry `result`/`text` and the payload keys named as the app's model fields.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds every table as a map of row id to JsonObject and serves each action from them; Pages reads
 * the same rows. handle is synchronized, so all changes made through it happen one request at a
 * time. The seed is loaded, dated, filled from devices, planned ahead and reminded, in that order,
 * by the constructor.
 */
class Store {

    /**
     * Role codes are compared with a member's roleCode or the request's; deviceIn turns them into
     * the set of lifts in scope.
     */
    static final String WORKER = "lift_mainten_org_worker", SAFER = "lift_use_org_safer",
            MANAGER = "lift_mainten_org_manager", USE_MANAGER = "lift_use_org_manager",
            SUPERVISOR = "lift_supervise_org_safer", CUSTOMER = "lift_customer";
    /**
     * All timestamps are stored in this fixed-width, year-first form, so plain string comparison
     * orders them by time, as urgentLate and sortBy rely on.
     */
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /**
     * Ten minutes in milliseconds, 600000; sendSms, checkSms and verified all measure against it.
     */
    static final long SMS_VALID_MS = 10 * 60 * 1000L;

    /**
     * Actions in this set are served only under the common api, and every other action only under
     * any other api (see the first check in handle).
     */
    static final Set<String> COMMON = new HashSet<>(Arrays.asList("memberLogin", "memberSSO",
            "memberLoginBySms", "memberSendSmsVcode", "checkSmsVerifyCode", "registerMember",
            "resetMemberPassword", "updateMemberPassword", "memberBindMobile", "memberRemoveMobile",
            "uploadMemberPicture", "memberBindOuterUser", "removeMemberBind", "getMemberBindList",
            "getMemberOrgList", "getMemberOrg", "memberJoinOrg", "getMemberContacts",
            "getMemberMsgList", "getMemberMsg", "updateMemberMsg", "getContentList",
            "addBoardMessage", "getBoardMessageList"));

    /** An uploaded or seeded file, served back by GET. */
    static class Upload {
        final String type;
        final byte[] data;

        Upload(String type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** A file part of a multipart request. */
    static class FilePart {
        final String name, fileName, type;
        final byte[] data;

        FilePart(String name, String fileName, String type, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Table name to rows by id. Each inner map is a LinkedHashMap (see table), so unsorted lists
     * come back in seed or insertion order.
     */
    final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    /**
     * Keyed by the served path, "/mam/upload/" plus a new id and extension for uploads, or plus
     * the image name for seeded files.
     */
    final Map<String, Upload> uploads = new HashMap<>();
    /** kept SMS codes by mobile + "|" + type: {code, sent millis, verified flag} */
    final Map<String, String[]> smsCodes = new HashMap<>();
    /**
     * The last code sent to each mobile, whatever its type; each new send overwrites it.
     */
    final Map<String, String> lastSms = new HashMap<>();
    /**
     * The seed's defaults object; newMember copies the area fields from it. A seed without it
     * leaves null, which s reads as empty values.
     */
    JsonObject defaults = new JsonObject();
    /**
     * Prefix that url puts before paths starting with "/"; the empty default leaves them relative.
     */
    String base = "";
    /**
     * Draws both the row ids and the SMS codes.
     */
    private final Random random = new SecureRandom();

    // ------------------------------------------------------------------ seed

    Store(String seedText) {
        // Dates are resolved before any row is stored, so every "@d"/"@t" token is a real date by
        // the time planAhead and remindDue compare dates.
        JsonObject seed = JsonParser.parseString(seedText).getAsJsonObject();
        resolveDates(seed);
        defaults = seed.getAsJsonObject("defaults");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            // Every top-level array becomes a table named by its key. Objects such as defaults,
            // deviceDefaults and images are read separately below.
            if (!e.getValue().isJsonArray()) continue;
            Map<String, JsonObject> table = table(e.getKey());
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                JsonObject o = row.getAsJsonObject();
                // A row without id gets a fresh one, and a repeated id replaces the earlier row of
                // that table.
                if (!o.has("id")) o.addProperty("id", newId());
                table.put(s(o, "id"), o);
            }
        }
        JsonObject deviceDefaults = seed.getAsJsonObject("deviceDefaults");
        // Only keys a device lacks take the shared default, so values given per device win.
        for (JsonObject d : rows("devices"))
            for (Map.Entry<String, JsonElement> e : deviceDefaults.entrySet())
                if (!d.has(e.getKey())) d.add(e.getKey(), e.getValue());
        // Daily works get org, people, category, schedule id, items and files from their lift;
        // urgent works get only org and people. Both get a createTime.
        for (JsonObject w : rows("dailyWorks")) fillFromDevice(w, "maintenCategoryId");
        for (JsonObject u : rows("urgentWorks")) fillFromDevice(u, null);
        JsonObject images = seed.getAsJsonObject("images");
        // Each seed image is served back at /mam/upload/<name> as PNG, with its bytes from
        // StubServer.png.
        for (Map.Entry<String, JsonElement> e : images.entrySet())
            uploads.put("/mam/upload/" + e.getKey(), new Upload("image/png", StubServer.png(e.getValue().getAsString())));
        // Planned works all fall after today (see planAhead), so the reminders below come only
        // from seeded works due today.
        planAhead();
        remindDue();
    }

    /** Message 1108 to the worker for each maintenance due today that has none yet. */
    private void remindDue() {
        // Works that already have a 1108 message in the seed are remembered by dataId and not
        // reminded twice.
        Set<String> told = new HashSet<>();
        for (JsonObject m : rows("msgs")) if (num(s(m, "type"), 0) == 1108) told.add(s(m, "dataId"));
        // Only pending works due exactly today are reminded, and message drops a reminder whose
        // maintainer is unknown.
        for (JsonObject w : rows("dailyWorks"))
            if (pending(w) && date(w, "demandTime").equals(today()) && !told.contains(s(w, "id")))
                message(s(w, "maintenerId"), 1108, "今日维保提醒", s(device(w), "installPosition") + " 今日需要维保", s(w, "id"));
    }

    /** Seed dates: "@d+N" is today + N days, "@t-Nh" / "@t-Nd" / "@t-Nm" is now minus hours / days / minutes. */
    private static void resolveDates(JsonElement e) {
        // Only whole-string matches are replaced: "@d+3" becomes today plus 3 days as yyyy-MM-dd,
        // and "@t-2h" becomes now minus 2 hours in TIME format. Other strings stay, and objects
        // and arrays are walked recursively.
        Pattern day = Pattern.compile("@d([+-]\\d+)"), time = Pattern.compile("@t([+-]\\d+)([dhm])");
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                JsonElement v = f.getValue();
                // Non-string primitives fall to the recursive call, which neither object nor array
                // branch accepts, so they are left alone.
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    Matcher d = day.matcher(v.getAsString()), t = time.matcher(v.getAsString());
                    if (d.matches()) o.addProperty(f.getKey(), day(Integer.parseInt(d.group(1).replace("+", ""))));
                    else if (t.matches()) {
                        long n = Long.parseLong(t.group(1).replace("+", ""));
                        // The unit letter picks days, hours or minutes. A negative count moves
                        // back in time and a positive one forward.
                        Duration off = t.group(2).equals("d") ? Duration.ofDays(n) : t.group(2).equals("h") ? Duration.ofHours(n) : Duration.ofMinutes(n);
                        o.addProperty(f.getKey(), LocalDateTime.now().plus(off).format(TIME));
                    }
                } else resolveDates(v);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) resolveDates(v);
        }
    }

    /**
     * A work whose device is unknown is left untouched, without a createTime either.
     */
    private void fillFromDevice(JsonObject w, String categoryKey) {
        JsonObject d = row("devices", s(w, "deviceId"));
        if (d == null) return;
        for (String k : new String[]{"maintenOrgId", "maintenerId", "saferId"})
            if (!w.has(k)) w.addProperty(k, s(d, k));
        if (categoryKey != null) {
            if (!w.has(categoryKey)) w.addProperty(categoryKey, s(d, "maintenCategoryId"));
            // The schedule id "sch_" plus device id lets addDailyWork find this plan by schedueId.
            if (!w.has("schedueId")) w.addProperty("schedueId", "sch_" + s(d, "id"));
            // dailyJson, danger and updateDailyWork read these arrays without a null check, so
            // every daily work needs them.
            if (!w.has("items")) w.add("items", new JsonArray());
            if (!w.has("files")) w.add("files", new JsonArray());
        }
        if (!w.has("createTime")) w.addProperty("createTime", now());
    }

    /** The maintenance plan: planned daily works (status 0) every maintenPeriod days, half a year ahead. */
    private void planAhead() {
        // The plan runs up to 190 days from today, inclusive.
        String last = day(190);
        for (JsonObject d : rows("devices")) {
            // Lifts without a maintainer get no planned works.
            if (s(d, "maintenerId").isEmpty()) continue;
            // The period defaults to 15 days and is at least 1 so the loop always advances; "0"
            // plans every day.
            int period = Math.max(1, num(s(d, "maintenPeriod"), 15));
            String from = today();
            // Planning starts after the latest demand date of this lift beyond today, or from
            // today, so seeded future works are continued, not doubled. With period 15 and a work
            // due in 10 days, plans fall 25, 40, … days out.
            for (JsonObject w : rows("dailyWorks"))
                if (s(w, "deviceId").equals(s(d, "id")) && date(w, "demandTime").compareTo(from) > 0)
                    from = date(w, "demandTime");
            // ISO dates compare as strings in date order, so the loop stops after the 190th day.
            for (LocalDate t = LocalDate.parse(from).plusDays(period); t.toString().compareTo(last) <= 0; t = t.plusDays(period)) {
                JsonObject w = new JsonObject();
                w.addProperty("id", newId());
                w.addProperty("deviceId", s(d, "id"));
                w.addProperty("demandTime", t.toString());
                w.addProperty("status", 0);
                fillFromDevice(w, "maintenCategoryId");
                table("dailyWorks").put(s(w, "id"), w);
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    Map<String, JsonObject> table(String name) {
        // Tables are made on first use, so reading a table the seed lacks gives no rows instead of
        // null.
        Map<String, JsonObject> t = tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap<>());
        return t;
    }

    List<JsonObject> rows(String name) {
        // A copy, so callers may remove rows from the table while looping, as removeBind does.
        return new ArrayList<>(table(name).values());
    }

    JsonObject row(String table, String id) {
        // A null id gives null; any other id, "" included, is looked up as a key.
        return id == null ? null : table(table).get(id);
    }

    static String s(JsonObject o, String k) {
        // A null object, a missing key or a JSON null all read as "", so lookups through a missing
        // row, such as s(row(...), k), give "".
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(String v, int def) {
        try {
            // The value is trimmed first. Any failure, null included, gives def: " 12 " gives 12,
            // "4.5" gives def.
            return Integer.parseInt(v.trim());
        } catch (Exception e) {
            return def;
        }
    }

    static int st(JsonObject o) {
        // A missing status reads as 0, which pending counts as open.
        return num(s(o, "status"), 0);
    }

    /** A parameter; absent, "" and the literal "null" are all "". */
    static String g(Map<String, String> p, String k) {
        // The value is trimmed before the check, so " null " also gives "". Passwords are read
        // with p.get instead and stay untrimmed.
        String v = p.get(k);
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    /** A value the client URL-encoded twice: decode the second layer. */
    static String twice(String v) {
        // Only a value holding a %XX sequence is decoded, so one without keeps any "+" as is. A
        // malformed escape leaves the value unchanged.
        if (!v.matches("(?s).*%[0-9A-Fa-f]{2}.*")) return v;
        try {
            return URLDecoder.decode(v, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return v;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    static String date(JsonObject o, String k) {
        String v = s(o, k);
        // The first ten characters are the date part of a TIME value; shorter values are returned
        // whole, and missing ones as "".
        return v.length() > 10 ? v.substring(0, 10) : v;
    }

    String newId() {
        // Each id is 22 characters from these 62; existing ids are not looked up.
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 22; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    String url(String path) {
        // Only paths starting with "/" get the base; full urls pass through.
        return path.startsWith("/") ? base + path : path;
    }

    static JsonObject ok(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        o.addProperty("text", text);
        return o;
    }

    static JsonObject fail(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("result", false);
        o.addProperty("text", text);
        return o;
    }

    /** The list envelope: the page asked by start/limit, and the whole count as totalcount. */
    static JsonObject list(List<JsonObject> all, Map<String, String> p) {
        // A negative start counts as 0, and a limit of 0 or less, or none, returns everything from
        // start. With start 10 and limit 5 of 12 rows, rows 10 and 11 are sent and totalcount is
        // 12.
        int start = Math.max(0, num(g(p, "start"), 0)), limit = num(g(p, "limit"), 0);
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && (limit <= 0 || i < start + limit); i++) page.add(all.get(i));
        JsonObject o = ok(all.isEmpty() ? "暂无数据" : "查询成功");
        // Both spellings of each key are sent, the page array under both list keys.
        o.addProperty("totalcount", all.size());
        o.addProperty("totalCount", all.size());
        o.add("datalist", page);
        o.add("dataList", page);
        return o;
    }

    static boolean contains(String query, String... values) {
        // An empty query matches every row; otherwise any value containing it as a substring
        // matches.
        if (query.isEmpty()) return true;
        for (String v : values) if (v.contains(query)) return true;
        return false;
    }

    JsonObject member(String id) {
        return row("members", id);
    }

    String memberName(String id) {
        return s(member(id), "name");
    }

    String orgName(String id) {
        return s(row("orgs", id), "name");
    }

    JsonObject device(JsonObject work) {
        JsonObject d = row("devices", s(work, "deviceId"));
        return d == null ? new JsonObject() : d;
    }

    JsonObject memberByMobile(String mobile) {
        // An empty mobile never matches, so members without a mobile are not found by "".
        if (mobile.isEmpty()) return null;
        for (JsonObject m : rows("members")) if (s(m, "mobile").equals(mobile)) return m;
        return null;
    }

    void message(String memberId, int type, String title, String content, String dataId) {
        // Messages to unknown members are dropped. A new message is status 0; updateMemberMsg sets
        // it read.
        if (member(memberId) == null) return;
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("memberId", memberId);
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("dataId", dataId);
        m.addProperty("status", 0);
        m.addProperty("createTime", now());
        table("msgs").put(s(m, "id"), m);
    }

    static void sortBy(List<JsonObject> l, final String key, boolean desc) {
        // Compares the string values, which orders TIME values and ISO dates by time. Rows lacking
        // the key sort first when ascending.
        Comparator<JsonObject> c = new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return s(a, key).compareTo(s(b, key));
            }
        };
        // Collections.sort is stable, so rows with equal keys keep their table order in both
        // directions.
        Collections.sort(l, desc ? Collections.reverseOrder(c) : c);
    }

    // ------------------------------------------------------------------ derived values and scope

    static boolean pending(JsonObject work) {
        // Status 0 is open and 11 is urged (set by addWorkSpv), and both still count as not done;
        // 1 awaits confirmation, 10 is confirmed and 99 cancelled.
        return st(work) == 0 || st(work) == 11;
    }

    static boolean urgentLate(JsonObject u) {
        // Late means still pending with createTime more than 24 hours before now, compared as TIME
        // strings. A missing createTime compares lower and so counts as late.
        return pending(u) && s(u, "createTime").compareTo(LocalDateTime.now().minusHours(24).format(TIME)) < 0;
    }

    /** Run state: 4 urgent repair overdue, 3 urgent repair open, 2 maintenance overdue, 1 normal. */
    int runState(JsonObject d) {
        // Urgent repairs are checked first: the first late one returns 4 even when maintenance is
        // also overdue, and any other open one gives 3.
        boolean open = false;
        for (JsonObject u : rows("urgentWorks")) {
            if (!s(u, "deviceId").equals(s(d, "id")) || !pending(u)) continue;
            if (urgentLate(u)) return 4;
            open = true;
        }
        if (open) return 3;
        for (JsonObject w : rows("dailyWorks"))
            if (s(w, "deviceId").equals(s(d, "id")) && pending(w) && date(w, "demandTime").compareTo(today()) < 0) return 2;
        return 1;
    }

    /** Hazard: from the items of the latest finished maintenance, else the stored value. */
    int danger(JsonObject d) {
        // Takes the finished work (status 1 or 10) with items and the greatest endTime, and counts
        // its items with status "2": none gives 0, one or two give 1, three or more give 2.
        JsonObject latest = null;
        for (JsonObject w : rows("dailyWorks"))
            if (s(w, "deviceId").equals(s(d, "id")) && (st(w) == 1 || st(w) == 10) && w.getAsJsonArray("items").size() > 0
                    && (latest == null || s(w, "endTime").compareTo(s(latest, "endTime")) > 0)) latest = w;
        // Until a finished work carries items, the lift's stored dangerStatus is used, 0 when
        // absent.
        if (latest == null) return num(s(d, "dangerStatus"), 0);
        int bad = 0;
        for (JsonElement i : latest.getAsJsonArray("items")) if (s(i.getAsJsonObject(), "status").equals("2")) bad++;
        return bad == 0 ? 0 : bad < 3 ? 1 : 2;
    }

    static String role(Map<String, String> p, JsonObject m) {
        // A roleCode in the request overrides the member's own; with no member and no parameter
        // the role is "".
        String r = g(p, "roleCode");
        return r.isEmpty() ? s(m, "roleCode") : r;
    }

    static boolean deviceIn(JsonObject d, JsonObject m, String role) {
        // Org roles need a non-empty org, so a member without one matches no lift whose org field
        // is also empty. CUSTOMER and unknown roles see no lifts.
        if (m == null) return false;
        String id = s(m, "id"), org = s(m, "orgId");
        if (role.equals(WORKER)) return s(d, "maintenerId").equals(id);
        if (role.equals(SAFER)) return s(d, "saferId").equals(id);
        if (role.equals(MANAGER)) return !org.isEmpty() && s(d, "maintenOrgId").equals(org);
        if (role.equals(USE_MANAGER)) return !org.isEmpty() && s(d, "useOrgId").equals(org);
        if (role.equals(SUPERVISOR)) return !org.isEmpty() && s(d, "superviseOrgId").equals(org);
        return false;
    }

    boolean workIn(JsonObject w, JsonObject m, String role) {
        // Workers see works by the work's own maintenerId, not the lift's, while every other role
        // goes through the lift's scope. A null member sees nothing.
        if (m != null && role.equals(WORKER)) return s(w, "maintenerId").equals(s(m, "id"));
        return deviceIn(device(w), m, role);
    }

    List<JsonObject> devicesIn(JsonObject m, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : rows("devices")) if (deviceIn(d, m, role)) l.add(d);
        return l;
    }

    List<JsonObject> worksIn(String table, JsonObject m, String role) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject w : rows(table)) if (workIn(w, m, role)) l.add(w);
        return l;
    }

    boolean spvIn(JsonObject v, JsonObject m, String role) {
        // Workers see urges sent to them and safers those they sent; other roles see urges on
        // lifts in their scope.
        if (m == null) return false;
        if (role.equals(WORKER)) return s(v, "receiverId").equals(s(m, "id"));
        if (role.equals(SAFER)) return s(v, "senderId").equals(s(m, "id"));
        return deviceIn(device(v), m, role);
    }

    /** SOS and complaints: lifts in scope for staff, the request's device uuid for customers and guests. */
    List<JsonObject> publicIn(String table, Map<String, String> p) {
        // Staff means a known member whose role is not CUSTOMER. Everyone else sees only rows
        // carrying the uuid of the request, and nothing when that uuid is empty.
        JsonObject m = member(g(p, "memberId"));
        String role = role(p, m);
        boolean staff = m != null && !role.equals(CUSTOMER);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : rows(table))
            if (staff ? deviceIn(device(o), m, role) : !g(p, "uuid").isEmpty() && s(o, "uuid").equals(g(p, "uuid"))) l.add(o);
        return l;
    }

    static boolean dailyType(JsonObject w, String type) {
        // unFinish covers overdue, today's and tomorrow's pending works but no later plans; an
        // unknown or empty type matches every work.
        String dt = date(w, "demandTime");
        boolean pend = pending(w);
        if (type.equals("today")) return pend && dt.equals(today());
        if (type.equals("tomorrow")) return pend && dt.equals(day(1));
        if (type.equals("overdue")) return pend && dt.compareTo(today()) < 0;
        if (type.equals("unFinish")) return pend && dt.compareTo(day(1)) <= 0;
        if (type.equals("confirm")) return st(w) == 1;
        if (type.equals("finished")) return st(w) == 10;
        return true;
    }

    static boolean urgentType(JsonObject u, String type) {
        // "finished" is taken like "repairFinished"; an unknown or empty type matches every work.
        if (type.equals("repairUnFinish")) return pending(u);
        if (type.equals("repairOverdue")) return urgentLate(u);
        if (type.equals("repairConfirm")) return st(u) == 1;
        if (type.equals("repairFinished") || type.equals("finished")) return st(u) == 10;
        return true;
    }

    // ------------------------------------------------------------------ JSON of entities

    JsonObject memberJson(JsonObject m, String text) {
        // The member's fields go at the top level of the reply envelope, with the member id under
        // both memberId and id.
        JsonObject o = ok(text);
        o.addProperty("memberId", s(m, "id"));
        o.addProperty("id", s(m, "id"));
        for (String k : new String[]{"roleCode", "name", "mobile", "orgId", "faceDetector", "areaCode", "areaName", "locationLatlng"})
            o.addProperty(k, s(m, k));
        o.addProperty("orgName", orgName(s(m, "orgId")));
        // The head image path is made absolute through url, and an empty one stays "".
        o.addProperty("headImg", s(m, "headImg").isEmpty() ? "" : url(s(m, "headImg")));
        return o;
    }

    void latLng(JsonObject o, String latlng) {
        // Expects "lat,lng" with latitude first: "30.2,120.1" gives latitude 30.2 and longitude
        // 120.1. Any other count of parts sets nothing, and a non-number throws
        // NumberFormatException.
        String[] ll = latlng.split(",");
        if (ll.length == 2) {
            o.addProperty("latitude", Double.parseDouble(ll[0].trim()));
            o.addProperty("longitude", Double.parseDouble(ll[1].trim()));
        }
    }

    JsonObject deviceJson(JsonObject d) {
        // Derived fields go on a copy, so the stored row keeps its own status; the reply's status
        // is runState (1 to 4) and dangerStatus is recomputed by danger.
        JsonObject o = d.deepCopy();
        o.addProperty("deviceId", s(d, "id"));
        o.addProperty("status", runState(d));
        o.addProperty("dangerStatus", danger(d));
        o.addProperty("maintenOrgName", orgName(s(d, "maintenOrgId")));
        o.addProperty("makeOrgName", orgName(s(d, "makeOrgId")));
        o.addProperty("installOrgName", orgName(s(d, "installOrgId")));
        o.addProperty("useOrgName", orgName(s(d, "useOrgId")));
        o.addProperty("maintenerName", memberName(s(d, "maintenerId")));
        o.addProperty("maintenerMobile", s(member(s(d, "maintenerId")), "mobile"));
        o.addProperty("saferName", memberName(s(d, "saferId")));
        o.addProperty("saferMobile", s(member(s(d, "saferId")), "mobile"));
        o.addProperty("maintenCategoryName", s(row("categories", s(d, "maintenCategoryId")), "name"));
        JsonObject c = row("contracts", s(d, "contractId"));
        o.addProperty("contractStartTime", s(c, "startTime"));
        o.addProperty("contractEndTime", s(c, "endTime"));
        latLng(o, s(d, "installLocationLatlng"));
        return o;
    }

    /** The lift part of a work, SOS or complaint row. */
    void deviceFields(JsonObject o, JsonObject d) {
        for (String k : new String[]{"deviceNo", "installPosition", "regCode", "installLocationLatlng", "deviceType", "useOrgId", "superviseOrgId", "installAreaCode"})
            o.addProperty(k, s(d, k));
        o.addProperty("useOrgName", orgName(s(d, "useOrgId")));
        latLng(o, s(d, "installLocationLatlng"));
    }

    void people(JsonObject o, JsonObject w) {
        // Names come from the ids on the row given. sosJson and complainJson pass the lift
        // instead, so there the names follow the lift's current staff.
        o.addProperty("maintenOrgName", orgName(s(w, "maintenOrgId")));
        o.addProperty("maintenerName", memberName(s(w, "maintenerId")));
        o.addProperty("maintenerMobile", s(member(s(w, "maintenerId")), "mobile"));
        o.addProperty("saferName", memberName(s(w, "saferId")));
        o.addProperty("saferMobile", s(member(s(w, "saferId")), "mobile"));
    }

    JsonObject dailyJson(JsonObject w) {
        // Only listed keys are copied, so the stored items and files arrays are replaced by
        // dailyWorkItemList and fileList below.
        JsonObject o = new JsonObject();
        deviceFields(o, device(w));
        for (String k : new String[]{"id", "schedueId", "deviceId", "maintenCategoryId", "maintenOrgId", "maintenerId", "saferId",
                "maintenerAssistId", "maintenerAssistName", "demandTime", "startTime", "endTime", "confirmTime", "createTime",
                "resultNote", "saferNote"})
            o.addProperty(k, s(w, k));
        o.addProperty("status", st(w));
        o.addProperty("evalScore", num(s(w, "evalScore"), 0));
        people(o, w);
        JsonObject cat = row("categories", s(w, "maintenCategoryId"));
        o.addProperty("maintenCategoryName", s(cat, "name"));
        JsonArray items = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            i.addProperty("workId", s(w, "id"));
            String name = "";
            // Item names come from the category's itemList by id; with no category every name is
            // "".
            for (JsonElement c : cat == null ? new JsonArray() : cat.getAsJsonArray("itemList"))
                if (s(c.getAsJsonObject(), "id").equals(s(i, "maintenCategoryItemId"))) name = s(c.getAsJsonObject(), "name");
            i.addProperty("maintenCategoryItemName", name);
            // An item without id becomes workId_itemId, and one without createTime takes the
            // work's endTime.
            if (!i.has("id")) i.addProperty("id", s(w, "id") + "_" + s(i, "maintenCategoryItemId"));
            if (!i.has("createTime")) i.addProperty("createTime", s(w, "endTime"));
            items.add(i);
        }
        o.add("dailyWorkItemList", items);
        JsonArray files = new JsonArray();
        for (JsonElement e : w.getAsJsonArray("files")) {
            JsonObject f = new JsonObject();
            // The file id is the last path segment: "/mam/upload/abc.jpg" gives "abc.jpg".
            f.addProperty("id", e.getAsString().substring(e.getAsString().lastIndexOf('/') + 1));
            f.addProperty("workId", s(w, "id"));
            f.addProperty("url", url(e.getAsString()));
            files.add(f);
        }
        o.add("fileList", files);
        return o;
    }

    JsonObject urgentJson(JsonObject u) {
        JsonObject o = new JsonObject();
        deviceFields(o, device(u));
        for (String k : new String[]{"id", "deviceId", "saferId", "maintenerId", "maintenOrgId", "maintenerrAssistId", "maintenerrAssistName",
                "createTime", "startTime", "endTime", "confirmTime", "faultReplaceNote", "procMethodNote", "partsReplaceNote"})
            o.addProperty(k, s(u, k));
        o.addProperty("status", st(u));
        o.addProperty("evalScore", num(s(u, "evalScore"), 0));
        people(o, u);
        return o;
    }

    JsonObject spvJson(JsonObject v) {
        // The copy keeps every stored field and adds sender and receiver names.
        JsonObject o = v.deepCopy();
        o.addProperty("senderName", memberName(s(v, "senderId")));
        o.addProperty("receiverName", memberName(s(v, "receiverId")));
        return o;
    }

    JsonObject sosJson(JsonObject v) {
        JsonObject o = v.deepCopy();
        JsonObject d = device(v);
        deviceFields(o, d);
        people(o, d);
        o.addProperty("maintenOrgId", s(d, "maintenOrgId"));
        o.addProperty("maintenerId", s(d, "maintenerId"));
        o.addProperty("saferId", s(d, "saferId"));
        // The lift's coordinates are also sent as two strings, empty unless the value has exactly
        // two parts.
        String[] ll = s(d, "installLocationLatlng").split(",");
        o.addProperty("installLocationLat", ll.length == 2 ? ll[0].trim() : "");
        o.addProperty("installLocationLng", ll.length == 2 ? ll[1].trim() : "");
        for (String k : new String[]{"dealTime", "dealRemark", "dealUserid"}) o.addProperty(k, s(v, k));
        o.addProperty("status", st(v));
        o.addProperty("createTimeStr", s(v, "createTime"));
        o.addProperty("dealUserName", memberName(s(v, "dealUserid")));
        return o;
    }

    JsonObject complainJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject d = device(c);
        deviceFields(o, d);
        people(o, d);
        o.addProperty("maintenOrgId", s(d, "maintenOrgId"));
        o.addProperty("maintenerId", s(d, "maintenerId"));
        o.addProperty("saferId", s(d, "saferId"));
        for (String k : new String[]{"complainUserId", "complainTime", "replyUserId", "replyTime", "replyContent", "replyDeptId"})
            o.addProperty(k, s(c, k));
        o.addProperty("status", st(c));
        o.addProperty("evalScore", num(s(c, "evalScore"), 0));
        o.addProperty("replyUserName", memberName(s(c, "replyUserId")));
        return o;
    }

    JsonObject msgJson(JsonObject m) {
        // type and status are sent as numbers, 0 when missing or not numeric.
        JsonObject o = m.deepCopy();
        o.addProperty("type", num(s(m, "type"), 0));
        o.addProperty("status", st(m));
        return o;
    }

    JsonObject contractJson(JsonObject c) {
        // deviceCount counts lifts carrying this contractId and is sent as a string.
        JsonObject o = c.deepCopy();
        o.addProperty("useOrgName", orgName(s(c, "useOrgId")));
        o.addProperty("maintenOrgName", orgName(s(c, "maintenOrgId")));
        int n = 0;
        for (JsonObject d : rows("devices")) if (s(d, "contractId").equals(s(c, "id"))) n++;
        o.addProperty("deviceCount", String.valueOf(n));
        return o;
    }

    JsonObject contentJson(JsonObject c) {
        // The body is not listed; the article page shows it.
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "columnId", "title", "publishTime"}) o.addProperty(k, s(c, k));
        o.addProperty("picSmall", s(c, "picSmall").isEmpty() ? "" : url(s(c, "picSmall")));
        o.addProperty("topIndex", num(s(c, "topIndex"), 0));
        return o;
    }

    /** Maintenance companies of the lifts in scope, with counts over those lifts. */
    List<JsonObject> companies(JsonObject m, String role, String name) {
        // Orgs come in first-seen order over the lifts in scope. A name filter matches by
        // substring, "" matches all, and lifts without a maintenance org are skipped.
        Map<String, JsonObject> byOrg = new LinkedHashMap<>();
        for (JsonObject d : devicesIn(m, role)) {
            String org = s(d, "maintenOrgId");
            if (org.isEmpty() || !orgName(org).contains(name)) continue;
            JsonObject c = byOrg.get(org);
            if (c == null) {
                byOrg.put(org, c = new JsonObject());
                c.addProperty("id", org);
                c.addProperty("name", orgName(org));
                for (String k : new String[]{"totalCnt", "normal", "overdue", "urgent", "deviceNoDanger", "deviceDanger", "deviceVeryDanger"})
                    c.addProperty(k, 0);
            }
            int state = runState(d), danger = danger(d);
            inc(c, "totalCnt");
            // runState 2 and 4 both count as overdue and 3 as urgent; danger 0, 1 and 2 pick the
            // three hazard keys.
            inc(c, state == 1 ? "normal" : state == 3 ? "urgent" : "overdue");
            inc(c, danger == 0 ? "deviceNoDanger" : danger == 1 ? "deviceDanger" : "deviceVeryDanger");
        }
        return new ArrayList<>(byOrg.values());
    }

    static void inc(JsonObject o, String k) {
        // The key must already exist; companies sets every counter to 0 when it creates the org
        // entry.
        o.addProperty(k, o.get(k).getAsInt() + 1);
    }

    // ------------------------------------------------------------------ SMS codes

    String sendSms(String mobile, String type) {
        // Six digits zero-padded: 4821 gives "004821". A new code replaces the earlier one for
        // this mobile and type, restarting the ten minutes and clearing the verified flag.
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis()), "0"});
        lastSms.put(mobile, code);
        // The code goes to standard output, since no message is actually sent.
        System.out.println("SMS code for " + mobile + " (type " + type + "): " + code);
        return code;
    }

    boolean checkSms(String mobile, String type, String code) {
        String[] kept = smsCodes.get(mobile + "|" + type);
        // A missing, wrong or empty code fails, as does one older than ten minutes. Success marks
        // the code verified but keeps it, so a later useSms with an empty code can pass.
        if (kept == null || code.isEmpty() || !kept[0].equals(code)
                || System.currentTimeMillis() - Long.parseLong(kept[1]) > SMS_VALID_MS) return false;
        kept[2] = "1";
        return true;
    }

    /** Uses up a code: checked now (code given) or checked before by checkSmsVerifyCode. */
    boolean useSms(String mobile, String type, String code) {
        // The code is removed only on success, so a wrong code can be retried within the ten
        // minutes.
        boolean okay = code.isEmpty() ? verified(mobile, type) : checkSms(mobile, type, code);
        if (okay) smsCodes.remove(mobile + "|" + type);
        return okay;
    }

    boolean verified(String mobile, String type) {
        String[] kept = smsCodes.get(mobile + "|" + type);
        // Needs an earlier successful checkSms for the same mobile and type within ten minutes of
        // sending.
        return kept != null && kept[2].equals("1") && System.currentTimeMillis() - Long.parseLong(kept[1]) <= SMS_VALID_MS;
    }

    String saveUpload(FilePart f) {
        // The extension is taken from the last dot of the file name, in lower case, and kept only
        // when it is 1 to 5 letters or digits. "photo.JPEG" keeps ".jpeg", "a.tar.gz" keeps ".gz",
        // and "x" gets ".jpg".
        String ext = f.fileName.lastIndexOf('.') >= 0 ? f.fileName.substring(f.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
        String path = "/mam/upload/" + newId() + ext;
        // Without a content type the file is served as image/jpeg.
        uploads.put(path, new Upload(f.type == null || f.type.isEmpty() ? "image/jpeg" : f.type, f.data));
        return path;
    }

    // ------------------------------------------------------------------ actions

    synchronized JsonObject handle(String api, String action, Map<String, String> p, List<FilePart> files) {
        // Passes common actions only when api is "common", and other actions only under any other
        // api. "memberLogin" under "lift" fails as unknown, and "getDailyWork" under "common" does
        // too.
        if (!COMMON.contains(action) == api.equals("common")) return fail("未知的操作：" + action);
        switch (action) {
            // ---- members, login, SMS
            case "memberLogin": {
                String user = g(p, "username");
                // The first member whose username or mobile equals the input decides. The password
                // is compared untrimmed, and a missing one fails as wrong.
                for (JsonObject m : rows("members"))
                    if (!user.isEmpty() && (s(m, "username").equals(user) || s(m, "mobile").equals(user)))
                        return s(m, "password").equals(p.get("password")) ? memberJson(m, "登录成功") : fail("密码错误");
                return fail("用户不存在");
            }
            case "memberSSO": {
                // An unknown binding, or one whose member is gone, asks the user to bind a mobile
                // first.
                JsonObject b = bind(g(p, "bindSource"), g(p, "bindSignId"));
                return b == null || member(s(b, "memberId")) == null ? fail("该账号尚未绑定，请先绑定手机号") : memberJson(member(s(b, "memberId")), "登录成功");
            }
            case "memberLoginBySms": {
                JsonObject m = memberByMobile(g(p, "mobile"));
                if (m == null) return fail("该手机号未注册");
                // SMS login uses type "1". The code is either given here or checked earlier
                // through checkSmsVerifyCode.
                return useSms(g(p, "mobile"), "1", g(p, "verifyCode")) ? memberJson(m, "登录成功") : fail("验证码错误或已过期");
            }
            case "memberSendSmsVcode": {
                String mobile = g(p, "mobile"), type = g(p, "type");
                // Eleven digits starting with 1.
                if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
                JsonObject owner = memberByMobile(mobile);
                // Type "3" (register) needs a new mobile, "1", "2" and "5" need a registered one,
                // and "0" (bind) needs one that is free or the caller's own. Other types, such as
                // "4", are sent without a check.
                if (type.equals("3") && owner != null) return fail("该手机号已注册");
                if ((type.equals("1") || type.equals("2") || type.equals("5")) && owner == null) return fail("该手机号未注册");
                if (type.equals("0") && owner != null && !s(owner, "id").equals(g(p, "memberId"))) return fail("该手机号已被其他账号使用");
                sendSms(mobile, type);
                return ok("验证码已发送，请注意查收");
            }
            case "checkSmsVerifyCode":
                return checkSms(g(p, "mobile"), g(p, "type"), g(p, "verifyCode")) ? ok("验证成功") : fail("验证码错误或已过期");
            case "registerMember": {
                String mobile = g(p, "mobile"), name = twice(g(p, "name"));
                // These checks come before useSms so a refused request does not use up the code.
                if (memberByMobile(mobile) != null) return fail("该手机号已注册");
                if (g(p, "password").isEmpty() || name.isEmpty()) return fail("请填写完整的注册信息");
                if (!useSms(mobile, "3", g(p, "verifyCode"))) return fail("请先验证手机号");
                // The password is stored untrimmed, as memberLogin compares it.
                newMember(mobile, name, p.get("password"));
                return ok("注册成功");
            }
            case "resetMemberPassword": {
                JsonObject m = memberByMobile(g(p, "mobile"));
                if (m == null) return fail("该手机号未注册");
                if (g(p, "password").isEmpty()) return fail("请输入新密码");
                // Reset uses type "2" and only after the member and new password are checked.
                if (!useSms(g(p, "mobile"), "2", g(p, "verifyCode"))) return fail("验证码错误或已过期");
                m.addProperty("password", p.get("password"));
                return ok("修改成功，请用新密码登录");
            }
            case "updateMemberPassword": {
                JsonObject m = member(g(p, "memberId"));
                if (m == null) return fail("用户不存在");
                // The old password is compared untrimmed with the stored one.
                if (!s(m, "password").equals(p.get("password"))) return fail("原密码错误");
                if (g(p, "newPassword").isEmpty()) return fail("请输入新密码");
                m.addProperty("password", p.get("newPassword"));
                return ok("密码修改成功");
            }
            case "memberBindMobile": {
                JsonObject m = member(g(p, "memberId")), owner = memberByMobile(g(p, "mobile"));
                if (m == null) return fail("用户不存在");
                // Rows are the stored objects, so the same member found twice is the same
                // reference; a mobile held by someone else is refused.
                if (owner != null && owner != m) return fail("该手机号已被其他账号使用");
                if (!useSms(g(p, "mobile"), "0", g(p, "verifyCode"))) return fail("验证码错误或已过期");
                m.addProperty("mobile", g(p, "mobile"));
                return ok("绑定成功");
            }
            case "memberRemoveMobile": {
                JsonObject m = member(g(p, "memberId"));
                // Only the member's current mobile can be removed.
                if (m == null || !s(m, "mobile").equals(g(p, "mobile"))) return fail("该手机号不是当前账号的手机号");
                m.addProperty("mobile", "");
                return ok("解绑成功");
            }
            case "uploadMemberPicture": {
                if (files.isEmpty()) return fail("未收到上传的图片");
                // Only the first file part is kept. A face photo is stored but does not replace
                // the head image, and without a known member the file is still stored and its url
                // returned.
                String path = saveUpload(files.get(0));
                JsonObject m = member(g(p, "memberId"));
                if (m != null && !g(p, "type").equals("faceDetector")) m.addProperty("headImg", path);
                JsonObject o = ok("上传成功");
                o.addProperty("filePath", url(path));
                return o;
            }
            // ---- outer-user binding
            case "memberBindOuterUser": {
                String source = g(p, "bindSource"), sign = g(p, "bindSignId");
                // Source must be "0" or "1" and the sign id non-empty.
                if (sign.isEmpty() || !(source.equals("0") || source.equals("1"))) return fail("绑定信息不完整");
                JsonObject m = member(g(p, "memberId"));
                if (m == null) {
                    String mobile = g(p, "mobile");
                    if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
                    if (!useSms(mobile, "4", g(p, "verifyCode"))) return fail("验证码错误或已过期");
                    m = memberByMobile(mobile);
                    // Without a known member, an SMS code of type "4" proves the mobile, which
                    // finds a member or creates one named after the mobile with an empty password.
                    if (m == null) m = newMember(mobile, mobile, "");
                }
                JsonObject other = bind(source, sign);
                // A sign already bound to another member is refused; one bound to this member is
                // bound again.
                if (other != null && !s(other, "memberId").equals(s(m, "id"))) return fail("该账号已绑定其他用户");
                // Any earlier binding of this member for the same source is removed first, so
                // there is at most one per source.
                removeBind(s(m, "id"), source);
                JsonObject b = new JsonObject();
                b.addProperty("id", newId());
                b.addProperty("memberId", s(m, "id"));
                b.addProperty("bindSource", source);
                b.addProperty("bindSignId", sign);
                b.addProperty("createTime", now());
                table("binds").put(s(b, "id"), b);
                return ok("绑定成功");
            }
            case "removeMemberBind":
                if (member(g(p, "memberId")) == null) return fail("用户不存在");
                removeBind(g(p, "memberId"), g(p, "bindSource"));
                return ok("解绑成功");
            case "getMemberBindList": {
                JsonArray a = new JsonArray();
                for (JsonObject b : rows("binds"))
                    if (s(b, "memberId").equals(g(p, "memberId"))) a.add(b.deepCopy());
                JsonObject o = ok("查询成功");
                o.add("dataList", a);
                o.add("datalist", a);
                return o;
            }
            // ---- orgs, membership, contacts
            case "getMemberOrgList": {
                String cat = g(p, "categoryCode"), name = twice(g(p, "name"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject org : rows("orgs"))
                    if ((cat.isEmpty() || s(org, "categoryCode").equals(cat)) && s(org, "name").contains(name)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", s(org, "id"));
                        o.addProperty("name", s(org, "name"));
                        l.add(o);
                    }
                JsonObject o = list(l, p);
                if (l.isEmpty()) o.addProperty("text", "未找到相关单位");
                return o;
            }
            case "getMemberOrg": {
                JsonObject org = row("orgs", g(p, "id"));
                if (org == null) return fail("单位不存在");
                JsonObject info = new JsonObject();
                for (String k : new String[]{"id", "name", "linkMan", "linkPhone", "createTime", "remark"}) info.addProperty(k, s(org, k));
                int n = 0;
                // Counts members whose orgId is this org, sent as a string.
                for (JsonObject m : rows("members")) if (s(m, "orgId").equals(s(org, "id"))) n++;
                info.addProperty("memberSize", String.valueOf(n));
                JsonObject o = ok("查询成功");
                o.add("orgInfo", info);
                return o;
            }
            case "memberJoinOrg": {
                JsonObject m = member(g(p, "memberId")), org = row("orgs", g(p, "orgId"));
                if (m == null) return fail("请先登录");
                if (org == null) return fail("单位不存在");
                if (s(m, "orgId").equals(s(org, "id"))) return fail("您已是该单位成员");
                // A pending request (status "0") for the same org is refused; handled ones do not
                // block a new request.
                for (JsonObject j : rows("joinRequests"))
                    if (s(j, "memberId").equals(s(m, "id")) && s(j, "orgId").equals(s(org, "id")) && s(j, "status").equals("0"))
                        return fail("您已提交过申请，请等待管理员审核");
                JsonObject j = new JsonObject();
                j.addProperty("id", newId());
                j.addProperty("memberId", s(m, "id"));
                j.addProperty("orgId", s(org, "id"));
                j.addProperty("joinDesc", g(p, "joinDesc"));
                j.addProperty("status", "0");
                j.addProperty("createTime", now());
                table("joinRequests").put(s(j, "id"), j);
                return ok("申请成功，请等待管理员审核");
            }
            case "getMemberContacts": {
                JsonObject me = member(g(p, "memberId"));
                Map<String, JsonArray> groups = new LinkedHashMap<>();
                for (JsonObject m : rows("members")) {
                    // Only members of the caller's own org are listed, grouped by department; a
                    // caller without org gets an empty list.
                    if (me == null || s(me, "orgId").isEmpty() || !s(m, "orgId").equals(s(me, "orgId"))) continue;
                    String dept = s(m, "departmentName").isEmpty() ? "未分组" : s(m, "departmentName");
                    if (!groups.containsKey(dept)) groups.put(dept, new JsonArray());
                    JsonObject c = new JsonObject();
                    for (String k : new String[]{"id", "name", "mobile", "departmentName"}) c.addProperty(k, s(m, k));
                    groups.get(dept).add(c);
                }
                JsonArray a = new JsonArray();
                for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                    JsonObject gr = new JsonObject();
                    gr.addProperty("name", e.getKey());
                    gr.add("memberList", e.getValue());
                    a.add(gr);
                }
                JsonObject o = ok("查询成功");
                o.add("datalist", a);
                o.add("dataList", a);
                return o;
            }
            case "getMaintenOrgList": {
                JsonObject m = member(g(p, "memberId"));
                List<JsonObject> l = companies(m, role(p, m), twice(g(p, "name")));
                // Empty parameters, so the whole list is sent unpaged.
                JsonObject o = list(l, new HashMap<String, String>());
                if (l.isEmpty()) o.addProperty("text", "当前地区暂无数据");
                return o;
            }
            // ---- member messages
            case "getMemberMsgList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject m : rows("msgs")) if (s(m, "memberId").equals(g(p, "memberId"))) l.add(m);
                // Newest first.
                sortBy(l, "createTime", true);
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject m : l) out.add(msgJson(m));
                return list(out, p);
            }
            case "getMemberMsg": {
                JsonObject m = row("msgs", g(p, "id"));
                if (m == null) return fail("消息不存在");
                JsonObject o = ok("查询成功");
                o.add("msg", msgJson(m));
                return o;
            }
            case "updateMemberMsg": {
                JsonObject m = row("msgs", g(p, "id"));
                if (m == null) return fail("消息不存在");
                // Without a status the message is marked 1.
                m.addProperty("status", num(g(p, "status"), 1));
                return ok("操作成功");
            }
            // ---- content and feedback board
            case "getContentList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : rows("contents")) if (s(c, "columnId").equals(g(p, "columnId"))) l.add(c);
                // Higher topIndex first, then the newest publishTime.
                Collections.sort(l, new Comparator<JsonObject>() {
                    public int compare(JsonObject a, JsonObject b) {
                        int t = num(s(b, "topIndex"), 0) - num(s(a, "topIndex"), 0);
                        return t != 0 ? t : s(b, "publishTime").compareTo(s(a, "publishTime"));
                    }
                });
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject c : l) out.add(contentJson(c));
                return list(out, p);
            }
            // Not in COMMON, so only served under the lift api.
            case "updateContentTopIndex": {
                JsonObject c = row("contents", g(p, "id"));
                if (c == null) return fail("内容不存在");
                c.addProperty("topIndex", num(g(p, "topIndex"), 1));
                return ok("置顶成功");
            }
            case "addBoardMessage": {
                String content = g(p, "content");
                if (content.isEmpty()) return fail("请输入建议内容");
                JsonObject b = new JsonObject();
                b.addProperty("id", newId());
                b.addProperty("uuid", g(p, "uuid"));
                // The title is the first 20 characters plus an ellipsis when longer.
                b.addProperty("title", content.length() > 20 ? content.substring(0, 20) + "…" : content);
                b.addProperty("content", content);
                b.addProperty("status", "0");
                b.addProperty("createTime", now());
                table("boardMessages").put(s(b, "id"), b);
                return ok("提交成功，感谢您的反馈");
            }
            case "getBoardMessageList": {
                String status = g(p, "status");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : rows("boardMessages"))
                    if (!g(p, "uuid").isEmpty() && s(b, "uuid").equals(g(p, "uuid"))
                            && (status.isEmpty() || (status.equals("0") == s(b, "status").equals("0")))) {
                        JsonObject o = b.deepCopy();
                        // Reply fields are always present, "" until answered.
                        for (String k : new String[]{"replyUserName", "replyTime", "replyContent"}) o.addProperty(k, s(b, k));
                        l.add(o);
                    }
                sortBy(l, "createTime", true);
                return list(l, p);
            }
            // ---- lifts
            case "getLiftDevice": {
                JsonObject d = row("devices", g(p, "id"));
                if (d == null) return fail("电梯不存在");
                JsonObject o = ok("查询成功");
                o.add("device", deviceJson(d));
                return o;
            }
            case "getLiftDeviceList":
            case "getLiftDeviceListByDistance": {
                JsonObject m = member(g(p, "memberId"));
                // Comma lists; each filter applies only when its parameter is non-empty and
                // compares the computed status and danger, not the stored ones.
                List<String> states = Arrays.asList(g(p, "status").split(",")), dangers = Arrays.asList(g(p, "dangerStatus").split(","));
                String q = twice(g(p, "queryValue")), org = g(p, "maintenOrgId");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject d : devicesIn(m, role(p, m))) {
                    JsonObject o = deviceJson(d);
                    if (!g(p, "status").isEmpty() && !states.contains(s(o, "status"))) continue;
                    if (!g(p, "dangerStatus").isEmpty() && !dangers.contains(s(o, "dangerStatus"))) continue;
                    if (!org.isEmpty() && !s(d, "maintenOrgId").equals(org)) continue;
                    if (contains(q, s(d, "installPosition"), s(d, "deviceNo"), s(d, "regCode"))) l.add(o);
                }
                // The ByDistance variant returns every match unpaged in table order.
                if (action.equals("getLiftDeviceList")) return list(l, p);
                JsonObject o = list(l, new HashMap<String, String>());
                if (l.isEmpty()) o.addProperty("text", "未查到相关电梯信息");
                return o;
            }
            case "getMaintenCategoryData": {
                JsonArray a = new JsonArray();
                for (JsonObject c : rows("categories")) {
                    JsonObject o = c.deepCopy();
                    // Frequency defaults to 15, and each item of the copy gets its category id.
                    o.addProperty("frequency", num(s(c, "frequency"), 15));
                    for (JsonElement i : o.getAsJsonArray("itemList")) i.getAsJsonObject().addProperty("category_id", s(c, "id"));
                    a.add(o);
                }
                JsonObject o = ok("查询成功");
                o.add("dataList", a);
                o.add("datalist", a);
                return o;
            }
            // ---- daily maintenance
            case "getDailyWorkList": {
                JsonObject m = member(g(p, "memberId"));
                String type = g(p, "type"), q = g(p, "queryValue");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject w : worksIn("dailyWorks", m, role(p, m))) {
                    JsonObject d = device(w);
                    if (dailyType(w, type) && contains(q, s(d, "installPosition"), s(d, "regCode"), s(d, "deviceNo"))) l.add(w);
                }
                // Open types list the soonest due first; confirm, finished and the rest list the
                // latest endTime first.
                boolean open = Arrays.asList("today", "tomorrow", "overdue", "unFinish").contains(type);
                sortBy(l, open ? "demandTime" : "endTime", !open);
                return dailyList(l, p);
            }
            case "getDailyWorkListByDevice": {
                String from = g(p, "startTime"), to = g(p, "endTime");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject w : rows("dailyWorks")) {
                    if (!s(w, "deviceId").equals(g(p, "deviceId"))) continue;
                    // Without a range: works started or no longer pending, latest demand first.
                    // With one: pending works due from "from" up to "to" (open when empty),
                    // soonest first.
                    if (from.isEmpty() && to.isEmpty() ? !s(w, "startTime").isEmpty() || !pending(w)
                            : pending(w) && date(w, "demandTime").compareTo(from) >= 0 && (to.isEmpty() || date(w, "demandTime").compareTo(to) <= 0))
                        l.add(w);
                }
                sortBy(l, "demandTime", from.isEmpty() && to.isEmpty());
                return dailyList(l, p);
            }
            case "getDailyWork": {
                JsonObject w = row("dailyWorks", g(p, "id"));
                if (w == null) return fail("维保工单不存在");
                JsonObject o = ok("查询成功");
                o.add("dailyWork", dailyJson(w));
                return o;
            }
            case "addDailyWork": {
                JsonObject w = null;
                // Matches the demand date and either the schedule id or device plus category; the
                // last match in table order wins.
                for (JsonObject x : rows("dailyWorks"))
                    if (date(x, "demandTime").equals(g(p, "demandTime")) && (s(x, "schedueId").equals(g(p, "schedueId"))
                            || s(x, "deviceId").equals(g(p, "deviceId")) && s(x, "maintenCategoryId").equals(g(p, "maintenCategoryId"))))
                        w = x;
                if (w == null) return fail("未找到该维保计划");
                if (!s(w, "maintenerId").equals(g(p, "memberId"))) return fail("您不是该电梯的维保人员");
                if (!pending(w)) return fail("该维保工单已完成");
                // Starting only stamps the first start time; the work stays pending until
                // updateDailyWork submits it.
                if (s(w, "startTime").isEmpty()) w.addProperty("startTime", now());
                JsonObject o = ok("开始维保");
                o.addProperty("id", s(w, "id"));
                return o;
            }
            case "updateDailyWork": {
                JsonObject w = row("dailyWorks", g(p, "id"));
                if (w == null) return fail("维保工单不存在");
                String status = g(p, "status"), who = g(p, "memberId");
                // Status "1" is the maintainer's submission and "10" the safer's confirmation; any
                // other status fails.
                if (status.equals("1")) {
                    if (!s(w, "maintenerId").equals(who)) return fail("您不是该工单的维保人员");
                    if (!pending(w)) return fail("该维保工单已提交");
                    w.addProperty("resultNote", g(p, "resultNote"));
                    // Uploaded files are added to the work's own list.
                    for (FilePart f : files) w.getAsJsonArray("files").add(saveUpload(f));
                    if (s(w, "startTime").isEmpty()) w.addProperty("startTime", now());
                    w.addProperty("endTime", now());
                    w.addProperty("status", 1);
                    // Open urges on this work are closed, since it is no longer pending.
                    finishSpv(s(w, "id"));
                    message(s(w, "saferId"), 1101, "维保待确认", s(device(w), "installPosition") + " 的维保已完成，请确认", s(w, "id"));
                    return ok("提交成功");
                }
                if (status.equals("10")) {
                    // Either the lift's current safer or the one on the work may confirm.
                    if (!s(device(w), "saferId").equals(who) && !s(w, "saferId").equals(who)) return fail("您不是该电梯的安全主管");
                    if (st(w) != 1) return fail("该维保工单不是待确认状态");
                    // Both spellings of the note are read, the camel-case one first.
                    String note = p.containsKey("saferNote") ? g(p, "saferNote") : g(p, "safer_note");
                    w.addProperty("saferNote", note);
                    // A score is stored only when given, and a non-numeric one as 0.
                    if (!g(p, "evalScore").isEmpty()) w.addProperty("evalScore", num(g(p, "evalScore"), 0));
                    w.addProperty("confirmTime", now());
                    w.addProperty("status", 10);
                    message(s(w, "maintenerId"), 1106, "维保已确认", s(device(w), "installPosition") + " 的维保已由安全主管确认", s(w, "id"));
                    return ok("确认成功");
                }
                return fail("不支持的状态：" + status);
            }
            case "submitDailyWorkItemList": {
                JsonObject w = row("dailyWorks", g(p, "id"));
                if (w == null) return fail("维保工单不存在");
                if (!s(w, "maintenerId").equals(g(p, "memberId"))) return fail("您不是该工单的维保人员");
                JsonArray in;
                try {
                    in = JsonParser.parseString(p.get("dailyWorkItemList")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return fail("维保项目数据格式错误");
                }
                JsonArray items = new JsonArray();
                for (JsonElement e : in) {
                    JsonObject i = new JsonObject();
                    i.addProperty("maintenCategoryItemId", s(e.getAsJsonObject(), "maintenCategoryItemId"));
                    i.addProperty("status", s(e.getAsJsonObject(), "status"));
                    i.addProperty("createTime", now());
                    items.add(i);
                }
                // The new list replaces the old one and the status stays; danger reads these items
                // once the work is status 1 or 10.
                w.add("items", items);
                return ok("提交成功");
            }
            // ---- urgent repair
            case "getUrgentWorkList": {
                JsonObject m = member(g(p, "memberId"));
                String type = g(p, "type"), q = g(p, "queryValue");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject u : worksIn("urgentWorks", m, role(p, m))) {
                    JsonObject d = device(u);
                    if (urgentType(u, type) && contains(q, s(d, "installPosition"), s(d, "regCode"), s(d, "deviceNo"))) l.add(u);
                }
                return urgentList(l, p);
            }
            case "getUrgentWorkListByDevice": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject u : rows("urgentWorks")) if (s(u, "deviceId").equals(g(p, "deviceId"))) l.add(u);
                return urgentList(l, p);
            }
            case "getUrgentWork": {
                JsonObject u = row("urgentWorks", g(p, "id"));
                if (u == null) return fail("急修工单不存在");
                JsonObject o = ok("查询成功");
                o.add("urgentWork", urgentJson(u));
                return o;
            }
            case "addUrgentWork": {
                JsonObject d = row("devices", g(p, "deviceId")), m = member(g(p, "memberId"));
                if (m == null) return fail("请先登录");
                if (d == null) return fail("电梯不存在");
                JsonObject u = new JsonObject();
                u.addProperty("id", newId());
                u.addProperty("deviceId", s(d, "id"));
                // The reporting member is stored as saferId, which later lets them confirm or
                // cancel the repair.
                u.addProperty("saferId", s(m, "id"));
                u.addProperty("maintenerId", s(d, "maintenerId"));
                u.addProperty("maintenOrgId", s(d, "maintenOrgId"));
                u.addProperty("faultReplaceNote", g(p, "faultReplaceNote"));
                u.addProperty("status", 0);
                u.addProperty("createTime", now());
                table("urgentWorks").put(s(u, "id"), u);
                message(s(d, "maintenerId"), 1102, "新的急修工单", s(d, "installPosition") + " 报修：" + g(p, "faultReplaceNote"), s(u, "id"));
                return ok("急修上报成功");
            }
            case "updateUrgentWork": {
                JsonObject u = row("urgentWorks", g(p, "id"));
                if (u == null) return fail("急修工单不存在");
                String status = g(p, "status"), who = g(p, "memberId");
                // The reporter, or the lift's current safer, may confirm or cancel.
                boolean reporter = s(u, "saferId").equals(who) || s(device(u), "saferId").equals(who);
                String place = s(device(u), "installPosition");
                if (status.equals("1")) {
                    if (!s(u, "maintenerId").equals(who)) return fail("您不是该工单的维保人员");
                    if (!pending(u)) return fail("该急修工单不是待处理状态");
                    // Only notes present in the request overwrite the stored ones.
                    for (String k : new String[]{"faultReplaceNote", "procMethodNote", "partsReplaceNote", "maintenerrAssistName"})
                        if (p.containsKey(k)) u.addProperty(k, g(p, k));
                    if (s(u, "startTime").isEmpty()) u.addProperty("startTime", now());
                    u.addProperty("endTime", now());
                    u.addProperty("status", 1);
                    finishSpv(s(u, "id"));
                    message(s(u, "saferId"), 1103, "急修待确认", place + " 的急修已完成，请确认", s(u, "id"));
                    return ok("提交成功");
                }
                if (status.equals("10")) {
                    if (!reporter) return fail("您不是该电梯的安全主管");
                    if (st(u) != 1) return fail("该急修工单不是待确认状态");
                    if (!g(p, "evalScore").isEmpty()) u.addProperty("evalScore", num(g(p, "evalScore"), 0));
                    u.addProperty("confirmTime", now());
                    u.addProperty("status", 10);
                    message(s(u, "maintenerId"), 1105, "急修已确认", place + " 的急修已由安全主管确认", s(u, "id"));
                    return ok("确认成功");
                }
                // Cancelling needs a pending repair, ends it with status 99 and closes its open
                // urges.
                if (status.equals("99")) {
                    if (!reporter) return fail("您不是该急修的上报人");
                    if (!pending(u)) return fail("该急修工单已处理，无法取消");
                    u.addProperty("status", 99);
                    u.addProperty("endTime", now());
                    finishSpv(s(u, "id"));
                    message(s(u, "maintenerId"), 1107, "急修已取消", place + " 的急修已被上报人取消", s(u, "id"));
                    return ok("取消成功");
                }
                return fail("不支持的状态：" + status);
            }
            // ---- supervision (urging)
            case "getWorkSpvList": {
                JsonObject m = member(g(p, "memberId"));
                String role = role(p, m);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject v : rows("spvs"))
                    if (spvIn(v, m, role) && (g(p, "status").isEmpty() || s(v, "status").equals(g(p, "status")))
                            && (g(p, "workType").isEmpty() || s(v, "workType").equals(g(p, "workType"))))
                        l.add(spvJson(v));
                sortBy(l, "createTime", true);
                return list(l, p);
            }
            case "addWorkSpv": {
                JsonObject m = member(g(p, "memberId"));
                if (m == null) return fail("请先登录");
                // workType "0" is daily and anything else urgent.
                boolean daily = g(p, "workType").equals("0");
                String table = daily ? "dailyWorks" : "urgentWorks";
                JsonObject w = row(table, g(p, "workId"));
                // Without a workId, the lift's pending work (for daily works, due by today) is
                // used, the last match in table order; an unknown given id fails.
                if (w == null && g(p, "workId").isEmpty())
                    for (JsonObject x : rows(table))
                        if (s(x, "deviceId").equals(g(p, "deviceId")) && pending(x) && (!daily || date(x, "demandTime").compareTo(today()) <= 0)) w = x;
                if (w == null) return fail("工单不存在");
                // A daily work not yet due cannot be urged.
                if (!pending(w) || daily && date(w, "demandTime").compareTo(today()) > 0) return fail("该工单当前无需催办");
                // Only one open urge per work.
                for (JsonObject v : rows("spvs"))
                    if (s(v, "workId").equals(s(w, "id")) && s(v, "status").equals("0")) return fail("该工单已催办，请勿重复催办");
                JsonObject v = new JsonObject();
                v.addProperty("id", newId());
                v.addProperty("workId", s(w, "id"));
                v.addProperty("workType", daily ? "0" : "1");
                v.addProperty("deviceId", s(w, "deviceId"));
                v.addProperty("senderId", s(m, "id"));
                v.addProperty("receiverId", s(w, "maintenerId"));
                v.addProperty("title", s(device(w), "installPosition") + (daily ? " 维保催办" : " 急修催办"));
                v.addProperty("status", "0");
                v.addProperty("createTime", now());
                v.addProperty("finishTime", "");
                table("spvs").put(s(v, "id"), v);
                // Status 11 marks the work urged; pending still treats it as open.
                w.addProperty("status", 11);
                message(s(w, "maintenerId"), daily ? 1110 : 1111, daily ? "维保催办" : "急修催办", s(v, "title"), s(w, "id"));
                return ok("催办成功");
            }
            case "delWorkSpv": {
                JsonObject v = row("spvs", g(p, "id"));
                if (v == null) return fail("催办记录不存在");
                if (!s(v, "status").equals("0")) return fail("该催办已完成，无法取消");
                table("spvs").remove(s(v, "id"));
                JsonObject w = row(s(v, "workType").equals("0") ? "dailyWorks" : "urgentWorks", s(v, "workId"));
                // The work goes back to 0 only if it is still urged.
                if (w != null && st(w) == 11) w.addProperty("status", 0);
                return ok("取消成功");
            }
            case "updateWorkSpv": {
                JsonObject v = row("spvs", g(p, "id"));
                if (v == null) return fail("催办记录不存在");
                // Closes the urge, status "1" by default; the work's status is not changed here.
                v.addProperty("status", g(p, "status").isEmpty() ? "1" : g(p, "status"));
                v.addProperty("finishTime", now());
                return ok("操作成功");
            }
            // ---- SOS
            case "getSosList":
            case "getComplainList": {
                boolean sos = action.equals("getSosList");
                String status = g(p, "status"), q = g(p, "queryValue");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : publicIn(sos ? "sos" : "complains", p)) {
                    JsonObject d = device(o);
                    // Status "1" lists handled records only, any other non-empty status unhandled
                    // ones, and none lists all.
                    if ((status.isEmpty() || status.equals("1") == (st(o) == 1)) && contains(q, s(d, "installPosition"), s(d, "regCode"), s(d, "deviceNo")))
                        l.add(sos ? sosJson(o) : complainJson(o));
                }
                sortBy(l, "createTime", true);
                return list(l, p);
            }
            case "getSos": {
                JsonObject v = row("sos", g(p, "id"));
                if (v == null) return fail("求助信息不存在");
                JsonObject o = ok("查询成功");
                o.add("sos", sosJson(v));
                return o;
            }
            case "updateSos": {
                JsonObject v = row("sos", g(p, "id")), m = member(g(p, "memberId"));
                if (v == null) return fail("求助信息不存在");
                if (m == null) return fail("请先登录");
                // Any logged-in member may handle an open SOS.
                if (st(v) == 1) return fail("该求助已处理");
                v.addProperty("status", 1);
                v.addProperty("dealRemark", g(p, "dealRemark"));
                v.addProperty("dealTime", now());
                v.addProperty("dealUserid", s(m, "id"));
                return ok("处理成功");
            }
            case "delSos":
            case "delComplain": {
                String table = action.equals("delSos") ? "sos" : "complains";
                JsonObject v = row(table, g(p, "id"));
                if (v == null) return fail("记录不存在");
                // Handled records cannot be withdrawn.
                if (st(v) == 1) return fail("该记录已处理，无法取消");
                table(table).remove(s(v, "id"));
                return ok("取消成功");
            }
            case "addSos":
            case "addComplain": {
                boolean sos = action.equals("addSos");
                JsonObject d = row("devices", g(p, "deviceId"));
                // Falls back to the registration code when the id is unknown, the last match
                // winning; an empty code finds nothing.
                if (d == null)
                    for (JsonObject x : rows("devices")) if (!g(p, "regCode").isEmpty() && s(x, "regCode").equals(g(p, "regCode"))) d = x;
                if (d == null) return fail("未找到该电梯，请核对电梯注册代码");
                String prefix = sos ? "sos" : "complain";
                // The contact fields are named by prefix: sosManName or complainManName, and the
                // same for the phone.
                if (g(p, prefix + "ManName").isEmpty() || g(p, prefix + "LinkPhone").isEmpty()) return fail("请填写联系人和联系电话");
                if (!sos && g(p, "complainContent").isEmpty()) return fail("请填写投诉内容");
                JsonObject v = new JsonObject();
                v.addProperty("id", newId());
                v.addProperty("uuid", g(p, "uuid"));
                v.addProperty("deviceId", s(d, "id"));
                v.addProperty(sos ? "memberId" : "complainUserId", g(p, "memberId"));
                for (String k : sos ? new String[]{"sosManName", "sosLinkPhone", "sosLoctionLat", "sosLoctionLng"}
                        : new String[]{"complainManName", "complainLinkPhone", "complainContent"})
                    v.addProperty(k, g(p, k));
                v.addProperty("status", 0);
                v.addProperty("createTime", now());
                if (!sos) v.addProperty("complainTime", now());
                table(sos ? "sos" : "complains").put(s(v, "id"), v);
                // SOS goes to the lift's maintainer (1121), a complaint to its safer (1122).
                if (sos) message(s(d, "maintenerId"), 1121, "紧急求助", s(d, "installPosition") + " 有人求助：" + g(p, "sosManName") + " " + g(p, "sosLinkPhone"), s(v, "id"));
                else message(s(d, "saferId"), 1122, "电梯投诉", s(d, "installPosition") + "：" + g(p, "complainContent"), s(v, "id"));
                return ok(sos ? "求助已发送，请保持电话畅通" : "投诉已提交");
            }
            // ---- complaints
            case "getComplain": {
                JsonObject c = row("complains", g(p, "id"));
                if (c == null) return fail("投诉信息不存在");
                JsonObject o = ok("查询成功");
                o.add("complain", complainJson(c));
                // The same complaint under two keys.
                o.add("liftComplain", complainJson(c));
                return o;
            }
            case "updateComplain": {
                JsonObject c = row("complains", g(p, "id"));
                if (c == null) return fail("投诉信息不存在");
                // A reply takes precedence over a score; with neither, the request fails.
                if (!g(p, "replyContent").isEmpty()) {
                    JsonObject m = member(g(p, "memberId"));
                    if (m == null) return fail("请先登录");
                    if (st(c) == 1) return fail("该投诉已回复");
                    c.addProperty("replyContent", g(p, "replyContent"));
                    c.addProperty("replyUserId", s(m, "id"));
                    c.addProperty("replyDeptId", s(m, "orgId"));
                    c.addProperty("replyTime", now());
                    c.addProperty("status", 1);
                    return ok("回复成功");
                }
                if (!g(p, "evalScore").isEmpty()) {
                    // A score can be set only once and must be above 0 to count as set.
                    if (num(s(c, "evalScore"), 0) > 0) return fail("评分提交后无法修改");
                    c.addProperty("evalScore", num(g(p, "evalScore"), 0));
                    return ok("评分成功");
                }
                return fail("请输入回复内容");
            }
            // ---- contracts and counters
            case "getContractList": {
                JsonObject m = member(g(p, "memberId"));
                // Contracts where the caller's org is the maintenance or using org; no member or
                // org gives none. Newest start first.
                String org = s(m, "orgId"), q = g(p, "queryValue");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : rows("contracts"))
                    if (!org.isEmpty() && (s(c, "maintenOrgId").equals(org) || s(c, "useOrgId").equals(org))
                            && contains(q, s(c, "contractNo"), orgName(s(c, "useOrgId"))))
                        l.add(contractJson(c));
                sortBy(l, "startTime", true);
                return list(l, p);
            }
            case "getCountByType": {
                JsonObject m = member(g(p, "memberId"));
                if (m == null) return fail("请先登录");
                JsonObject o = ok("查询成功");
                o.add("countInfo", counts(m, role(p, m), p));
                return o;
            }
            default:
                return fail("未知的操作：" + action);
        }
    }

    /**
     * A new member signs in with the mobile as username, has the CUSTOMER role and no org, and
     * takes area fields from the seed defaults.
     */
    JsonObject newMember(String mobile, String name, String password) {
        JsonObject m = new JsonObject();
        m.addProperty("id", newId());
        m.addProperty("username", mobile);
        m.addProperty("password", password);
        m.addProperty("name", name);
        m.addProperty("mobile", mobile);
        m.addProperty("roleCode", CUSTOMER);
        m.addProperty("orgId", "");
        m.addProperty("faceDetector", "0");
        m.addProperty("headImg", "");
        for (String k : new String[]{"areaCode", "areaName", "locationLatlng"}) m.addProperty(k, s(defaults, k));
        m.addProperty("createTime", now());
        table("members").put(s(m, "id"), m);
        return m;
    }

    JsonObject bind(String source, String sign) {
        for (JsonObject b : rows("binds"))
            if (s(b, "bindSource").equals(source) && s(b, "bindSignId").equals(sign)) return b;
        return null;
    }

    void removeBind(String memberId, String source) {
        // rows gives a copy, so removing inside the loop is allowed.
        for (JsonObject b : rows("binds"))
            if (s(b, "memberId").equals(memberId) && s(b, "bindSource").equals(source)) table("binds").remove(s(b, "id"));
    }

    void finishSpv(String workId) {
        // Every open urge on the work is closed with status "1" and a finish time.
        for (JsonObject v : rows("spvs"))
            if (s(v, "workId").equals(workId) && s(v, "status").equals("0")) {
                v.addProperty("status", "1");
                v.addProperty("finishTime", now());
            }
    }

    JsonObject dailyList(List<JsonObject> l, Map<String, String> p) {
        // Keeps the order the caller sorted.
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : l) out.add(dailyJson(w));
        return list(out, p);
    }

    JsonObject urgentList(List<JsonObject> l, Map<String, String> p) {
        // Newest createTime first.
        sortBy(l, "createTime", true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : l) out.add(urgentJson(u));
        return list(out, p);
    }

    /** Home counters, each equal to the totalcount of the list its tile opens. */
    JsonObject counts(JsonObject m, String role, Map<String, String> p) {
        List<JsonObject> daily = worksIn("dailyWorks", m, role), urgent = worksIn("urgentWorks", m, role);
        JsonObject c = new JsonObject();
        put(c, "dailyWorkToday", count(daily, "today", true));
        put(c, "dailyWorkTomorrow", count(daily, "tomorrow", true));
        put(c, "dailyWorkOverdue", count(daily, "overdue", true));
        put(c, "dailyWorkNotToDo", count(daily, "unFinish", true));
        put(c, "dailyWorkConfirm", count(daily, "confirm", true));
        put(c, "dailyWorkFinished", count(daily, "finished", true));
        // The two not-to-do and unfinished urgent counters are the same count.
        put(c, "urgentWorkNotToDo", count(urgent, "repairUnFinish", false));
        put(c, "urgentWorkUnFinish", count(urgent, "repairUnFinish", false));
        put(c, "urgentWorkOverdue", count(urgent, "repairOverdue", false));
        put(c, "urgentWorkUnConfirm", count(urgent, "repairConfirm", false));
        put(c, "urgentWorkFinished", count(urgent, "repairFinished", false));
        int todayUrgent = 0;
        // Pending repairs created today.
        for (JsonObject u : urgent) if (pending(u) && date(u, "createTime").equals(today())) todayUrgent++;
        put(c, "urgentWorkToday", todayUrgent);
        int[] spv = new int[3];
        for (JsonObject v : rows("spvs")) {
            if (!spvIn(v, m, role)) continue;
            // Finished urges count whatever their type; open ones split by workType, "1" urgent
            // and otherwise daily.
            if (s(v, "status").equals("1")) spv[2]++;
            else if (s(v, "status").equals("0")) spv[s(v, "workType").equals("1") ? 0 : 1]++;
        }
        put(c, "urgentWorkSpv", spv[0]);
        put(c, "dailyWorkSpv", spv[1]);
        put(c, "workSpvFinished", spv[2]);
        int[] dev = new int[7];
        List<JsonObject> devices = devicesIn(m, role);
        for (JsonObject d : devices) {
            int state = runState(d), danger = danger(d);
            // runState 1 is normal, 3 urgent, and 2 or 4 overdue; danger 0 to 2 picks slots 3 to
            // 5.
            dev[state == 1 ? 0 : state == 3 ? 2 : 1]++;
            dev[3 + danger]++;
        }
        put(c, "deviceTotal", devices.size());
        put(c, "deviceNormal", dev[0]);
        put(c, "deviceOverdue", dev[1]);
        put(c, "deviceUrgentWork", dev[2]);
        put(c, "deviceNoDanger", dev[3]);
        put(c, "deviceDanger", dev[4]);
        put(c, "deviceVeryDanger", dev[5]);
        // The number of maintenance orgs over the lifts in scope, with no name filter.
        put(c, "maintenOrgCnt", companies(m, role, "").size());
        put(c, "unFinishWork", count(daily, "unFinish", true) + count(urgent, "repairUnFinish", false));
        put(c, "finishedWork", count(daily, "finished", true) + count(urgent, "repairFinished", false));
        return c;
    }

    static void put(JsonObject o, String k, int v) {
        // Counters are sent as strings.
        o.addProperty(k, String.valueOf(v));
    }

    static int count(List<JsonObject> works, String type, boolean daily) {
        int n = 0;
        for (JsonObject w : works) if (daily ? dailyType(w, type) : urgentType(w, type)) n++;
        return n;
    }
}
