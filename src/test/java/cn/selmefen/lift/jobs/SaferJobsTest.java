/*
 * Drives the safety officer's jobs end to end under Robolectric, then reads back what the server
 * stored through api() and urgent(). Each test first calls task() or login(), which put the
 * signed-in main screen in the shared field main. It then taps through screens with open(), finds
 * rows by their text with row() and answers dialogs with confirm(). open() and row() advance Host
 * between steps, so loads started by a tap land before the next check.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.CommonPageActivity;
import cn.selmefen.lift.act.common.LiftComplainListAct;
import cn.selmefen.lift.act.common.LiftSosComplainDetailActivity;
import cn.selmefen.lift.act.maintenmanager.LiftDeviceListAct;
import cn.selmefen.lift.act.safer.AddRepairActivity;
import cn.selmefen.lift.act.safer.SaferMaintainComfirm;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.host.Host;

/** The use-org safety officer's jobs. */
@RunWith(RobolectricTestRunner.class)
public class SaferJobsTest {
    /**
     * Set by login() and read by every test and by task(); it is null until login() runs, so a
     * test that taps from it must call task() or login() first.
     */
    private Activity main;

    @Before
    public void setUp() {
        // Runs before each test; the counts asserted below, such as three pending repairs, are
        // those of the data present after it.
        Host.fresh();
    }

    /** Each counter on the dashboard equals the list its tile opens. */
    @Test
    public void dashboardCountersMatchTheirLists() throws Exception {
        task();
        // Each pair is a dashboard tile and the counter shown on it; the loop taps the tile and
        // compares that counter with the rows of the list it opens.
        int[][] tiles = {
                {R.id.ll_safer_berepaired, R.id.tv_safer_berepairednum},
                {R.id.ll_safer_confirmrepair, R.id.tv_safer_confirmrepairnum},
                {R.id.ll_safer_repaired, R.id.tv_safer_repairednum},
                {R.id.ll_safer_unconfirm, R.id.tv_safer_unconfirmnum},
                {R.id.ll_safer_maintained, R.id.tv_safer_maintainednum},
                {R.id.ll_urge_repair, R.id.tv_safer_urgerepairnum},
                {R.id.ll_urge_maintain, R.id.tv_safer_urgemaintainnum}};
        for (int[] tile : tiles) {
            Activity list = open(main, tile[0]);
            assertEquals(CommonListActivity.class, list.getClass());
            // The counter must equal the digits exactly, since text() returns it untrimmed; rows()
            // gives 0 when the list is hidden or has no adapter.
            assertEquals(text(main.findViewById(tile[1])), String.valueOf(rows(list)));
        }
        // Pins one counter to the data, so the loop above cannot pass with every counter and every
        // list empty.
        assertEquals("3", text(main.findViewById(R.id.tv_safer_berepairednum)));

        Activity page = open(main, R.id.ll_safer_tomorrow);
        assertEquals(CommonPageActivity.class, page.getClass());
        // The page's first tab carries the same number as the dashboard counter; a counter of 2
        // gives the tab title 待维保(2).
        assertEquals("待维保(" + text(main.findViewById(R.id.tv_safer_tomorrownum)) + ")", tab(page, 0));

        String label = text(main.findViewById(R.id.btn_look_complain_list));
        Activity complaints = open(main, R.id.btn_look_complain_list);
        assertEquals(LiftComplainListAct.class, complaints.getClass());
        // The substring from the first '(' keeps only the count, so a label ending in (1) gives
        // "(1)"; task() already required a '(' in this label, so indexOf is not -1 here.
        assertEquals("(1)", label.substring(label.indexOf('(')));
        Host.until(() -> "未回复(1)".equals(tab(complaints, 0)));  // the count comes in its own reply
    }

