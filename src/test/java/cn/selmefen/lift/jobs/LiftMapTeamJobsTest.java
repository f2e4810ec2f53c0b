/*
 * Robolectric tests drive the lift app's screens by logging in as one of several roles, tapping
 * views and checking the resulting text, map markers, popups, dialogs and toasts. Each test starts
 * from Host.fresh() in setUp, then chains Host.login, taps and Host.next to move from screen to
 * screen. The private helpers do the repeated steps: click checks Host.refreshing before tapping,
 * tab and listed search the lift detail's pager pages for a list holding given text, texts joins
 * visible text with '|', at picks a marker by latitude, and dial fires a link's first
 * ClickableSpan and checks the dial intent. Tests that need a failed request wrap the step in
 * Host.offline(true) and restore it in a finally block, so the rest of the test runs with the
 * network back.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.FindOrgActivity;
import cn.selmefen.lift.act.common.ItemizedOverlayActivity;
import cn.selmefen.lift.act.common.LiftStatusMapActivity;
import cn.selmefen.lift.act.common.OrgApplyActivity;
import cn.selmefen.lift.act.maintenmanager.LiftDeviceListAct;
import cn.selmefen.lift.act.safer.AddRepairActivity;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.locationchoose.WheelView;

/** The lift map, lift detail, joining a team and lifts by state. */
@RunWith(RobolectricTestRunner.class)
public class LiftMapTeamJobsTest {
    /**
     * Runs before every test, so each test begins from Host.fresh() and not from screens or data
     * left by an earlier test.
     */
    @Before
    public void setUp() {
        Host.fresh();
    }

