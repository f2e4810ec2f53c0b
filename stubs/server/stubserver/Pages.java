/*
 * Replacement for the lift app's backend server, used for runs and tests: the HTML pages the app
 * opens in its WebView (articles, agreement, survey, statistics reports), computed from the store.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.s;
import static stubserver.Store.st;
import static stubserver.Store.num;

/**
 * Every page is built as one HTML string. render picks the builder from the path after the lift
 * prefix, each builder reads rows from the Store, and the shared helpers table, bar and html lay
 * them out.
 */
class Pages {

    private static final String LIFT = "/mam/api/lift/";

    /** The page for this path, or null when there is none. */
    static String render(Store store, String path, Map<String, String> p) {
        // Paths outside the prefix give null. The rest is matched exactly, so
        // /mam/api/lift/report/my.jsp is looked up as report/my.jsp.
        if (!path.startsWith(LIFT)) return null;
        String page = path.substring(LIFT.length());
        // An absent or unknown memberId leaves m null and the device list empty. The lift reports
        // then show a total of 0 and the no-data paragraph.
        JsonObject m = store.member(Store.g(p, "memberId"));
        List<JsonObject> devices = m == null ? new ArrayList<JsonObject>() : store.devicesIn(m, s(m, "roleCode"));
        // Only the function pages read table. A missing one is "" through Store.g, which label
        // shows as 工单 and function answers with its unknown-type page.
        String table = Store.g(p, "table");
        switch (page) {
            case "report/content.jsp":
            case "report/registerAgreement.jsp":
                return article(store, store.row("contents", Store.g(p, "id")));
            case "vote/list.jsp":
                return vote(store, p);
            case "report/my.jsp":
                return my(store, m);
            case "report/time/useTimeCnt.jsp":
                return useTime(store, m);
            case "report/useYears.jsp":
            case "report/deviceDriverTypeCnt.jsp":
            case "report/floorCount.jsp":
            case "report/deviceSpeedCnt.jsp":
            case "report/makeCompDeviceCnt.jsp":
            case "report/deviceCount.jsp":
            case "report/cityCount.jsp":
            case "report/deviceType.jsp":
            case "report/category.jsp":
                return deviceGroups(store, page, devices);
            case "report/urgentRate.jsp":
                return function(store, "故障率（急修次数/电梯）", "lift_urgent_work", "rate", false, devices);
            case "report/memberCount.jsp":
                return memberCount(store, m, devices);
            case "report/device/deviceFunctionRate.jsp":
                return function(store, label(table) + "统计（按电梯）", table, "rate", false, devices);
            case "report/device/deviceFunctionOverdueRate.jsp":
                return function(store, label(table) + "逾期（按电梯）", table, "overdue", false, devices);
            case "report/device/orgFunctionRate.jsp":
                return function(store, label(table) + "统计（按维保单位）", table, "rate", true, devices);
            case "report/device/orgFunctionOverdueRate.jsp":
                return function(store, label(table) + "逾期（按维保单位）", table, "overdue", true, devices);
            case "report/device/orgFunctionScore.jsp":
                return function(store, label(table) + "评分（按维保单位）", table, "score", true, devices);
            default:
                return null;
        }
    }

