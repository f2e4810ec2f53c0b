/*
 * Checks the maintenance-org manager's and the supervisor's dashboards, lists and detail screens
 * against the data the test server holds. Most tests sign in through task(), which waits until a
 * tab label shows its count in parentheses. They then compare whole views with text(), which joins
 * the visible, non-empty TextViews in tree order, one per line. Some tests reach into the server's
 * store by reflection. Holding its lock delays every answer, and editing its tables changes what
 * the app loads afterwards. The paged lists load ten rows at a time plus a load-more row until the
 * end is reached.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LiftStatusMapActivity;
import cn.selmefen.lift.act.common.OrgListActivity;
import cn.selmefen.lift.act.maintenmanager.ContractDetailActivity;
import cn.selmefen.lift.act.maintenmanager.MaintainWorkerRecordActivity;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.host.Host;
import stubserver.StubServer;

/** The maintenance-org manager's and the supervision officer's screens. */
@RunWith(RobolectricTestRunner.class)
public class ManagerSupervisorJobsTest {
    @Before
    public void setUp() {
        Host.fresh();
    }

    /** The rings count the org's six lifts by run state; the urgent ring opens those lifts. */
    @Test
    public void managerDashboardCountsLiftsAndOpensTheirMap() {
        Activity main = task("manager", R.id.tv_maintain_mana_home);
        // The org's six lifts split 2/2/2 across normal, overdue and urgent.
        assertEquals("电梯总数(6)", text(main, R.id.tv_maintain_mana_home));
        assertEquals("当前正常电梯数量为：2", text(main.findViewById(R.id.circle_info1), R.id.tv_circle_content));
        assertEquals("当前超期电梯数量为：2", text(main.findViewById(R.id.circle_info2), R.id.tv_circle_content));
        assertEquals("当前急修电梯数量为：2", text(main.findViewById(R.id.circle_info3), R.id.tv_circle_content));

        // The third ring opens the map of the two urgent lifts.
        main.findViewById(R.id.circle_info3).performClick();
        Activity map = Host.next();
        assertEquals(LiftStatusMapActivity.class, map.getClass());
        assertEquals("急修电梯数量（2）", text(map, R.id.tv_toolbar_text));
        RecyclerView lifts = map.findViewById(R.id.recyclerView);
        // The map's list fills asynchronously, so the test waits for an adapter with rows.
        Host.until(() -> lifts.getAdapter() != null && lifts.getAdapter().getItemCount() > 0);
        assertEquals(2, lifts.getAdapter().getItemCount());
    }