    /** A fault reported from the lift list reaches the maintainer; an empty description is refused. */
    @Test
    public void reportFaultReachesTheWorker() throws Exception {
        task();
        Activity lifts = open(main, R.id.wait_repair);
        assertEquals(LiftDeviceListAct.class, lifts.getClass());
        ((EditText) lifts.findViewById(R.id.et_liftdevicelist_serch)).setText("1号楼1号梯");
        // The condition needs loading to be over and exactly one row left after the search, so
        // row() below cannot pick a row from before the search.
        Host.until(() -> !Host.refreshing(lifts) && rows(lifts, R.id.rv_morenews) == 1);
        row(lifts, "西湖花园1号楼1号梯").performClick();
        Activity detail = Host.next();
        assertEquals(LiftDetailAct.class, detail.getClass());
        detail.findViewById(R.id.btn_add_repair).performClick();
        Activity form = Host.next();
        assertEquals(AddRepairActivity.class, form.getClass());

        // Submitting with the description still empty must stop at the toast checked next, before
        // any dialog.
        form.findViewById(R.id.btn_addrepair_submit).performClick();
        assertEquals("请输入故障描述", ShadowToast.getTextOfLatestToast());
        // The note holds " & ", and the assertion on the stored value below needs it back
        // unchanged.
        String note = "厅门关不上 & 有异响";
        ((EditText) form.findViewById(R.id.et_addrepair_content)).setText(note);
        form.findViewById(R.id.btn_addrepair_submit).performClick();
        confirm("确认上报急修？");
        Host.until(form::isFinishing);

        // Reads worker wrk1's unfinished repairs; the checks take entry 0, so they rely on the new
        // report coming first in datalist.
        JSONArray list = api("getUrgentWorkList&memberId=wrk1&roleCode=lift_mainten_org_worker&type=repairUnFinish")
                .getJSONArray("datalist");
        assertEquals(note, list.getJSONObject(0).getString("faultReplaceNote"));
        assertEquals("L01", list.getJSONObject(0).getString("deviceId"));
    }

    /** Urge a pending repair (a second urge is refused), cancel one from the list and one from its detail. */
    @Test
    public void chaseOrCancelPendingRepair() throws Exception {
        task();
        Activity list = open(main, R.id.ll_safer_berepaired);
        row(list, "西湖花园1号楼1号梯").findViewById(R.id.tv_repairdetailelement_sendSpv).performClick();
        confirm("确认发起催办？");
        // The urge is checked on the stored work order uw01, whose status must become 11.
        Host.until(() -> urgent("uw01").getInt("status") == 11);
        row(list, "西湖花园1号楼1号梯").findViewById(R.id.tv_repairdetailelement_sendSpv).performClick();
        confirm("确认发起催办？");
        // A second urge of the same row is refused with this toast.
        Host.until(() -> "该工单已催办，请勿重复催办".equals(ShadowToast.getTextOfLatestToast()));

        row(list, "西湖花园1号楼2号梯").findViewById(R.id.tv_repairdetailelement_repaircancel).performClick();
        confirm("确认取消急修？");
        // The list held three rows before the cancel, so waiting for 2 waits for the reload after
        // the server accepted it.
        Host.until(() -> rows(list) == 2);
        // A cancel leaves the stored status at 99, both from the list here and from the detail
        // below.
        assertEquals(99, urgent("uw02").getInt("status"));
        assertFalse(Host.texts(list).contains("西湖花园1号楼2号梯"));

        row(list, "西湖花园3号楼1号梯").findViewById(R.id.tv_repairdetailelement_repairdetail).performClick();
        Activity detail = Host.next();
        assertEquals(RepairDetailAct.class, detail.getClass());
        // The cancel button turns visible only once the detail has loaded, so the tap below acts
        // on a loaded screen.
        Host.until(() -> detail.findViewById(R.id.btn_repairdetail_cancel).getVisibility() == View.VISIBLE);
        assertEquals("发起催办", text(detail.findViewById(R.id.btn_repairdetail_done)));
        detail.findViewById(R.id.btn_repairdetail_cancel).performClick();
        confirm("确认取消急修？");
        Host.until(detail::isFinishing);
        assertEquals(99, urgent("uw03").getInt("status"));
    }