    /**
     * The ampersand is replaced first so the entities made by the later replacements are not
     * escaped again: "<" becomes "&lt;", not "&amp;lt;".
     */
    static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The title is escaped for both the title element and the heading, but body goes in as given.
     * Each builder therefore escapes its own text before passing it here.
     */
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#222}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ccc;padding:6px;text-align:left}"
                + "th{background:#e3eefa}.bar{background:#1e88e5;height:10px}</style></head><body><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    static String table(String[] head, List<String[]> rows) {
        if (rows.isEmpty()) return "<p>暂无数据</p>";
        StringBuilder b = new StringBuilder("<table><tr>");
        for (String h : head) b.append("<th>").append(esc(h)).append("</th>");
        b.append("</tr>");
        for (String[] r : rows) {
            b.append("<tr>");
            // Cells starting with "<div" are inserted raw so the markup from bar and from the vote
            // links survives; every other cell is escaped.
            for (String c : r) b.append("<td>").append(c.startsWith("<div") ? c : esc(c)).append("</td>");
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    static String bar(int part, int whole) {
        // The percent is an integer and truncated: 2 of 3 gives 66. A zero whole gives 0 instead
        // of dividing by zero.
        int pct = whole == 0 ? 0 : part * 100 / whole;
        return "<div class=\"bar\" style=\"width:" + pct + "%\"></div>" + pct + "%";
    }

    /**
     * Turns the table parameter into the word used in report titles. Any other name, "" included,
     * gives 工单.
     */
    static String label(String table) {
        if (table.equals("lift_urgent_work")) return "急修";
        if (table.equals("lift_daily_work")) return "维保";
        if (table.equals("lift_sos")) return "求救";
        if (table.equals("lift_complain")) return "投诉";
        return "工单";
    }

    static String article(Store store, JsonObject c) {
        if (c == null) return html("内容不存在", "<p>未找到该内容</p>");
        // The picture path goes through store.url, so a stored path starting with "/" gets the
        // server base.
        String pic = s(c, "picSmall").isEmpty() ? "" : "<p><img style=\"width:100%\" src=\"" + esc(store.url(s(c, "picSmall"))) + "\"></p>";
        return html(s(c, "title"), "<p style=\"color:#888\">" + esc(s(c, "publishTime")) + "</p>" + pic + "<div>" + s(c, "body") + "</div>");
    }

    /**
     * A vote in the query is stored before the listing is built, so the counts shown already
     * include it.
     */
    static String vote(Store store, Map<String, String> p) {
        String uuid = Store.g(p, "uuid");
        StringBuilder b = new StringBuilder();
        JsonObject chosen = store.row("votes", Store.g(p, "voteId"));
        // An answer is taken only when the vote exists, the uuid is non-empty and that uuid has
        // not answered this vote, so each uuid counts once per vote.
        if (chosen != null && !uuid.isEmpty() && !chosen.getAsJsonObject("answers").has(uuid)) {
            // A missing or non-numeric option becomes -1. Like an index past the last option, it
            // stores nothing and shows no thanks.
            int option = num(Store.g(p, "option"), -1);
            if (option >= 0 && option < chosen.getAsJsonArray("options").size()) {
                chosen.getAsJsonObject("answers").addProperty(uuid, option);
                b.append("<p>感谢您的参与！</p>");
            }
        }
        for (JsonObject v : store.rows("votes")) {
            JsonObject answers = v.getAsJsonObject("answers");
            // This is decided per vote, so a uuid that answered one vote still gets links on the
            // others.
            boolean done = answers.has(uuid);
            b.append("<h3>").append(esc(s(v, "title"))).append("</h3>");
            List<String[]> rows = new ArrayList<>();
            int i = 0;
            for (JsonElement o : v.getAsJsonArray("options")) {
                int n = 0;
                for (Map.Entry<String, JsonElement> a : answers.entrySet()) if (a.getValue().getAsInt() == i) n++;
                // The link leads back to this page with uuid, voteId and option, which re-enters
                // vote and stores the choice. There is no link without a uuid or after answering.
                String pick = done || uuid.isEmpty() ? "" : "<div><a href=\"list.jsp?uuid=" + esc(uuid) + "&voteId=" + esc(s(v, "id")) + "&option=" + i + "\">投票</a></div>";
                rows.add(new String[]{o.getAsString(), String.valueOf(n), pick});
                i++;
            }
            b.append(table(new String[]{"选项", "票数", ""}, rows));
            if (done) b.append("<p>您已参与本次调查</p>");
        }
        return html("在线调查", b.toString());
    }

    /**
     * For each work table: done is status 10, waiting is 1, open is pending (0 or 11), and late is
     * the part of open past its deadline. Rows with another status, such as 99, count in none of
     * these but can still add a score.
     */
    static String my(Store store, JsonObject m) {
        if (m == null) return html("工作数据", "<p>未找到该用户</p>");
        String role = s(m, "roleCode");
        List<String[]> rows = new ArrayList<>();
        for (String table : new String[]{"dailyWorks", "urgentWorks"}) {
            int done = 0, waiting = 0, open = 0, late = 0, scored = 0, score = 0;
            for (JsonObject w : store.worksIn(table, m, role)) {
                if (st(w) == 10) done++;
                else if (st(w) == 1) waiting++;
                else if (Store.pending(w)) {
                    // Planned maintenance due after tomorrow is skipped entirely, score included,
                    // so open covers the same works as the unFinish list.
                    if (table.equals("dailyWorks") && Store.date(w, "demandTime").compareTo(Store.day(1)) > 0) continue;
                    open++;
                    // A daily work is late once its demand date is before today. An urgent one is
                    // late through Store.urgentLate: still pending and created over 24 hours ago.
                    if (table.equals("dailyWorks") ? Store.date(w, "demandTime").compareTo(Store.today()) < 0 : Store.urgentLate(w)) late++;
                }
                // Missing, zero or non-numeric scores are left out of the average, so scores 4 and
                // 5 give 4.5.
                if (num(s(w, "evalScore"), 0) > 0) {
                    scored++;
                    score += num(s(w, "evalScore"), 0);
                }
            }
            rows.add(new String[]{table.equals("dailyWorks") ? "日常维保" : "紧急急修", String.valueOf(done), String.valueOf(waiting),
                    String.valueOf(open), String.valueOf(late), scored == 0 ? "-" : String.format("%.1f", score / (double) scored)});
        }
        return html("工作数据", "<p>" + esc(s(m, "name")) + "（" + esc(store.orgName(s(m, "orgId"))) + "）</p>"
                + table(new String[]{"类别", "已完成", "待确认", "待处理", "超期", "平均评分"}, rows));
    }

    /**
     * Work time per maintainer and month, taken from daily works that have both a start and an end
     * time.
     */
    static String useTime(Store store, JsonObject m) {
        Map<String, long[]> minutes = new LinkedHashMap<>();
        if (m != null)
            for (JsonObject w : store.worksIn("dailyWorks", m, s(m, "roleCode"))) {
                // Values shorter than the 19 characters of Store.TIME are skipped, so works not
                // started or not finished never reach parse.
                if (s(w, "startTime").length() < 19 || s(w, "endTime").length() < 19) continue;
                long mins = java.time.Duration.between(LocalDateTime.parse(s(w, "startTime"), Store.TIME), LocalDateTime.parse(s(w, "endTime"), Store.TIME)).toMinutes();
                // The key is the maintainer name, "|", and the first seven characters of the end
                // time (year and month). It is split back into two columns below; 150 minutes
                // later show as 2.5 hours.
                String key = store.memberName(s(w, "maintenerId")) + "|" + s(w, "endTime").substring(0, 7);
                if (!minutes.containsKey(key)) minutes.put(key, new long[2]);
                minutes.get(key)[0] += mins;
                minutes.get(key)[1]++;
            }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, long[]> e : minutes.entrySet()) {
            String[] k = e.getKey().split("\\|");
            rows.add(new String[]{k[0], k[1], String.valueOf(e.getValue()[1]), String.format("%.1f", e.getValue()[0] / 60.0)});
        }
        return html("维保工时", table(new String[]{"维保人员", "月份", "维保次数", "工时（小时）"}, rows));
    }

