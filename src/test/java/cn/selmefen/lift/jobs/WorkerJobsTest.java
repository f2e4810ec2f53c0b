/*
 * Drives the seeded worker's jobs, and a few of the safety officer's, end to end under
 * Robolectric, then reads the server's stored state back with api() and get(). Each test signs in,
 * mostly through taskTab(), taps from the dashboard with tap() or click(), finds rows by their
 * text with row(), and answers dialogs with confirm(). A test that must pause and resume a screen
 * gets it through openNext(), which builds the started activity itself and returns its controller.
 * There is no shared field: main is passed from helper to helper, and Host.fresh() runs before
 * each test.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.CommonPageActivity;
import cn.selmefen.lift.act.common.ElevatorLocationActivity;
import cn.selmefen.lift.act.common.HelpDetailActivity;
import cn.selmefen.lift.act.common.LiftSosComplainDetailActivity;
import cn.selmefen.lift.act.common.LiftSosListActivity;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.common.SuperviseDetailActivity;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.PicViewAct;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.jpush.NotifacationAct;

/** The seeded worker (李师傅, lifts L01-L04): his jobs but the maintenance run of MaintenanceRunJobTest. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {

    @Before
    public void setUp() {
        // Every count asserted below, such as three open repairs and four maintenance jobs, is
        // that of the data present after this call.
        Host.fresh();
    }

    /** Each statistics entry of the dashboard opens its report, computed from the stored data. */
    @Test
    public void reportsOpenFromTheDashboard() throws Exception {
        Activity main = taskTab();
        // entries, titles and headings are parallel arrays of seven, read with the same index i.
        int[] entries = {R.id.device_work_statistics, R.id.device_01, R.id.device_02, R.id.device_03,
                R.id.device_04, R.id.device_05, R.id.device_06};
        String[] titles = {"工作数据", "急修率", "维保率", "急修逾期", "维保逾期", "求救统计", "投诉统计"};
        String[] headings = {"<h2>工作数据</h2>", "<h2>急修统计（按电梯）</h2>", "<h2>维保统计（按电梯）</h2>",
                "<h2>急修逾期（按电梯）</h2>", "<h2>维保逾期（按电梯）</h2>", "<h2>求救统计（按电梯）</h2>",
                "<h2>投诉统计（按电梯）</h2>"};
        for (int i = 0; i < entries.length; i++) {
            Activity web = tap(main, entries[i]);
            assertEquals(MyWebView.class, web.getClass());
            assertEquals(titles[i], text(web, R.id.tv_toolbar_text));
            String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
            // The report URL must point at the test server and carry the worker's memberId=wrk1.
            assertTrue(url, url.startsWith(Host.server().baseUrl()) && url.contains("memberId=wrk1"));
            // Fetches the report again with a plain request, so its HTML is checked as the server
            // returns it, apart from the WebView.
            String page = get(url);
            assertTrue(titles[i] + ": " + page, page.contains(headings[i]));
            // the worker's own lifts, and only those
            assertTrue(page, page.contains(i == 0 ? "李师傅" : "33101060000000000004"));
            assertFalse(page, page.contains("33101060000000000005"));
            // Closes each report so the next tap starts from the dashboard.
            web.finish();
        }
    }

    /** The SOS list, replying to a request, and the pushed request's detail with the lift on the map. */
    @Test
    public void sosRequestIsHandledAndLocated() throws Exception {
        Activity main = taskTab();
        // The SOS button's label ends with the open count, 1 in the starting data.
        assertTrue(text(main, R.id.btn_look_sos_list).endsWith("(1)"));
        Activity list = tap(main, R.id.btn_look_sos_list);
        assertEquals(LiftSosListActivity.class, list.getClass());
        Host.until(() -> Host.texts(list).contains("未处理(1)") && Host.texts(list).contains("已处理(1)")
                && row(list, "张先生") != null);
        // once the opening loads have landed, a tap on the other tab and straight back, while that
        // tab loads, shows this tab again
        Host.run(500);
        ViewPager pages = list.findViewById(R.id.vp_page_viewpager);
        // The first page's list is taken before the tab switch, so the same instance is checked
        // after switching back.
        RecyclerView unhandled = pages.getChildAt(0).findViewById(R.id.rv_morenews);
        pages.setCurrentItem(1);
        pages.setCurrentItem(0);
        Host.until(() -> unhandled.getAdapter().getItemCount() > 0 && row(list, "张先生") != null);
        Activity reply = click(row(list, "张先生"), R.id.btn_sos_reply);
        assertEquals(LiftSosComplainDetailActivity.class, reply.getClass());
        Host.until(() -> Host.texts(reply).contains("33101060000000000001"));
        // dealStatus is a labelled field whose value sits in its child tv_element_content.
        assertEquals("未处理", text(reply.findViewById(R.id.dealStatus), R.id.tv_element_content));
        reply.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入回复/处理内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.edit_deal_content)).setText("已到场，救出被困人员");
        reply.findViewById(R.id.btn_ok).performClick();
        confirm("您确认要回复吗？");
        Host.until(reply::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        JsonObject sos = api("lift", "getSos&id=sos01").getAsJsonObject("sos");
        // The reply sets the stored SOS to status 1 and records wrk1 as the one who dealt with it.
        assertEquals(1, sos.get("status").getAsInt());
        assertEquals("wrk1", sos.get("dealUserid").getAsString());

        list.finish();
        Activity again = tap(main, R.id.btn_look_sos_list);
        // The condition needs the handled count at 2 and no text beginning with 未处理( at all, so
        // the reopened list has reloaded since the reply.
        Host.until(() -> Host.texts(again).contains("已处理(2)") && !Host.texts(again).contains("未处理("));
        ((ViewPager) again.findViewById(R.id.vp_page_viewpager)).setCurrentItem(1);
        Host.until(() -> row(again, "已到场，救出被困人员") != null);
        assertEquals("李师傅", text(row(again, "已到场，救出被困人员").findViewById(R.id.dealUsername), R.id.tv_element_content));

        // the push of that request (message ms07) opens its detail; its coordinates open the map
        assertEquals(NotifacationAct.class, Host.push("ms07").getClass());
        // Host.push() gives back NotifacationAct, which starts the detail taken here.
        Activity help = Host.next();
        assertEquals(HelpDetailActivity.class, help.getClass());
        Host.until(() -> Host.texts(help).contains("西湖花园1号楼1号梯"));
        assertTrue(Host.texts(help).contains("已处理"));
        assertEquals("已到场，救出被困人员", text(help, R.id.fl_help_deal_remark));
        // A handled request shows no deal button.
        assertEquals(View.GONE, help.findViewById(R.id.btn_help_sos_deal).getVisibility());
        Activity map = tap(help, R.id.fl_help_loaction);
        assertEquals(ElevatorLocationActivity.class, map.getClass());
        MapView mapView = map.findViewById(R.id.map);
        Host.until(() -> mapView.getMap().getMarkers().size() == 1);
        LatLng at = mapView.getMap().getMarkers().get(0).getPosition();
        // The map's only marker must sit at the stored coordinates to within 1e-9 degrees.
        assertEquals(30.2745, at.latitude, 1e-9);
        assertEquals(120.1548, at.longitude, 1e-9);
    }

    /** The pushed request's lift and map taps wait until its detail has loaded. */
    @Test
    public void helpDetailTapsWaitForItsLoad() throws Exception {
        taskTab();
        // The latch holds every getSos request in the interceptor until the finally block counts
        // it down, or for at most 10 seconds.
        CountDownLatch held = new CountDownLatch(1);
        Interceptor slow = chain -> {
            try {
                if (chain.request().urlString().contains("action=getSos&")) {
                    held.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // An interrupted wait restores the thread's interrupt flag and lets the request go
                // on.
                Thread.currentThread().interrupt();
            }
            return chain.proceed(chain.request());
        };
        // Adds the interceptor to Host.client(), the client the getSos request is expected to pass
        // through; finally removes it, so a failing assertion leaves no delay behind.
        Host.client().interceptors().add(slow);
        Activity help;
        try {
            Host.push("ms07");
            help = Host.next();
            help.findViewById(R.id.fl_help_loaction).performClick();
            help.findViewById(R.id.iv_toolbar_btn).performClick();
            Host.run(200);
            // Neither tap may start a screen while the detail's load is held; the next started
            // intent must be null.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            // Counting down before the interceptor is removed lets the held request finish, so the
            // detail then loads.
            held.countDown();
            Host.client().interceptors().remove(slow);
        }
        Host.until(() -> Host.texts(help).contains("西湖花园1号楼1号梯"));
        // Once loaded, the same toolbar tap opens the lift's detail.
        assertEquals(LiftDetailAct.class, tap(help, R.id.iv_toolbar_btn).getClass());
    }

    /** The urge requests the worker received, waiting and finished, and one's detail. */
    @Test
    public void receivedUrgeRequestsAreListed() throws Exception {
        Activity main = taskTab();
        Activity repairs = tap(main, R.id.ll_urge_repair);
        assertEquals("待急修催办", text(repairs, R.id.tv_toolbar_text));
        Host.until(() -> row(repairs, "西湖花园3号楼1号梯 急修催办") != null);
        View urge = row(repairs, "西湖花园3号楼1号梯 急修催办");
        // The row's parent is the list, which holds just this one waiting repair urge.
        assertEquals(1, ((RecyclerView) urge.getParent()).getAdapter().getItemCount());
        assertEquals("完成急修", text(urge, R.id.daiweibao_quxiao));
        Activity detail = click(urge, R.id.spv_detail);
        assertEquals(SuperviseDetailActivity.class, detail.getClass());
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("刘主管") && shown.contains("李师傅")
                && shown.contains("西湖花园3号楼1号梯 急修催办"));
        // The received urge's detail shows the worker no OK button.
        assertEquals(View.GONE, detail.findViewById(R.id.btn_supervisedetail_ok).getVisibility());

        Activity maintains = tap(main, R.id.ll_urge_maintain);
        assertEquals("待维保催办", text(maintains, R.id.tv_toolbar_text));
        Host.until(() -> row(maintains, "西湖花园3号楼1号梯 维保催办") != null);
        assertEquals("办理维保", text(row(maintains, "西湖花园3号楼1号梯 维保催办"), R.id.daiweibao_quxiao));

        Activity finished = tap(main, R.id.ll_urge_completed);
        assertEquals(CommonPageActivity.class, finished.getClass());
        Host.until(() -> Host.texts(finished).contains("已完成急修(1)") && Host.texts(finished).contains("已完成维保(1)")
                && row(finished, "西湖花园1号楼1号梯 急修催办") != null);

        // ten more urged repairs: eleven rows in two pages, the second added once
        for (int i = 0; i < 10; i++) {
            // Each call reports a repair for L01 as saf1 with a note from paging0 to paging9, ten
            // new repairs for the worker.
            api("lift", "addUrgentWork&memberId=saf1&deviceId=L01&faultReplaceNote=paging" + i);
        }
        // The worker's messages carry the new repairs' ids in dataId; each one whose text holds
        // "paging" is urged with workType=1. The limit of 50 assumes all ten messages are among
        // the first 50.
        for (JsonElement m : api("common", "getMemberMsgList&memberId=wrk1&start=0&limit=50").getAsJsonArray("datalist")) {
            if (m.getAsJsonObject().get("content").getAsString().contains("paging")) {
                api("lift", "addWorkSpv&memberId=saf1&workType=1&workId=" + m.getAsJsonObject().get("dataId").getAsString());
            }
        }
        RecyclerView urged = tap(main, R.id.ll_urge_repair).findViewById(R.id.rv_morenews);
        Host.until(() -> urged.getAdapter() != null && urged.getAdapter().getItemCount() == 11);
        urged.smoothScrollToPosition(10);
        // The adapter's noMoreData flag must be set after the scroll to the last row brings in the
        // second page.
        Host.until(() -> ((CommonAdapter) urged.getAdapter()).noMoreData);
        Host.run(500);
        // Still 11 after a further Host.run(500), so the second page was not appended twice, which
        // would give 12 or more.
        assertEquals(11, urged.getAdapter().getItemCount());
    }

    /** An urge finished meanwhile is not cancelled, from the list or from its detail; the reason shows. */
    @Test
    public void finishedUrgeIsNotCancelled() throws Exception {
        // Signs in as the safety officer, who can cancel urges; taskTab() is not used since it
        // waits on the worker's dashboard.
        Activity main = Host.login("safer", "123456");
        main.findViewById(R.id.rbNotice).performClick();
        Host.until(() -> main.findViewById(R.id.srl_safer) != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.srl_safer)).isRefreshing()
                && text(main, R.id.btn_look_complain_list).contains("("));
        Activity list = tap(main, R.id.ll_urge_repair);
        Host.until(() -> row(list, "西湖花园3号楼1号梯 急修催办") != null);
        // Marks the urge sp02 finished on the server after the list has loaded, so the row still
        // offers its cancel button.
        api("lift", "updateWorkSpv&id=sp02&status=1");
        View urge = row(list, "西湖花园3号楼1号梯 急修催办");
        urge.findViewById(R.id.daiweibao_quxiao).performClick();
        Host.until(() -> "该催办已完成，无法取消".equals(ShadowToast.getTextOfLatestToast()));

        Activity detail = click(urge, R.id.spv_detail);
        assertEquals(SuperviseDetailActivity.class, detail.getClass());
        // Clears the earlier toast so the wait below is met only by a new one from the detail.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_supervisedetail_ok).performClick();
        confirm("确认取消催办？");
        Host.until(() -> "该催办已完成，无法取消".equals(ShadowToast.getTextOfLatestToast()));
        // The refused cancel leaves the detail open.
        assertFalse(detail.isFinishing());
    }

    /** Repairs waiting for confirmation and finished ones, each with its read-only detail. */
    @Test
    public void repairHistoryShowsDetails() {
        Activity main = taskTab();
        Activity waiting = tap(main, R.id.ll_maintain_confirmrepair);
        assertEquals("待确认急修", text(waiting, R.id.tv_toolbar_text));
        Host.until(() -> row(waiting, "西湖花园2号楼1号梯") != null);
        View uw04 = row(waiting, "西湖花园2号楼1号梯");
        assertTrue(Host.texts(waiting).contains("报修人员：刘主管"));
        Activity detail = click(uw04, R.id.tv_repairdetailelement_repairdetail);
        assertEquals(RepairDetailAct.class, detail.getClass());
        Host.until(() -> text(detail, R.id.procMethodNote).equals("更换门机皮带并调整门机"));
        assertEquals("门机皮带1条", text(detail, R.id.partsReplaceNote));
        // A repair waiting for confirmation is read-only to the worker: its fields are disabled
        // and the done button is gone.
        assertFalse(detail.findViewById(R.id.procMethodNote).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.btn_repairdetail_done).getVisibility());

        Activity done = tap(main, R.id.ll_maintain_repaired);
        assertEquals("已完成急修", text(done, R.id.tv_toolbar_text));
        Host.until(() -> row(done, "西湖花园1号楼1号梯") != null);
        // The finished list leaves out the repair still waiting for confirmation.
        assertFalse(Host.texts(done).contains("西湖花园2号楼1号梯"));
        Activity finished = click(row(done, "西湖花园1号楼1号梯"), R.id.tv_repairdetailelement_repairdetail);
        Host.until(() -> text(finished, R.id.faultReplaceNote).equals("困人故障"));
        // A finished repair shows its score area with the rating 4 stored for it.
        assertEquals(View.VISIBLE, finished.findViewById(R.id.scoreArea).getVisibility());
        assertEquals(4f, ((RatingBar) finished.findViewById(R.id.scoreRatingBar)).getRating(), 0f);
    }

    /** The finished maintenance list and a record: its checklist, notes, score and photos. */
    @Test
    public void maintenanceRecordShowsItemsAndPictures() {
        Host.launch(); // the first start downloads the checklist catalogue
        Activity main = taskTab();
        Activity waiting = tap(main, R.id.ll_maintain_unconfirm);
        assertEquals("待确认维保", text(waiting, R.id.tv_toolbar_text));
        Host.until(() -> row(waiting, "西湖花园1号楼2号梯") != null);
        waiting.finish();

        Activity done = tap(main, R.id.ll_maintain_maintained);
        assertEquals("已完成维保", text(done, R.id.tv_toolbar_text));
        Host.until(() -> row(done, "西湖花园1号楼1号梯") != null);
        View dw06 = row(done, "西湖花园1号楼1号梯");
        // The finished maintenance list holds three records.
        assertEquals(3, ((RecyclerView) dw06.getParent()).getAdapter().getItemCount());
        dw06.findViewById(R.id.tv_maintaindetailelement_maintaindetail).performClick();
        // Keeps the record's controller so the test can pause it while the photo viewer is in
        // front and resume it after.
        ActivityController<?> record = openNext();
        Activity shown = record.get();
        assertEquals(MaintainCompleted.class, shown.getClass());
        RecyclerView items = shown.findViewById(R.id.dailylistone);
        // Six is the whole checklist; more than two attached children means items are laid out and
        // can be read.
        Host.until(() -> items.getAdapter().getItemCount() == 6 && items.getChildCount() > 2);
        // Only laid-out children are checked: 曳引机 must carry the no_seletor mark and every other
        // item yes_seletor, with the item's name as the failure message.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            int mark = shadowOf(((ImageView) item.findViewById(R.id.no)).getDrawable()).getCreatedFromResId();
            boolean engine = text(item, R.id.pair_item_name).equals("曳引机");
            assertEquals(text(item, R.id.pair_item_name), engine ? R.drawable.no_seletor : R.drawable.yes_seletor, mark);
        }
        Host.until(() -> text(shown, R.id.resultNote).equals("曳引机有轻微异响，已调整"));
        assertEquals("维保到位", text(shown, R.id.saferNot));
        assertEquals(5f, ((RatingBar) shown.findViewById(R.id.scoreRatingBar)).getRating(), 0f);
        GridView photos = shown.findViewById(R.id.gridView1);
        Host.until(() -> photos.getAdapter().getCount() == 1 && photos.getChildCount() == 1);
        // Tapping the only photo opens the picture viewer at 1/1.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        // The record is paused by hand because its controller, not Host, drives its lifecycle
        // here.
        record.pause();
        Activity pics = Host.next();
        assertEquals(PicViewAct.class, pics.getClass());
        assertEquals("1/1", text(pics, R.id.tv_pic_index));
        pics.finish();
        // back on the record, which reloads: the checklist still holds each item once
        record.resume();
        Host.run(1000);
        // A reload that appended to the checklist instead of replacing it would give 12 here.
        assertEquals(6, items.getAdapter().getItemCount());

        // the finished list, left and come back to, reloads with one divider between its rows
        main.findViewById(R.id.ll_maintain_maintained).performClick();
        ActivityController<?> list = openNext();
        RecyclerView rows = list.get().findViewById(R.id.rv_morenews);
        Host.until(() -> rows.getAdapter() != null);
        // The pause and resume make the list reload; the reload must not add another divider, so
        // exactly one decoration remains.
        list.pause().resume();
        SwipeRefreshLayout srl = list.get().findViewById(R.id.srl_morenews);
        Host.until(() -> !srl.isRefreshing());
        assertEquals(1, rows.getItemDecorationCount());
    }

    /** Every dashboard counter equals the list its tile opens. */
    @Test
    public void dashboardCountersMatchTheirLists() {
        // Each counter is read before its tile is tapped; rows() and tabsShow() finish the screen
        // they are given, so the dashboard is in front for the next tap.
        Activity main = taskTab();
        // 催办: waiting repair / maintenance urges, finished urges
        assertEquals(count(main, R.id.tv_maintain_urgerepairnum), rows(tap(main, R.id.ll_urge_repair)));
        assertEquals(count(main, R.id.tv_maintain_urgemaintainnum), rows(tap(main, R.id.ll_urge_maintain)));
        // The finished-urge counter equals the sum of the repair and maintenance tab counts.
        tabsShow(count(main, R.id.tv_maintain_completed), tap(main, R.id.ll_urge_completed), 0, 1);
        // 急修: open (the overdue tab is a part of it), waiting for confirmation, finished
        tabsShow(count(main, R.id.tv_maintain_berepairednum), tap(main, R.id.ll_maintain_berepaired), 0);
        assertEquals(count(main, R.id.tv_maintain_confirmrepairnum), rows(tap(main, R.id.ll_maintain_confirmrepair)));
        assertEquals(count(main, R.id.tv_maintain_repairednum), rows(tap(main, R.id.ll_maintain_repaired)));
        // 维保: today + tomorrow + overdue, waiting for confirmation, finished
        tabsShow(count(main, R.id.tv_maintain_tomorrownum), tap(main, R.id.ll_maintain_tomorrow), 0, 1, 2);
        assertEquals(count(main, R.id.tv_maintain_unconfirmnum), rows(tap(main, R.id.ll_maintain_unconfirm)));
        assertEquals(count(main, R.id.tv_maintain_maintainednum), rows(tap(main, R.id.ll_maintain_maintained)));
        // Pins two counters to the starting data so the checks above cannot pass with everything
        // empty.
        assertEquals(3, count(main, R.id.tv_maintain_berepairednum));
        assertEquals(4, count(main, R.id.tv_maintain_tomorrownum));
    }

    /** The worker completes an open repair; it moves on and the safety officer is told. */
    @Test
    public void workerCompletesUrgentRepair() throws Exception {
        Activity main = taskTab();
        main.findViewById(R.id.ll_maintain_berepaired).performClick();
        // Built through openNext() so the list can be paused while the detail is in front and
        // resumed later.
        ActivityController<?> pageCtl = openNext();
        Activity page = pageCtl.get();
        assertEquals("待急修", text(page, R.id.tv_toolbar_text));
        // Open repairs number 3, one of them overdue.
        Host.until(() -> Host.texts(page).contains("待急修(3)") && Host.texts(page).contains("超期(1)")
                && row(page, "西湖花园1号楼1号梯") != null);
        row(page, "西湖花园1号楼1号梯").findViewById(R.id.tv_repairdetailelement_repaircomplete).performClick();
        pageCtl.pause();
        // opened while the server cannot be reached: the device button has no lift yet, and the
        // detail comes when the screen is back in front
        int toasts = ShadowToast.shownToastCount();
        Host.offline(true);
        ActivityController<?> detailCtl = openNext();
        Activity detail = detailCtl.get();
        assertEquals(RepairDetailAct.class, detail.getClass());
        Host.until(() -> ShadowToast.shownToastCount() > toasts);
        Host.offline(false);
        detail.findViewById(R.id.iv_toolbar_btn).performClick();
        // With no lift loaded yet, the toolbar tap starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Pausing and resuming with the server reachable again makes the detail load.
        detailCtl.pause().resume();
        Host.until(() -> text(detail, R.id.faultReplaceNote).equals("电梯运行中异响，轿厢抖动"));
        // The fault description cannot be edited; the worker fills in method, parts and assistant.
        assertFalse(detail.findViewById(R.id.faultReplaceNote).isEnabled());
        assertEquals("完成急修", text(detail, R.id.btn_repairdetail_done));
        ((EditText) detail.findViewById(R.id.procMethodNote)).setText("调整导靴 & 紧固轿厢螺栓");
        ((EditText) detail.findViewById(R.id.partsReplaceNote)).setText("导靴衬2只");
        ((EditText) detail.findViewById(R.id.maintenerrAssistName)).setText("赵师傅");
        // a call to the reporter and back keeps what was typed
        TextView phone = detail.findViewById(R.id.saferMobile).findViewById(R.id.tv_workdetail_content);
        ((Spanned) phone.getText()).getSpans(0, phone.getText().length(), ClickableSpan.class)[0].onClick(phone);
        // The phone number's clickable span starts a dial intent; the pause and resume after it
        // stand for leaving the app for the call.
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        detailCtl.pause().resume();
        Host.run(500);
        // The parts note typed before the call is still there after the pause and resume.
        assertEquals("导靴衬2只", text(detail, R.id.partsReplaceNote));
        detail.findViewById(R.id.btn_repairdetail_done).performClick();
        confirm("确认完成急修？");
        Host.until(detail::isFinishing);

        JsonObject uw01 = api("lift", "getUrgentWork&id=uw01").getAsJsonObject("urgentWork");
        // Completing sets uw01 to status 1 and stores the three typed fields exactly, " & "
        // included.
        assertEquals(1, uw01.get("status").getAsInt());
        assertEquals("调整导靴 & 紧固轿厢螺栓", uw01.get("procMethodNote").getAsString());
        assertEquals("导靴衬2只", uw01.get("partsReplaceNote").getAsString());
        assertEquals("赵师傅", uw01.get("maintenerrAssistName").getAsString());
        // told is OR-ed over all the officer's messages, so one of type 1103 with dataId uw01 is
        // enough.
        boolean told = false;
        for (JsonElement m : api("common", "getMemberMsgList&memberId=saf1&start=0&limit=100").getAsJsonArray("dataList")) {
            JsonObject msg = m.getAsJsonObject();
            told |= msg.get("type").getAsInt() == 1103 && msg.get("dataId").getAsString().equals("uw01");
        }
        assertTrue("no 1103 message to the safety officer", told);

        // back on the list, which refreshes; the repair now waits for confirmation
        pageCtl.resume();
        Host.await(() -> Host.texts(page).contains("待急修(2)"), 5000);
        // Repeats the wait's condition with the page's texts as the failure message.
        assertTrue(Host.texts(page), Host.texts(page).contains("待急修(2)"));
        Activity waiting = tap(main, R.id.ll_maintain_confirmrepair);
        Host.until(() -> row(waiting, "西湖花园1号楼1号梯") != null);
        // The completed repair now waits beside the one already waiting, two rows in all.
        assertEquals(2, rows(waiting));
    }

    /** A row of the overdue tab opens its own lift. */
    @Test
    public void overdueRepairRowOpensItsLift() {
        Activity main = taskTab();
        Activity page = tap(main, R.id.ll_maintain_berepaired);
        // Counts and loading must both be done before the switch, so the overdue tab has its row.
        Host.until(() -> Host.texts(page).contains("超期(1)") && !Host.refreshing(page));
        ViewPager pager = page.findViewById(R.id.vp_page_viewpager);
        // Switching without animation leaves the pager at its final scroll position for shown().
        pager.setCurrentItem(1, false);
        Host.run(300);
        RecyclerView overdue = shown(pager).findViewById(R.id.rv_page);
        overdue.getChildAt(0).performClick();
        Activity lift = Host.next();
        assertEquals(LiftDetailAct.class, lift.getClass());
        // The overdue row must open lift L02, passed as the id extra.
        assertEquals("L02", lift.getIntent().getStringExtra("id"));
    }

    /** An open-repair tab that loaded empty shows the repair reported since once the screen is back. */
    @Test
    public void emptyRepairTabShowsNewRepairOnReturn() throws Exception {
        // worker4 has no open repairs at the start, so the tab loads empty.
        Activity main = Host.login("worker4", "123456");
        main.findViewById(R.id.rbNotice).performClick();
        Host.until(() -> main.findViewById(R.id.srl_maintenworker) != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.srl_maintenworker)).isRefreshing()
                && text(main, R.id.btn_look_sos_list).contains("("));
        main.findViewById(R.id.ll_maintain_berepaired).performClick();
        ActivityController<?> pageCtl = openNext();
        Activity page = pageCtl.get();
        Host.until(() -> Host.texts(page).contains("待急修(0)") && !Host.refreshing(page));
        // A repair for L08 reported by saf2 after the empty load must show after the pause and
        // resume.
        api("lift", "addUrgentWork&memberId=saf2&deviceId=L08&faultReplaceNote=door");
        pageCtl.pause();
        pageCtl.resume();
        Host.until(() -> row(page, "湖滨大厦B座货梯") != null);
    }

    // ------------------------------------------------------------------ helpers

    /** Signs the worker in and opens the Task tab with its counters loaded. */
    private static Activity taskTab() {
        Activity main = Host.login("worker", "123456");
        main.findViewById(R.id.rbNotice).performClick();
        Host.until(() -> main.findViewById(R.id.srl_maintenworker) != null);
        SwipeRefreshLayout srl = main.findViewById(R.id.srl_maintenworker);
        // Returns only after the refresh ended and the SOS label carries its count, so counters
        // read right after are loaded.
        Host.until(() -> !srl.isRefreshing() && text(main, R.id.btn_look_sos_list).contains("("));
        return main;
    }

    /** The page a pager shows now. */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the pager's scrollX is the one in view; mid-scroll
            // none may match, and then this throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        Activity opened = Host.next();
        // Fails with "nothing opened" when the tap started no screen; click() below makes no such
        // check and may return null.
        assertNotNull("nothing opened", opened);
        return opened;
    }

    private static Activity click(View row, int id) {
        row.findViewById(id).performClick();
        return Host.next();
    }

    /** Opens the activity the app started last, keeping its controller for pause and resume. */
    private static ActivityController<?> openNext() {
        // Takes the intent off the queue of started activities, so Host.next() will not see it
        // again; with none started, intent is null and the next lines throw.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Builds the activity from the intent the app sent, so its extras reach it.
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .create().start().postCreate(null);
            // a device lays the screen out before a server's reply comes in; the host's clock lets
            // the reply in first, so the screen is laid out here before it resumes and asks
            View root = ctl.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            ctl.resume().visible();
            Host.run(100);
            return ctl;
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded ends the test with an IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int count(Activity a, int id) {
        // trim() lets padded counters parse; non-numeric text throws NumberFormatException.
        return Integer.parseInt(text(a, id).trim());
    }

    /** The row (a direct child of a list) that shows the text, or null. */
    private static View row(Activity a, String text) {
        // Collects every TextView whose text contains the wanted text, then climbs from each to
        // the child directly under a RecyclerView. A match outside any list, such as a toolbar
        // title, climbs to the root and is passed over. Nothing is scrolled, so only rows already
        // attached can be found.
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), text, found);
        for (View v : found) {
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.getParent() instanceof RecyclerView) {
                    return c;
                }
            }
        }
        return null;
    }

    private static void find(View v, String text, List<View> out) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /** The rows a CommonListActivity shows once loaded (0 when it shows its notice). */
    private static int rows(Activity list) {
        assertEquals(CommonListActivity.class, list.getClass());
        RecyclerView rv = list.findViewById(R.id.rv_morenews);
        SwipeRefreshLayout srl = list.findViewById(R.id.srl_morenews);
        Host.until(() -> !srl.isRefreshing());
        list.finish();
        // Counts the adapter's items when the list is visible and has an adapter, and 0 otherwise.
        return rv.getVisibility() == View.VISIBLE && rv.getAdapter() != null ? rv.getAdapter().getItemCount() : 0;
    }

    /** Waits for the counts a CommonPageActivity shows in the given tab titles to add up to the expected one. */
    private static void tabsShow(int expected, Activity page, int... tabs) {
        TabLayout tl = page.findViewById(R.id.tl_page_tablayout);
        Callable<Integer> sum = () -> {
            int n = 0;
            for (int t : tabs) {
                String title = String.valueOf(tl.getTabAt(t).getText());
                // The count is the number between the first '(' and the first ')', so the titles
                // 待维保(2) and 超期(1) add up to 3.
                n += Integer.parseInt(title.substring(title.indexOf('(') + 1, title.indexOf(')')));
            }
            return n;
        };
        // After the wait the sum is asserted once more; an exception from parsing a title comes
        // out as an AssertionError.
        Host.await(() -> sum.call() == expected, 5000);
        try {
            assertEquals(expected, (int) sum.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Finishes the page so the dashboard is in front for the next tap.
        page.finish();
    }

    /** Presses OK on the confirmation dialog showing the message. */
    private static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The message is looked up under android.R.id.content; a dialog of neither AlertDialog
        // class fails the cast.
        assertEquals(message, text(d.findViewById(android.R.id.content), android.R.id.message));
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Host.run(100);
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body a single token; an empty body gives "".
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** What the server holds, read through its own API. */
    private static JsonObject api(String part, String query) throws Exception {
        // part picks the API path, lift or common; query is appended without encoding, so its
        // '&'-joined parameters go as they are.
        return JsonParser.parseString(get(Host.server().baseUrl() + "/mam/api/" + part
                + "/interface.jsp?action=" + query)).getAsJsonObject();
    }
}