    /** Confirm a finished repair with a rating; a rating of 0 is refused. */
    @Test
    public void confirmAndRateFinishedRepair() throws Exception {
        task();
        Activity list = open(main, R.id.ll_safer_confirmrepair);
        row(list, "西湖花园2号楼1号梯").findViewById(R.id.tv_repairdetailelement_repairconfirm).performClick();
        Activity detail = Host.next();
        assertEquals(RepairDetailAct.class, detail.getClass());
        Host.until(() -> "确认急修".equals(text(detail.findViewById(R.id.btn_repairdetail_done))));
        RatingBar stars = detail.findViewById(R.id.scoreRatingBar);
        // The rating starts at 5; setting it to 0 checks that submitting is refused with a toast
        // and no dialog.
        assertEquals(5f, stars.getRating(), 0f);

        stars.setRating(0);
        detail.findViewById(R.id.btn_repairdetail_done).performClick();
        assertEquals("请评分！", ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        detail.findViewById(R.id.btn_repairdetail_done).performClick();
        confirm("确认急修？");
        Host.until(detail::isFinishing);

        JSONObject work = urgent("uw04");
        // Confirming stores status 10 with the chosen rating, and the repair then shows in the
        // officer's repaired list.
        assertEquals(10, work.getInt("status"));
        assertEquals(4, work.getInt("evalScore"));
        Activity repaired = open(main, R.id.ll_safer_repaired);
        assertNotNull(row(repaired, "西湖花园2号楼1号梯"));
    }

    /** Urge maintenance that is due; not yet due offers no urge, an urged one is refused. */
    @Test
    public void chasePendingMaintenance() throws Exception {
        task();
        Activity page = open(main, R.id.ll_safer_tomorrow);
        // Maintenance that is not yet due offers no urge button in its row.
        assertEquals(View.GONE, row(page, "西湖花园1号楼2号梯").findViewById(R.id.tv_maintaindetailelement_spv).getVisibility());

        row(page, "西湖花园3号楼1号梯").findViewById(R.id.tv_maintaindetailelement_spv).performClick();
        confirm("确认发起催办？");
        // This row's maintenance is already urged in the data, so its urge is refused.
        Host.until(() -> "该工单已催办，请勿重复催办".equals(ShadowToast.getTextOfLatestToast()));

        row(page, "西湖花园2号楼1号梯").findViewById(R.id.tv_maintaindetailelement_spv).performClick();
        confirm("确认发起催办？");
        // Polls the daily work dw03 on the server until its status is 11.
        Host.until(() -> api("getDailyWork&id=dw03").getJSONObject("dailyWork").getInt("status") == 11);

        Activity urged = open(main, R.id.ll_urge_maintain);
        assertNotNull(row(urged, "西湖花园2号楼1号梯 维保催办"));
        assertEquals(2, rows(urged));
    }

    /** From the list: confirm a finished maintenance with a note and a rating; a rating of 0 is refused. */
    @Test
    public void confirmMaintenanceFromTheList() throws Exception {
        task();
        Activity list = open(main, R.id.ll_safer_unconfirm);
        TextView confirm = row(list, "西湖花园1号楼2号梯").findViewById(R.id.tv_maintaindetailelement_maintaindetail);
        assertEquals("确认维保", text(confirm));
        confirm.performClick();
        Activity detail = Host.next();
        assertEquals(MaintainCompleted.class, detail.getClass());
        // The note field is enabled and the checklist shown only after the record has loaded, so
        // the rating and note below are set on a loaded screen.
        Host.until(() -> detail.findViewById(R.id.saferNot).isEnabled() && Host.texts(detail).contains("机房、滑轮间环境"));

        RatingBar stars = detail.findViewById(R.id.scoreRatingBar);
        assertEquals(5f, stars.getRating(), 0f);
        stars.setRating(0);
        detail.findViewById(R.id.btn_maintain_confirm).performClick();
        assertEquals("请在维保建议页对此次维保进行评分！", ShadowToast.getTextOfLatestToast());
        stars.setRating(3);
        ((EditText) detail.findViewById(R.id.saferNot)).setText("底坑需再清理");
        detail.findViewById(R.id.btn_maintain_confirm).performClick();
        confirm("是否确认维保？");
        Host.until(detail::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());

        // Both confirmation paths end on dw05 with status 10; this one also stores the rating 3
        // and the typed note.
        JSONObject work = api("getDailyWork&id=dw05").getJSONObject("dailyWork");
        assertEquals(10, work.getInt("status"));
        assertEquals(3, work.getInt("evalScore"));
        assertEquals("底坑需再清理", work.getString("saferNote"));
    }

    /** The 1101 message opens the confirmation form with the checklist; confirming closes it. */
    @Test
    public void confirmMaintenanceFromTheMessage() throws Exception {
        login();
        main.findViewById(R.id.rbMe).performClick();
        // The Me tab's views exist only after the tap, so the message entry is looked up once it
        // is there.
        Host.until(() -> main.findViewById(R.id.ll_me_message) != null);
        Activity messages = open(main, R.id.ll_me_message);
        row(messages, "维保待确认").performClick();
        // The condition only peeks at the started intent, leaving it for Host.next() to take.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity form = Host.next();
        assertEquals(SaferMaintainComfirm.class, form.getClass());
        Host.until(() -> Host.texts(form).contains("机房、滑轮间环境"));
        assertTrue(Host.texts(form).contains("西湖花园1号楼2号梯"));

        ((EditText) form.findViewById(R.id.safer_note)).setText("按时完成");
        form.findViewById(R.id.confired_maintain).performClick();
        Host.until(form::isFinishing);
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        JSONObject work = api("getDailyWork&id=dw05").getJSONObject("dailyWork");
        assertEquals(10, work.getInt("status"));
        assertEquals("按时完成", work.getString("saferNote"));
    }

    /** Reply to an unreplied complaint; an empty reply is refused; the reply shows under 已回复. */
    @Test
    public void replyToComplaint() throws Exception {
        task();
        Activity list = open(main, R.id.btn_look_complain_list);
        // a tap on the other tab and straight back, while that tab loads, shows this tab again
        ViewPager pages = list.findViewById(R.id.vp_page_viewpager);
        // Switching to tab 1 and straight back to 0, before tab 1 has loaded, must still leave tab
        // 0 showing its rows.
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        Host.until(() -> row(list, "电梯经常停运，影响出行") != null);
        row(list, "电梯经常停运，影响出行").findViewById(R.id.btn_complain_reply).performClick();
        Activity detail = Host.next();
        assertEquals(LiftSosComplainDetailActivity.class, detail.getClass());
        Host.until(() -> detail.findViewById(R.id.btn_ok).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入回复/处理内容", ShadowToast.getTextOfLatestToast());
        ((EditText) detail.findViewById(R.id.edit_deal_content)).setText("已联系维保单位检修");
        detail.findViewById(R.id.btn_ok).performClick();
        confirm("您确认要回复吗？");
        Host.until(detail::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        Activity again = open(main, R.id.btn_look_complain_list);
        // The reply moves the complaint to the replied tab, whose count becomes 2.
        Host.until(() -> "已回复(2)".equals(tab(again, 1)));
        ((ViewPager) again.findViewById(R.id.vp_page_viewpager)).setCurrentItem(1);
        Host.until(() -> row(again, "已联系维保单位检修") != null);
        // text() of a row joins all its texts, so the reply and the complaint it answers both
        // appear in it.
        assertTrue(text(row(again, "已联系维保单位检修")).contains("电梯经常停运，影响出行"));
    }

    // ---------------------------------------------------------------- helpers

    /** Signs in as the safety officer and opens the Task tab, waiting for its counters. */
    private void task() {
        // The Task tab's condition needs the refresh layout present, its refresh over and the
        // complaint label carrying its count in brackets.
        login();
        main.findViewById(R.id.rbNotice).performClick();
        Host.until(() -> main.findViewById(R.id.srl_safer) != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.srl_safer)).isRefreshing()
                && text(main.findViewById(R.id.btn_look_complain_list)).contains("("));
    }

    /** Starts the app as a user does (the catalogue lands in LiftDB) and signs in as the safety officer. */
    private void login() {
        Host.launch();
        // Stores the screen that sign-in returns in main for the other helpers.
        main = Host.login("safer", "123456");
    }

    /** Taps a view and opens the screen it starts, waiting for that screen's loads to finish. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity a = Host.next();
        // Fails here when the tap started nothing.
        assertNotNull(a);
        Host.until(() -> !Host.refreshing(a));
        // Gives replies that arrive after the refresh indicator stops time to reach the screen.
        Host.run(200);
        return a;
    }

    /** The row of any list on the screen whose texts contain the given text, scrolled into view. */
    private static View row(Activity a, String wanted) {
        Host.run(100);
        // Visits every visible RecyclerView in depth-first order and scrolls each through all its
        // positions, so off-screen rows are found too; each position costs a Host.run(50), so long
        // lists are slow.
        for (RecyclerView rv : lists(a.getWindow().getDecorView(), new ArrayList<RecyclerView>())) {
            int n = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            for (int i = 0; i < n; i++) {
                rv.scrollToPosition(i);
                Host.run(50);
                for (int c = 0; c < rv.getChildCount(); c++) {
                    // All attached children are checked after each scroll, so a match can come
                    // before the scroll reaches its own position; with no match anywhere the
                    // method returns null.
                    if (text(rv.getChildAt(c)).contains(wanted)) {
                        return rv.getChildAt(c);
                    }
                }
            }
        }
        return null;
    }

    /** The rows the list of a CommonListActivity holds. */
    private static int rows(Activity a) {
        return rows(a, R.id.rv_morenews);
    }

    private static int rows(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Counts the adapter's data list rather than its item count; an adapter that is not a
        // CommonAdapter fails the cast.
        return rv.getAdapter() == null || rv.getVisibility() != View.VISIBLE ? 0
                : ((CommonAdapter) rv.getAdapter()).getDataList().size();
    }

    /**
     * Only a RecyclerView's own visibility is checked, so one inside a hidden parent is still
     * collected; the walk goes into every ViewGroup child.
     */
    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView && v.getVisibility() == View.VISIBLE) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * A TextView, EditText included, gives its own text; a ViewGroup gives its children's texts
     * each followed by '\n', so TextViews "A" and "B" give "A\nB\n"; any other view gives "".
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(text(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }

    private static String tab(Activity a, int i) {
        // A missing tab index makes getTabAt return null and this throw.
        return String.valueOf(((TabLayout) a.findViewById(R.id.tl_page_tablayout)).getTabAt(i).getText());
    }

    /** Checks the latest dialog's message and presses its positive button. */
    private static void confirm(String message) {
        // Takes the most recent dialog Robolectric recorded, so it must be the one the caller's
        // tap just showed; an older one fails the isShowing or message check.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, text(d.findViewById(android.R.id.message)));
        // Handles both the support and the framework AlertDialog; any other dialog class fails the
        // cast.
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Gives the request started by the positive button time to go out before the caller waits
        // on its result.
        Host.run(100);
    }

    private static JSONObject urgent(String id) throws Exception {
        return api("getUrgentWork&id=" + id).getJSONObject("urgentWork");
    }

    /** Reads the server state through a plain request to the lift API. */
    private static JSONObject api(String action) throws Exception {
        // The action is appended as it is, so callers join their extra parameters with '&' and
        // nothing is URL-encoded.
        URL url = new URL(Host.server().baseUrl() + "/mam/api/lift/interface.jsp?action=" + action);
        try (InputStream in = url.openStream()) {
            // Reads the whole body as UTF-8 so stored texts compare equal to the Java strings in
            // the tests.
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