    /**
     * The page suffix picks both the title and the grouping key. Lifts are counted per key in
     * first-seen order, and each group's bar is its share of all the lifts passed in.
     */
    static String deviceGroups(Store store, String page, List<JsonObject> devices) {
        String title;
        Map<String, Integer> groups = new LinkedHashMap<>();
        if (page.endsWith("useYears.jsp")) title = "电梯使用年限";
        else if (page.endsWith("deviceDriverTypeCnt.jsp")) title = "电梯驱动类型";
        else if (page.endsWith("floorCount.jsp")) title = "电梯楼层统计";
        else if (page.endsWith("deviceSpeedCnt.jsp")) title = "速度统计";
        else if (page.endsWith("makeCompDeviceCnt.jsp")) title = "制造单位";
        else if (page.endsWith("deviceCount.jsp")) title = "各单位电梯数量";
        else if (page.endsWith("cityCount.jsp")) title = "各地区电梯数量";
        else if (page.endsWith("category.jsp")) title = "维保类别";
        else title = "设备类型";
        for (JsonObject d : devices) {
            String key;
            if (page.endsWith("useYears.jsp")) {
                // Age is the current year minus the first four characters of useTime. A short or
                // missing value gives 0, and a non-numeric one falls back to the current year, so
                // also 0.
                int years = s(d, "useTime").length() >= 4 ? LocalDate.now().getYear() - num(s(d, "useTime").substring(0, 4), LocalDate.now().getYear()) : 0;
                // The bands are under 5, 5 to 9, 10 to 14, and 15 and over; a lift 12 years in use
                // lands in 10-15年.
                key = years < 5 ? "5年以内" : years < 10 ? "5-10年" : years < 15 ? "10-15年" : "15年以上";
            } else if (page.endsWith("deviceDriverTypeCnt.jsp")) key = s(d, "deviceDriveMode").equals("0") ? "曳引式" : "集选";
            else if (page.endsWith("floorCount.jsp")) {
                int f = num(s(d, "infoFloor"), 0);
                key = f <= 6 ? "6层及以下" : f <= 12 ? "7-12层" : f <= 20 ? "13-20层" : "20层以上";
            } else if (page.endsWith("deviceSpeedCnt.jsp")) key = s(d, "ratedSpeed") + " m/s";
            else if (page.endsWith("makeCompDeviceCnt.jsp")) key = store.orgName(s(d, "makeOrgId"));
            else if (page.endsWith("deviceCount.jsp")) key = store.orgName(s(d, "maintenOrgId"));
            else if (page.endsWith("cityCount.jsp")) key = s(store.row("orgs", s(d, "useOrgId")), "areaName");
            else if (page.endsWith("category.jsp")) key = s(store.row("categories", s(d, "maintenCategoryId")), "name");
            else key = s(d, "deviceType").equals("1") ? "乘客电梯" : "载货电梯";
            groups.put(key, groups.containsKey(key) ? groups.get(key) + 1 : 1);
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : groups.entrySet())
            rows.add(new String[]{e.getKey(), String.valueOf(e.getValue()), bar(e.getValue(), devices.size())});
        return html(title, "<p>电梯总数：" + devices.size() + "</p>" + table(new String[]{"分类", "数量", "占比"}, rows));
    }