    /** Markers of the supervisor's lifts in the area's outline; a marker's panel opens the lift. */
    @Test
    public void liftMapShowsAreaLiftsAndOpensTappedLift() {
        // The supervisor reaches the map from the Me tab; Host.next is then taken as the screen
        // that the last tap started.
        Activity main = Host.login("supervisor", "123456");
        click(main, R.id.rbMe);
        click(main, R.id.mapintent);
        Activity map = Host.next();
        assertEquals(ItemizedOverlayActivity.class, map.getClass());
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        // Markers and outline both come from loaded data, so ten markers and at least one polyline
        // must be present before the caption and the camera centre are checked.
        Host.until(() -> amap.getMarkers().size() == 10 && !amap.getPolylines().isEmpty());
        assertEquals("浙江省-杭州市-西湖区", text(map, R.id.cityTip));
        assertEquals(30.2741, amap.getCameraPosition().target.latitude, 1e-6);

        // at matches a marker within 1e-6 degrees, so 30.2590 picks exactly one of the ten; before
        // any tap its icon is green_location.
        Marker l06 = at(amap, 30.2590);
        assertEquals(R.mipmap.green_location, l06.getIcon().getResourceId());
        // The tap goes through the map's own click listener; it fills the bottom panel and changes
        // this marker's icon to green_pin, checked below.
        amap.getOnMarkerClickListener().onMarkerClick(l06);
        Host.until(() -> map.findViewById(R.id.bottomView1).getVisibility() == View.VISIBLE);
        assertEquals("注册代码：33101060000000000006", text(map, R.id.tv_regCode));
        assertEquals("电梯状态：正常", text(map, R.id.status));
        assertEquals("维保公司：杭州安达电梯维保有限公司", text(map, R.id.company));
        assertEquals("安装位置：湖滨大厦A座1号梯", text(map, R.id.address));
        assertEquals(R.mipmap.green_pin, l06.getIcon().getResourceId());

        // The detail button passes the lift id "L06" as the "id" extra.
        click(map, R.id.tap_detail);
        Activity detail = Host.next();
        assertEquals(LiftDetailAct.class, detail.getClass());
        assertEquals("L06", detail.getIntent().getStringExtra("id"));

        // The first back press only hides the panel; the map activity keeps running.
        map.onBackPressed();
        assertEquals(View.GONE, map.findViewById(R.id.bottomView1).getVisibility());
        assertFalse(map.isFinishing());

        // the company wheel: the second company of the area keeps only its lift, also when the map
        // is zoomed in on one building so that the other lifts lie off the screen
        amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(30.2590, 120.1630), 18, 0, 0)));
        // getLatestPopupWindow returns the popup opened by this tap; wheel index 1 is the second
        // company of the area.
        click(map, R.id.company_select);
        PopupWindow companies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        WheelView wheel = companies.getContentView().findViewById(R.id.companyView);
        wheel.setCurrentItem(1);
        companies.getContentView().findViewById(R.id.btn_pop_sure).performClick();
        // Although the camera sits at zoom 18 over one building, exactly one marker remains, the
        // company's lift at 30.2592.
        Host.until(() -> amap.getMarkers().size() == 1);
        assertEquals("杭州恒通电梯工程有限公司", text(map, R.id.tv_itemized_overlay_maintencompany));
        assertEquals(30.2592, amap.getMarkers().get(0).getPosition().latitude, 1e-6);
        amap.getOnMarkerClickListener().onMarkerClick(amap.getMarkers().get(0));
        Host.until(() -> map.findViewById(R.id.bottomView1).getVisibility() == View.VISIBLE);
        assertEquals("注册代码：33101060000000000007", text(map, R.id.tv_regCode));

        // the area wheel: province, city and district from the city data
        click(map, R.id.city_select);
        // The area popup must be showing before its three wheels are turned.
        PopupWindow areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(areas.isShowing());
        View areaView = areas.getContentView();
        // The polyline count is kept before the change, so the new area's outline is the first
        // polyline added after it, at index lines.
        int lines = amap.getPolylines().size();
        ((WheelView) areaView.findViewById(R.id.provinceView)).setCurrentItem(1);
        ((WheelView) areaView.findViewById(R.id.cityView)).setCurrentItem(1);
        ((WheelView) areaView.findViewById(R.id.districtView)).setCurrentItem(1);
        // Confirming must add an outline whose first point lies at 29.90, close the popup and
        // change the caption.
        areaView.findViewById(R.id.btn_myinfo_sure).performClick();
        Host.until(() -> amap.getPolylines().size() > lines);
        assertEquals(29.90, amap.getPolylines().get(lines).getPoints().get(0).latitude, 1e-6);
        assertFalse(areas.isShowing());
        assertEquals("浙江省-宁波市-江北区", text(map, R.id.cityTip));
    }

    /** When the map's company request fails, its loading dialog closes. */
    @Test
    public void liftMapWithoutNetworkClosesItsDialog() throws Exception {
        // The map is opened while offline, so its company request fails and the error toast
        // appears.
        Activity main = Host.login("supervisor", "123456");
        click(main, R.id.rbMe);
        // The finally block turns the network back on even when an assertion inside fails.
        Host.offline(true);
        try {
            click(main, R.id.mapintent);
            assertEquals(ItemizedOverlayActivity.class, Host.next().getClass());
            Host.until(() -> "无法连接服务器，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.offline(false);
        }
        // The latest dialog is the map's loading dialog; it must be closed once the request has
        // failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The safer's lift fills its four tabs from the server, dials, opens records and reports a fault. */
    @Test
    public void liftDetailFillsTabsAndAddsUrgentRepair() {
        // The safer reaches the lift list from the notice tab's wait_repair button.
        Activity main = Host.login("safer", "123456");
        click(main, R.id.rbNotice);
        click(main, R.id.wait_repair);
        Activity list = Host.next();
        assertEquals(LiftDeviceListAct.class, list.getClass());
        RecyclerView lifts = list.findViewById(R.id.rv_morenews);
        Host.until(() -> lifts.getChildCount() > 0);
        // open taps the first row, which is lift L01.
        Activity detail = open(lifts);
        assertEquals("L01", detail.getIntent().getStringExtra("id"));
        Host.until(() -> text(detail, R.id.reg_code).length() > 0);
        assertEquals("33101060000000000001", text(detail, R.id.reg_code));
        assertEquals("李师傅", text(detail, R.id.maintenerName));
        assertEquals("西湖花园物业管理有限公司", text(detail, R.id.useOrgName));
        // The safety officer's phone link must start a dial intent for the shown number.
        dial(detail.findViewById(R.id.saferMobile), "tel:13800000005");

        // Tab 1 holds one record, planned 15 days before today; tapping it starts
        // MaintainCompleted with work_id "dw06", read from the shadow application's started
        // intents.
        RecyclerView records = tab(detail, 1, "计划维保时间：" + day(-15), 1);
        records.getChildAt(0).performClick();
        Intent record = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MaintainCompleted.class.getName(), record.getComponent().getClassName());
        assertEquals("dw06", record.getStringExtra("work_id"));
        // Tab 2 holds two repairs; the first opens RepairDetailAct with id "uw01".
        RecyclerView repairs = tab(detail, 2, "报修时间：", 2);
        repairs.getChildAt(0).performClick();
        Activity repair = Host.next();
        assertEquals(RepairDetailAct.class, repair.getClass());
        assertEquals("uw01", repair.getIntent().getStringExtra("id"));
        // a full first page of the plan shows the load-more row after it
        tab(detail, 3, "计划维保时间：" + day(0), 11);

        // Submitting with an empty description only shows the prompt toast.
        click(detail, R.id.btn_add_repair);
        Activity add = Host.next();
        assertEquals(AddRepairActivity.class, add.getClass());
        click(add, R.id.btn_addrepair_submit);
        assertEquals("请输入故障描述", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.et_addrepair_content)).setText("厅门按钮失灵 & 无法召梯");
        // A filled description opens a confirm alert; its positive button sends the report, and
        // the screen then finishes.
        click(add, R.id.btn_addrepair_submit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(add::isFinishing);
        // Reopening L01 from the same list must show three repairs on tab 2, one more than before.
        tab(open(lifts), 2, "报修时间：", 3);
    }

    /** The second safer's twelve lifts; typed letters keep the last reply; the next page keeps the search. */
    @Test
    public void liftListSearchPagesWithItsText() throws Exception {
        // safer2 has twelve lifts, so the first page shows ten rows plus the footer.
        Activity main = Host.login("safer2", "123456");
        click(main, R.id.rbNotice);
        click(main, R.id.wait_repair);
        Activity list = Host.next();
        RecyclerView lifts = list.findViewById(R.id.rv_morenews);
        Host.until(() -> lifts.getAdapter() != null && lifts.getAdapter().getItemCount() == 11);  // ten and the footer
        EditText box = list.findViewById(R.id.et_liftdevicelist_serch);
        // Each appended letter starts a search, so two requests are in flight and only the last
        // reply may decide the rows.
        box.append("号");
        box.append("梯");   // each letter searches; the second goes out before the first reply
        // After the spinner stops, 300 more ms let a late reply to the first letter arrive; the
        // count must still match the second search.
        Host.until(() -> !((SwipeRefreshLayout) list.findViewById(R.id.srl_morenews)).isRefreshing());
        Host.run(300);
        assertEquals(11, lifts.getAdapter().getItemCount());  // ten of the eleven and the footer
        // Scrolling to position 10 reaches the footer; the item there must report view type 1
        // before the next page is checked.
        lifts.smoothScrollToPosition(10);
        Host.until(() -> lifts.getAdapter().getItemViewType(10) == 1);
        Host.run(300);
        // Had the next page dropped the search text, the unmatched lift would be added as well and
        // the count would change.
        assertEquals(11, lifts.getAdapter().getItemCount());  // 货梯 is not one of them
        Set<String> shown = new HashSet<>();
        // Each row is scrolled into view so its holder is bound before its install-position text
        // is read; eleven distinct texts mean no row repeats across the two pages.
        for (int i = 0; i < 11; i++) {
            lifts.scrollToPosition(i);
            Host.run(50);
            shown.add(text(lifts.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.installPosition), R.id.iv_workelement_content));
        }
        assertEquals(11, shown.size());
        assertTrue(shown.contains("安装位置：湖滨公寓7号楼1号梯"));
        // Exactly one item decoration remains after the searches and the page load.
        assertEquals(1, lifts.getItemDecorationCount());

        // a pull without a network stops its spinner
        SwipeRefreshLayout srl = list.findViewById(R.id.srl_morenews);
        // A pull made while offline must end with the toast and a stopped spinner.
        Host.offline(true);
        try {
            Host.pull(srl);
            Host.until(() -> "无法连接服务器，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.offline(false);
        }
        assertFalse(srl.isRefreshing());
    }

    /** Tabs whose first load failed fill on a pull; a next page that fails keeps the rows and comes later. */
    @Test
    public void liftDetailTabsRecoverFromFailedLoads() throws Exception {
        // Ten urgent repairs are added to the test server over HTTP before login, giving L01
        // twelve repairs, more than one page.
        for (int i = 0; i < 10; i++) {  // twelve repairs of L01 in all
            get(Host.server().baseUrl() + "/mam/api/lift/interface.jsp?action=addUrgentWork&memberId=saf1&deviceId=L01&faultReplaceNote=" + i);
        }
        Activity main = Host.login("safer", "123456");
        click(main, R.id.rbNotice);
        click(main, R.id.wait_repair);
        RecyclerView lifts = Host.next().findViewById(R.id.rv_morenews);
        Host.until(() -> lifts.getChildCount() > 0);
        // Going offline before the detail opens makes the first load of each tab fail; tabs 1 and
        // 2 are selected so their pages load as well.
        Host.offline(true);
        Activity detail = open(lifts);
        TabLayout tabs = detail.findViewById(R.id.tl_page_tablayout);
        tabs.getTabAt(1).select();
        Host.run(200);
        tabs.getTabAt(2).select();
        // Three pages must report a failed load before the network returns and each is pulled
        // again.
        Host.until(() -> Host.failed(detail.findViewById(R.id.vp_page_viewpager)).size() == 3);
        Host.offline(false);
        for (SwipeRefreshLayout page : Host.failed(detail.findViewById(R.id.vp_page_viewpager))) {
            Host.pull(page);
        }
        // After the pulls, all three lists must show their rows: today's and the older plan, and
        // the repairs.
        Host.until(() -> listed(detail, "计划维保时间：" + day(-15)) && listed(detail, "报修时间：")
                && listed(detail, "计划维保时间：" + day(0)));

        // Eleven items means ten repairs and the load-more row.
        RecyclerView repairs = tab(detail, 2, "报修时间：", 11);  // a page of ten and the load-more row
        // The next page is made to fail; the list must stay visible with its rows.
        Host.failNextPage(repairs, 10);
        assertEquals(View.VISIBLE, repairs.getVisibility());
        Host.scrollToEndAgain(repairs, 10);
        // Twelve items after the retry means the second page arrived.
        Host.until(() -> repairs.getAdapter().getItemCount() == 12);
    }

    /** A customer finds a company from the Task tab, applies and sees the application pending. */
    @Test
    public void customerAppliesToJoinTeam() {
        // A customer's notice tab starts with the join-team heading.
        Activity main = Host.login("customer", "123456");
        click(main, R.id.rbNotice);
        assertTrue(Host.texts(main).startsWith("加入团队"));
        // Searching a company name leaves one row, which opens the apply screen.
        search(main, "安达");
        RecyclerView rows = main.findViewById(R.id.rv_morenews);
        Host.until(() -> rows.getChildCount() == 1);
        assertEquals("杭州安达电梯维保有限公司", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_company_name)).getText().toString());
        rows.getChildAt(0).performClick();
        Activity apply = Host.next();
        assertEquals(OrgApplyActivity.class, apply.getClass());
        View phone = apply.findViewById(R.id.layout_apply_phone);
        // The name row is filled only after the company's details load, so it is checked first;
        // contact and phone follow.
        Host.until(() -> row(apply, R.id.layout_apply_name).equals("杭州安达电梯维保有限公司"));
        assertEquals("王经理", row(apply, R.id.layout_apply_contact));
        dial((TextView) phone.findViewById(R.id.tv_applyelement_content), "tel:0571-88000001");

        // The first application gives the pending toast; a second one, even with an empty reason,
        // is refused as already sent.
        applyWith(apply, "我是业主，想加入");
        Host.until(() -> "申请成功，请等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        applyWith(apply, "");
        Host.until(() -> "您已提交过申请，请等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** From the Me tab: nothing matched gives the server's word; a member of the company is refused. */
    @Test
    public void findTeamFromMeTabSearchesByName() {
        // A worker reaches the company search from the Me tab.
        Activity main = Host.login("worker", "123456");
        click(main, R.id.rbMe);
        click(main, R.id.ll_me_apply);
        Activity find = Host.next();
        assertEquals(FindOrgActivity.class, find.getClass());
        // A name with no match shows the server's message as a toast.
        search(find, "无此公司");
        Host.until(() -> "未找到相关单位".equals(ShadowToast.getTextOfLatestToast()));
        RecyclerView rows = find.findViewById(R.id.rv_morenews);
        search(find, "杭州");
        // Three companies match; the worker already belongs to the first, so applying is refused.
        Host.until(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).performClick();
        Activity apply = Host.next();
        Host.until(() -> row(apply, R.id.layout_apply_name).equals("杭州安达电梯维保有限公司"));
        applyWith(apply, "");
        Host.until(() -> "您已是该单位成员".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The manager's overdue ring lists and marks only overdue lifts; a row centres, a marker opens. */
    @Test
    public void managerRingShowsLiftsOfThatState() {
        // The overdue ring's count must contain "2" before the ring is tapped.
        Activity main = Host.login("manager", "123456");
        click(main, R.id.rbNotice);
        View ring = main.findViewById(R.id.circle_info2);
        Host.until(() -> text(ring, R.id.tv_circle_content).contains("2"));
        ring.performClick();
        Activity map = Host.next();
        assertEquals(LiftStatusMapActivity.class, map.getClass());
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        // Two markers and two rows; every marker uses the yellow_location icon.
        Host.until(() -> amap.getMarkers().size() == 2 && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("超期电梯数量（2）", text(map, R.id.tv_toolbar_text));
        for (Marker m : amap.getMarkers()) {
            assertEquals(R.mipmap.yellow_location, m.getIcon().getResourceId());
        }
        assertTrue(texts(rows).startsWith("安装位置：西湖花园1号楼2号梯|"));
        // Tapping a row centres the camera on that lift, here at latitude 30.2748.
        rows.getChildAt(0).performClick();
        assertEquals(30.2748, amap.getCameraPosition().target.latitude, 1e-6);

        TextView box = map.findViewById(R.id.et_liftdevicelist_serch);
        box.setText("2号楼");
        // The search runs on the IME search action; 200 more ms let the row views update before
        // their text is read.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.until(() -> rows.getAdapter().getItemCount() == 1);
        Host.run(200);
        assertTrue(texts(rows).startsWith("安装位置：西湖花园2号楼1号梯|"));

        // Tapping the marker at 30.2739 opens the detail of lift L03.
        amap.getOnMarkerClickListener().onMarkerClick(at(amap, 30.2739));
        Activity detail = Host.next();
        assertEquals(LiftDetailAct.class, detail.getClass());
        assertEquals("L03", detail.getIntent().getStringExtra("id"));
    }

    /** The supervisor's rings list the companies holding such lifts; a company keeps only its lifts. */
    @Test
    public void supervisorRingsListCompaniesOfThatState() {
        Activity main = Host.login("supervisor", "123456");
        click(main, R.id.rbNotice);
        View hazard = main.findViewById(R.id.circle_info2);
        // The hazard ring shows one company holding two lifts; the row text "1|...|2|" is the
        // texts output of that row.
        Host.until(() -> text(hazard, R.id.tv_circle_content).length() > 0);
        hazard.performClick();
        Activity map = Host.next();
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        RecyclerView rows = map.findViewById(R.id.recyclerView);
        Host.until(() -> amap.getMarkers().size() == 2 && rows.getChildCount() == 1);
        assertEquals("隐患电梯数量（2）", text(map, R.id.tv_toolbar_text));
        assertEquals("1|杭州安达电梯维保有限公司|2|", texts(rows));
        for (Marker m : amap.getMarkers()) {
            assertEquals(R.mipmap.yellow_location, m.getIcon().getResourceId());
        }

        // Back on the home tab, the normal ring lists three companies and four markers.
        click(main, R.id.tv_maintain_mana_home);
        main.findViewById(R.id.circle_info1).performClick();
        Activity normal = Host.next();
        AMap normalMap = ((MapView) normal.findViewById(R.id.map)).getMap();
        RecyclerView companies = normal.findViewById(R.id.recyclerView);
        Host.until(() -> normalMap.getMarkers().size() == 4 && companies.getAdapter() != null
                && companies.getAdapter().getItemCount() == 3);
        assertTrue(texts(companies).startsWith("1|杭州安达电梯维保有限公司|2|"));
        // Choosing the first company leaves its two lifts: at throws unless a marker sits at
        // 30.2731, and the one at 30.2590 stays green.
        companies.getChildAt(0).performClick();
        Host.until(() -> normalMap.getMarkers().size() == 2);
        at(normalMap, 30.2731);
        assertEquals(R.mipmap.green_location, at(normalMap, 30.2590).getIcon().getResourceId());
    }

    /** Taps a tab of the lift detail and returns the list that shows the given text, holding that many rows. */
    private static RecyclerView tab(Activity detail, int index, String shown, int count) {
        ((TabLayout) detail.findViewById(R.id.tl_page_tablayout)).getTabAt(index).select();
        // Which pager child holds the selected tab's list isn't fixed, so every child is searched
        // for the text.
        ViewGroup pager = detail.findViewById(R.id.vp_page_viewpager);
        // A one-element array lets the lambda hand back the list it found.
        RecyclerView[] found = new RecyclerView[1];
        Host.until(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                RecyclerView list = pager.getChildAt(i).findViewById(R.id.rv_morenews);
                if (list != null && list.getAdapter() != null && texts(list).contains(shown)) {
                    found[0] = list;
                    return true;
                }
            }
            return false;
        });
        // The count includes footer or load-more rows, for example eleven for a page of ten.
        assertEquals(count, found[0].getAdapter().getItemCount());
        return found[0];
    }

    /** Whether a page of the lift detail shows a list holding the text. */
    private static boolean listed(Activity detail, String shown) {
        // Unlike tab, this selects no tab and skips hidden lists; it returns false when no page
        // matches.
        ViewGroup pager = detail.findViewById(R.id.vp_page_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.rv_morenews);
            if (list != null && list.getVisibility() == View.VISIBLE && texts(list).contains(shown)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the whole reply so the server finishes the request; the stream is closed, and any
     * failure is thrown to the test.
     */
    private static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    /**
     * Formats today plus offset days in the default time zone; the long literal keeps the product
     * from overflowing int, which would happen for offsets beyond about 24 days.
     */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /**
     * 200 ms first let the rows settle; the first child is the first row on screen.
     */
    private static Activity open(RecyclerView lifts) {
        Host.run(200);
        lifts.getChildAt(0).performClick();
        Activity detail = Host.next();
        assertEquals(LiftDetailAct.class, detail.getClass());
        return detail;
    }

    /**
     * Depth first, each non-empty TextView adds its text and '|'; a view that is not VISIBLE is
     * skipped with all of its children.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        texts(view, out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * The query is sent through the IME search action, and 100 ms follow for the reply.
     */
    private static void search(Activity screen, String name) {
        TextView box = screen.findViewById(R.id.et_list_serch);
        box.setText(name);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.run(100);
    }

    /**
     * The reason may be empty; the dialog must close once OK is tapped.
     */
    private static void applyWith(Activity apply, String reason) {
        click(apply, R.id.btn_apply);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_apply)).setText(reason);
        dialog.findViewById(R.id.tv_apply_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Fires the first ClickableSpan of the text; it fails if none exists, and the started intent
     * must be ACTION_DIAL with the given URI.
     */
    private static void dial(TextView link, String uri) {
        Spanned spanned = (Spanned) link.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(link);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * Reads the content text of one row of the apply screen.
     */
    private static String row(Activity screen, int rowId) {
        return text(screen.findViewById(rowId), R.id.tv_applyelement_content);
    }

    /**
     * Matches within 1e-6 degrees of latitude; when no marker matches, the AssertionError names
     * the latitude.
     */
    private static Marker at(AMap amap, double latitude) {
        for (Marker m : amap.getMarkers()) {
            if (Math.abs(m.getPosition().latitude - latitude) < 1e-6) {
                return m;
            }
        }
        throw new AssertionError("no marker at " + latitude);
    }

    /** Taps once no list of the screen refreshes, as the safer's home ignores taps until then. */
    private static void click(Activity activity, int id) {
        // Taps only when Host.refreshing reports no refreshing list on the activity; 200 ms after
        // the tap let the result show.
        Host.until(() -> !Host.refreshing(activity));
        activity.findViewById(id).performClick();
        Host.run(200);
    }

    /**
     * Both overloads cast the found view to TextView and return its text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