    /** The staff tab counts and searches the org's members and opens a worker's records. */
    @Test
    public void managerSearchesStaffAndOpensWorkerRecords() throws Exception {
        Activity main = task("manager", R.id.tv_maintain_mana_list);
        assertEquals("维保人员(3)", text(main, R.id.tv_maintain_mana_list));
        main.findViewById(R.id.tv_maintain_mana_list).performClick();
        // This gives the staff tab time to load its three members before searching.
        Host.run(300);
        EditText name = main.findViewById(R.id.et_liftdevicelist_serch);
        name.setText("无此人");
        // A name that matches no one shows the empty notice.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_news_notice).getVisibility());
        // The one-character name matches one member, whose row opens the record screen.
        name.setText("李");
        Host.run(300);
        RecyclerView staff = main.findViewById(R.id.rv_morenews);
        assertEquals(View.VISIBLE, staff.getVisibility());
        assertEquals(1, staff.getAdapter().getItemCount());
        staff.getChildAt(0).performClick();

        Activity record = Host.next();
        assertEquals(MaintainWorkerRecordActivity.class, record.getClass());
        assertTrue(Host.texts(record).contains("用户详情\n用户信息\n急修记录\n维保记录\n姓名\n李师傅\n联系电话\n13800000002"));
        record.findViewById(R.id.btn_person_personWork).performClick();
        Activity web = Host.next();
        assertEquals("工作数据", text(web, R.id.tv_toolbar_text));
        // The WebView does not fetch pages under Robolectric, so the last loaded URL is fetched
        // directly and its HTML checked.
        String page = get(shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(page, page.contains("李师傅（杭州安达电梯维保有限公司）"));
        assertTrue(page, page.contains("<td>日常维保</td><td>3</td><td>1</td>"));

        TabLayout tabs = record.findViewById(R.id.tl_page_tablayout);
        // Tab 1 is the repair records. In pager order its list is the first rv_morenews.
        tabs.getTabAt(1).select();
        Host.run(500);
        RecyclerView repairs = lists(record.findViewById(R.id.vp_page_viewpager)).get(0);
        Host.until(() -> repairs.getAdapter() != null);
        assertEquals(1, repairs.getAdapter().getItemCount());
        repairs.getChildAt(0).performClick();
        // The intent is read, not the activity, so its extras can be checked.
        Intent repair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RepairDetailAct.class.getName(), repair.getComponent().getClassName());
        assertEquals("uw05", repair.getStringExtra("id"));

        tabs.getTabAt(2).select();
        Host.run(500);
        // The maintenance records list is the second rv_morenews in pager order.
        RecyclerView works = lists(record.findViewById(R.id.vp_page_viewpager)).get(1);
        Host.until(() -> works.getAdapter() != null);
        assertEquals(3, works.getAdapter().getItemCount());
        works.getChildAt(0).performClick();
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintainCompleted.class.getName(), work.getComponent().getClassName());
        assertEquals("dw06", work.getStringExtra("work_id"));
    }

    /** A name typed, then cleared, before the staff list has loaded shows no one; the list then shows. */
    @Test
    public void managerTypesInStaffSearchBeforeTheListLoads() throws Exception {
        Activity main = Host.login("manager", "123456");
        // While this lock is held the server cannot answer, so the typing below happens before the
        // staff list has loaded.
        synchronized (store()) {    // the server has not answered yet
            main.findViewById(R.id.rbNotice).performClick();
            Host.until(() -> main.findViewById(R.id.et_liftdevicelist_serch) != null);
            EditText name = main.findViewById(R.id.et_liftdevicelist_serch);
            name.setText("李");
            // Clearing the name before any data has arrived must still show the notice, not an
            // empty list.
            name.setText("");
            assertEquals(View.VISIBLE, main.findViewById(R.id.tv_news_notice).getVisibility());
        }
        // Once the lock is released, the list loads and shows.
        Host.until(() -> main.findViewById(R.id.rv_morenews).getVisibility() == View.VISIBLE);
        assertEquals("维保人员(3)", text(main, R.id.tv_maintain_mana_list));
    }

    /** Record tabs whose first load failed fill on a pull; the repair list pages to its end past a failed page. */
    @Test
    public void workerRecordTabsReloadAndPageToTheEnd() throws Exception {
        String lift = Host.server().baseUrl() + "/mam/api/lift/interface.jsp?action=";
        // Eighteen new urgent works are added on L01. Every repair still open for wrk1 is then
        // moved to status 1 by the worker and to status 10 by saf1.
        for (int i = 0; i < 18; i++) {
            get(lift + "addUrgentWork&memberId=saf1&deviceId=L01&faultReplaceNote=" + i);
        }
        // A limit of 100 fetches every open repair in one page.
        String open = get(lift + "getUrgentWorkList&memberId=wrk1&roleCode=lift_mainten_org_worker&type=repairUnFinish&start=0&limit=100");
        for (JsonElement work : JsonParser.parseString(open).getAsJsonObject().getAsJsonArray("dataList")) {
            String id = work.getAsJsonObject().get("id").getAsString();
            get(lift + "updateUrgentWork&status=1&memberId=wrk1&id=" + id);
            get(lift + "updateUrgentWork&status=10&memberId=saf1&id=" + id);
        }  // 22 finished repairs of 李师傅 in all

        Activity main = task("manager", R.id.tv_maintain_mana_list);
        main.findViewById(R.id.tv_maintain_mana_list).performClick();
        Host.run(300);
        ((EditText) main.findViewById(R.id.et_liftdevicelist_serch)).setText("李");
        Host.run(300);
        // Going offline before the record opens makes both record tabs fail their first load.
        Host.offline(true);
        ((RecyclerView) main.findViewById(R.id.rv_morenews)).getChildAt(0).performClick();
        Activity record = Host.next();
        ViewGroup pager = record.findViewById(R.id.vp_page_viewpager);
        ((TabLayout) record.findViewById(R.id.tl_page_tablayout)).getTabAt(1).select();
        // The test waits until both pages report a failure, then pulls each one to reload it with
        // the network back.
        Host.until(() -> Host.failed(pager).size() == 2);
        Host.offline(false);
        for (SwipeRefreshLayout page : Host.failed(pager)) {
            Host.pull(page);
        }
        RecyclerView repairs = lists(pager).get(0);
        RecyclerView works = lists(pager).get(1);
        Host.until(() -> works.getAdapter() != null && repairs.getAdapter() != null);
        assertEquals(3, works.getAdapter().getItemCount());
        assertEquals(11, repairs.getAdapter().getItemCount());  // a page of ten and the load-more row

        Host.failNextPage(repairs, 10);
        assertEquals(View.VISIBLE, repairs.getVisibility());
        Host.scrollToEndAgain(repairs, 10);
        // The second page brings 20 rows plus the load-more row, 21 in all.
        Host.until(() -> repairs.getAdapter().getItemCount() == 21);
        Host.run(300);
        repairs.smoothScrollToPosition(20);
        // The last page adds the final two rows. Twenty-two rows equals every finished repair, so
        // no load-more row is left.
        Host.until(() -> repairs.getAdapter().getItemCount() == 22);
    }

    /** Twelve contracts load in two pages, a row shows all six fields, search filters (none: the notice). */
    @Test
    public void managerPagesContractsOpensOneAndSearches() {
        Activity main = task("manager", R.id.tv_maintain_mana_home);
        assertEquals("合同管理", text(main, R.id.ll_maintainmana_contact));
        main.findViewById(R.id.ll_maintainmana_contact).performClick();
        Activity list = Host.next();
        assertEquals("合同列表", text(list, R.id.tv_toolbar_text));
        RecyclerView rows = list.findViewById(R.id.rv_morenews);
        Host.until(() -> rows.getAdapter() != null);
        assertEquals(11, rows.getAdapter().getItemCount());  // a page of ten and the load-more row

        // Scrolling to the load-more row at position 10 fetches page two. Twelve contracts fill 12
        // rows with no load-more row.
        rows.smoothScrollToPosition(10);
        Host.until(() -> rows.getAdapter().getItemCount() == 12);
        Host.run(500);
        // Rechecking after a pause shows that no further row or request appears.
        assertEquals(12, rows.getAdapter().getItemCount());
        rows.scrollToPosition(11);
        Host.run(300);
        // The last contract row opens the detail screen, whose full text is compared: the title,
        // then six label and value pairs.
        rows.findViewHolderForAdapterPosition(11).itemView.performClick();
        Activity detail = Host.next();
        assertEquals(ContractDetailActivity.class, detail.getClass());
        assertEquals("合同详情\n合同编号\nWB-2024-001\n维保公司\n杭州安达电梯维保有限公司\n甲方单位\n西湖花园物业管理有限公司\n"
                + "合同起始时间\n2024-01-01\n合同终止时间\n2026-01-28\n维保台数\n5", Host.texts(detail));

        EditText search = list.findViewById(R.id.et_list_serch);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("湖滨大厦");
        // The keyboard's search action starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> rows.getAdapter().getItemCount() == 6);
        assertEquals(6, rows.getAdapter().getItemCount());
        search.setText("无此合同");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> list.findViewById(R.id.tv_news_notice).getVisibility() == View.VISIBLE);
        // A search that matches nothing shows the notice and hides the list.
        assertEquals(View.GONE, rows.getVisibility());
    }

    /** Hazard, run-state and company counts over the ten supervised lifts; a hazard ring opens its map. */
    @Test
    public void supervisorDashboardCounts() {
        Activity main = task("supervisor", R.id.tv_maintain_mana_home);
        assertEquals("电梯总数(10)", text(main, R.id.tv_maintain_mana_home));
        assertEquals("维保公司(5)", text(main, R.id.tv_maintain_mana_list));
        ViewPager pages = main.findViewById(R.id.viewpager);
        // Each page covers all ten lifts: 7+2+1 by hazard, 4+3+3 by run state.
        assertEquals("当前正常电梯数量为：7\n当前隐患电梯数量为：2\n当前重大隐患电梯数量为：1", rings(pages.getChildAt(0)));
        assertEquals("当前正常电梯数量为：4\n当前超期电梯数量为：3\n当前急修电梯数量为：3", rings(pages.getChildAt(1)));

        // The second ring on the first page is the hazard ring, and it opens its two lifts.
        pages.getChildAt(0).findViewById(R.id.circle_info2).performClick();
        Activity map = Host.next();
        assertEquals("隐患电梯数量（2）", text(map, R.id.tv_toolbar_text));

        main.findViewById(R.id.tv_maintain_mana_list).performClick();
        // The company slots fill asynchronously, so the test waits until the fifth has text.
        Host.until(() -> !text(main, R.id.layout_superorg_company5).isEmpty());
        // A slot is its rank, its name and four counts joined by slashes. Its last figure is the
        // sum of the first three: 2+2+2 = 6 and 0+0+1 = 1.
        assertEquals("1\n杭州安达电梯维保有限公司\n2/2/2/6", text(main, R.id.layout_superorg_company1));
        assertEquals("5\n西湖机电设备维保中心\n0/0/1/1", text(main, R.id.layout_superorg_company5));
    }

    /** After a swipe to the run-state page, its rings open the lifts of that run state. */
    @Test
    public void supervisorSwipesToRunStatePageAndOpensARing() {
        Activity main = task("supervisor", R.id.tv_maintain_mana_home);
        ViewPager pages = main.findViewById(R.id.viewpager);
        pages.setCurrentItem(1);    // where a swipe ends
        Host.run(300);
        // The third ring on the run-state page opens the three urgent lifts.
        pages.getChildAt(1).findViewById(R.id.circle_info3).performClick();
        assertEquals("急修电梯数量（3）", text(Host.next(), R.id.tv_toolbar_text));
    }

    /** An area whose lifts one company maintains lists that company alone. */
    @Test
    public void supervisorCompanyTabWithOneCompany() throws Exception {
        // Every device is moved to one org before signing in, so the supervisor's area has a
        // single company.
        for (JsonObject lift : stored("devices").values()) {
            lift.addProperty("maintenOrgId", "orgM1");
        }
        Activity main = task("supervisor", R.id.tv_maintain_mana_list);
        assertEquals("维保公司(1)", text(main, R.id.tv_maintain_mana_list));
        main.findViewById(R.id.tv_maintain_mana_list).performClick();
        Host.until(() -> text(main, R.id.layout_superorg_company1).contains("公司"));
        // That company now holds all ten lifts, 3+3+4 = 10.
        assertEquals("1\n杭州安达电梯维保有限公司\n3/3/4/10", text(main, R.id.layout_superorg_company1));
    }

    /** 更多 lists every company with its counts in one page; the name search filters it. */
    @Test
    public void supervisorListsAndSearchesCompanies() {
        Activity main = task("supervisor", R.id.tv_maintain_mana_list);
        main.findViewById(R.id.tv_maintain_mana_list).performClick();
        Host.run(300);
        // 更多 opens the full company list.
        main.findViewById(R.id.tv_superorg_more).performClick();
        Activity orgs = Host.next();
        assertEquals(OrgListActivity.class, orgs.getClass());
        RecyclerView rows = orgs.findViewById(R.id.rv_morenews);
        Host.until(() -> rows.getAdapter() != null);
        Host.run(300);
        // All five companies arrive in one page, with no load-more row.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("1\n杭州安达电梯维保有限公司\n2/2/2/6", text(rows.getChildAt(0)));

        EditText name = orgs.findViewById(R.id.et_liftdevicelist_serch);
        name.setText("恒通");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the list to one company, ranked 1 in the filtered list.
        Host.until(() -> rows.getAdapter().getItemCount() == 1);
        Host.run(300);
        assertEquals("1\n杭州恒通电梯工程有限公司\n1/0/0/1", text(rows.getChildAt(0)));
        name.setText("无此公司");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> rows.getAdapter().getItemCount() == 0);
    }

    /** Signs in, opens the Task tab and waits until the given tab label carries its count. */
    private static Activity task(String user, int tab) {
        Activity main = Host.login(user, "123456");
        main.findViewById(R.id.rbNotice).performClick();
        // The "(" marks that the tab label has received its count, which shows the dashboard has
        // loaded.
        Host.until(() -> main.findViewById(tab) != null && text(main, tab).contains("("));
        Host.run(300);
        return main;
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    /** The shown texts inside a view, one a line. */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the final newline, so a single text compares without it.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are GONE or INVISIBLE are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line, so blank fields do not change the joined text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Children are visited depth-first in child order, which fixes the order of the joined
        // lines.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String rings(View page) {
        // The three ring texts are joined in the same one-per-line form the tests assert.
        return text(page.findViewById(R.id.circle_info1), R.id.tv_circle_content) + "\n"
                + text(page.findViewById(R.id.circle_info2), R.id.tv_circle_content) + "\n"
                + text(page.findViewById(R.id.circle_info3), R.id.tv_circle_content);
    }

    /** The list pages of a pager, in the order they stand. */
    private static List<RecyclerView> lists(View view) {
        List<RecyclerView> out = new ArrayList<>();
        // Only lists with the id rv_morenews count, and the search never descends into a list it
        // has matched.
        if (view instanceof RecyclerView && view.getId() == R.id.rv_morenews) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(lists(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The replacement server's in-memory store; it answers a request only while it holds its own lock. */
    private static Object store() throws Exception {
        // The store is read by reflection whatever the field's access, using the object
        // Host.server() returns.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return store.get(Host.server());
    }

    /** The rows of one of the replacement server's tables. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> stored(String table) throws Exception {
        Object data = store();
        Field tables = data.getClass().getDeclaredField("tables");
        tables.setAccessible(true);
        // The returned map is the one the server holds, so changing its rows changes what it
        // serves. It is null for a table that does not exist.
        return ((Map<String, Map<String, JsonObject>>) tables.get(data)).get(table);
    }

    private static String get(String url) throws Exception {
        // A plain GET whose body is read whole as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