    /**
     * The orgs in view are the member's own org plus the maintenance and using orgs of the lifts
     * in scope. Members of those orgs are counted per org and role.
     */
    static String memberCount(Store store, JsonObject m, List<JsonObject> devices) {
        List<String> orgs = new ArrayList<>();
        if (m != null && !s(m, "orgId").isEmpty()) orgs.add(s(m, "orgId"));
        for (JsonObject d : devices)
            for (String k : new String[]{"maintenOrgId", "useOrgId"}) if (!orgs.contains(s(d, k))) orgs.add(s(d, k));
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject x : store.rows("members")) {
            if (!orgs.contains(s(x, "orgId"))) continue;
            String key = store.orgName(s(x, "orgId")) + "|" + roleName(s(x, "roleCode"));
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        List<String[]> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            String[] k = e.getKey().split("\\|");
            rows.add(new String[]{k[0], k[1], String.valueOf(e.getValue())});
        }
        return html("人员统计", table(new String[]{"单位", "角色", "人数"}, rows));
    }

    static String roleName(String role) {
        if (role.equals(Store.WORKER)) return "维保人员";
        if (role.equals(Store.MANAGER)) return "维保单位管理员";
        if (role.equals(Store.SAFER)) return "安全主管";
        if (role.equals(Store.USE_MANAGER)) return "物业管理员";
        if (role.equals(Store.SUPERVISOR)) return "监管单位安全主管";
        return "业主";
    }

    /** Per lift or per maintenance org: counts (rate), overdue counts, or average scores of a table. */
    static String function(Store store, String title, String table, String kind, boolean byOrg, List<JsonObject> devices) {
        String name = table.equals("lift_urgent_work") ? "urgentWorks" : table.equals("lift_daily_work") ? "dailyWorks"
                : table.equals("lift_sos") ? "sos" : table.equals("lift_complain") ? "complains" : null;
        if (name == null) return html(title, "<p>未知的统计类型</p>");
        // daily and works choose the filters and columns below; SOS and complaints are neither.
        boolean daily = name.equals("dailyWorks"), works = daily || name.equals("urgentWorks");
        Map<String, int[]> groups = new LinkedHashMap<>();
        int all = 0;
        for (JsonObject d : devices) {
            // By org, lifts of the same maintenance org share one row. Otherwise each lift is its
            // own row, keyed by position and registration code.
            String key = byOrg ? store.orgName(s(d, "maintenOrgId")) : s(d, "installPosition") + "（" + s(d, "regCode") + "）";
            // A row is made before any record is read, so a lift or org with no records still
            // shows with zeros.
            if (!groups.containsKey(key)) groups.put(key, new int[3]);
            int[] g = groups.get(key);
            for (JsonObject r : store.rows(name)) {
                if (!s(r, "deviceId").equals(s(d, "id"))) continue;
                if (daily && Store.pending(r) && Store.date(r, "demandTime").compareTo(Store.today()) > 0) continue;
                if (works && st(r) == 99) continue;
                // g[0] is the row total. all is the total over every row and serves as the
                // denominator for the urgent, SOS and complaint share.
                g[0]++;
                all++;
                if (kind.equals("rate")) {
                    // Done means not pending for daily works, status 1 or 10 for urgent ones, and
                    // status 1 for SOS and complaints.
                    if (daily ? !Store.pending(r) : works ? st(r) == 1 || st(r) == 10 : st(r) == 1) g[1]++;
                } else if (kind.equals("overdue")) {
                    // Daily works are late when still pending past the demand date, or when
                    // finished on a later date than demanded. Other records are late when pending
                    // over 24 hours, or when they ended more than 24 hours after creation. That
                    // check compares TIME strings, which sort like the times they hold.
                    boolean late = daily ? (Store.pending(r) ? Store.date(r, "demandTime").compareTo(Store.today()) < 0
                            : Store.date(r, "endTime").compareTo(Store.date(r, "demandTime")) > 0)
                            : Store.pending(r) ? Store.urgentLate(r)
                            : s(r, "endTime").compareTo(LocalDateTime.parse(s(r, "createTime"), Store.TIME).plusHours(24).format(Store.TIME)) > 0;
                    if (late) g[1]++;
                } else if (num(s(r, "evalScore"), 0) > 0) {
                    g[1]++;
                    g[2] += num(s(r, "evalScore"), 0);
                }
            }
        }
        List<String[]> rows = new ArrayList<>();
        String[] head;
        // Overdue and daily rates divide within the row. The urgent, SOS and complaint bar is the
        // row's share of all counted records: 3 of 12 gives 25%.
        for (Map.Entry<String, int[]> e : groups.entrySet()) {
            int[] g = e.getValue();
            if (kind.equals("score"))
                rows.add(new String[]{e.getKey(), String.valueOf(g[1]), g[1] == 0 ? "-" : String.format("%.1f", g[2] / (double) g[1])});
            else if (kind.equals("overdue"))
                rows.add(new String[]{e.getKey(), String.valueOf(g[0]), String.valueOf(g[1]), bar(g[1], g[0])});
            else if (daily)
                rows.add(new String[]{e.getKey(), String.valueOf(g[0]), String.valueOf(g[1]), bar(g[1], g[0])});
            else
                rows.add(new String[]{e.getKey(), String.valueOf(g[0]), String.valueOf(g[1]), bar(g[0], all)});
        }
        String unit = byOrg ? "维保单位" : "电梯";
        if (kind.equals("score")) head = new String[]{unit, "评分次数", "平均评分"};
        else if (kind.equals("overdue")) head = new String[]{unit, "总数", "逾期", "逾期率"};
        else if (daily) head = new String[]{unit, "应维保", "已维保", "维保率"};
        else head = new String[]{unit, "次数", works ? "已完成" : "已处理", "占比"};
        return html(title, table(head, rows));
    }
}
