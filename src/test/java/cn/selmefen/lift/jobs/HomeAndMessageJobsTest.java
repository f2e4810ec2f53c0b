/*
 * Robolectric tests for the home page, the message centre, push routing, the news and knowledge
 * lists, the survey, the feedback board, SOS requests and complaints, all driven through the real
 * screens against the server behind Host.server(). Screens that should open are created with tap
 * or Host.next. Screens that only need to be started are checked through their intents with
 * started, without creating them. List rows are found by their text with row, which walks up from
 * a matching TextView to the RecyclerView child, and lists are scrolled until the row is laid out.
 * Server state is read back over HTTP through common and lift, and in one test edited in memory
 * through stored.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.CommonPageActivity;
import cn.selmefen.lift.act.common.LiftComplainListAct;
import cn.selmefen.lift.act.common.LiftSosComplainDetailActivity;
import cn.selmefen.lift.act.common.LiftSosListActivity;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.MsgDetailActivity;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.common.SendComplainActivity;
import cn.selmefen.lift.act.common.SendForHelpActivity;
import cn.selmefen.lift.act.common.SuggestionActivity;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.jpush.NotifacationAct;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.utils.Utils;
import stubserver.StubServer;

/** Messages, push, news and knowledge, survey, feedback, SOS and complaints. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndMessageJobsTest {
    /**
     * The tests add messages, contents and bindings on the server and change the login state, so
     * Host.fresh runs before each one.
     */
    @Before
    public void setUp() {
        Host.fresh();
    }

    /** The worker's messages; a tap opens what each type refers to and marks it read on the server. */
    @Test
    public void messageCentreOpensEachTypeAndMarksItRead() throws Exception {
        Activity list = messages("worker");
        assertEquals(CommonListActivity.class, list.getClass());
        assertEquals("消息", text(list, R.id.tv_toolbar_text));
        RecyclerView rv = list.findViewById(R.id.rv_morenews);
        // The worker's list must reach 8 rows before any row is tapped.
        Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 8);

        tapRow(list, "请及时完成本月的维保任务。");                   // 2001
        Activity detail = Host.next();
        assertEquals(MsgDetailActivity.class, detail.getClass());
        // Host.texts gathers the detail screen's text, which must name the message's type.
        String shown = Host.texts(detail);
        assertTrue(shown, shown.contains("消息详情") && shown.contains("消息类型：系统通知"));

        tapRow(list, "电梯运行中异响");                              // 1102 → urgent work
        // Rows that refer to other work are not opened here. Only the started intent is read, and
        // it must carry the id of the work the message refers to.
        assertEquals("uw01", started(RepairDetailAct.class).getStringExtra("id"));
        tapRow(list, "1号梯 今日需要维保");                           // 1108, planned → start screen
        assertEquals("dw01", ((LiftDailySchedue) started(MaintainStartAct.class)
                .getSerializableExtra("work")).getId());
        tapRow(list, "有人求助：张先生");                             // 1121 → SOS detail
        Intent sos = started(LiftSosComplainDetailActivity.class);
        assertEquals("sos01", sos.getStringExtra("id"));
        // The SOS detail is started with function 0. The default of -1 would show if the extra
        // were missing.
        assertEquals(0, sos.getIntExtra("function", -1));

        // Unread ids come from the server, not the screen. Once the taps are reported, only these
        // two of the worker's messages may stay unread.
        Host.until(() -> unread("wrk1").equals(set("ms03", "ms04")));
    }

    /** A message list that opened empty shows a message that came since once pulled down. */
    @Test
    public void emptyMessageListShowsNewMessageOnPull() throws Exception {
        // worker3 starts with no messages, so the empty notice shows once the first refresh has
        // ended.
        Activity list = messages("worker3");
        SwipeRefreshLayout srl = list.findViewById(R.id.srl_morenews);
        Host.until(() -> !srl.isRefreshing());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_news_notice).getVisibility());
        // An urgent work added on the server for lift L07 must produce a message for worker3,
        // which the list then has to pull in.
        lift("addUrgentWork&memberId=saf2&deviceId=L07&faultReplaceNote=" + URLEncoder.encode("门锁故障", "UTF-8"));
        pull(srl);
        Host.until(() -> row(list, "门锁故障") != null);
        // Once a row shows, the empty notice is hidden again.
        assertEquals(View.GONE, list.findViewById(R.id.tv_news_notice).getVisibility());
    }

    /** A tapped notification, handed on by the app's receiver, opens what its message refers to; Back goes home. */
    @Test
    public void pushNotificationRoutesByTypeAndBackGoesHome() throws Exception {
        Host.login("worker", "123456");
        // the safer reports a repair on one of the worker's lifts: the server tells the worker
        get(Host.server().baseUrl() + "/mam/api/lift/interface.jsp?action=addUrgentWork&memberId=saf1&deviceId=L02"
                + "&faultReplaceNote=" + URLEncoder.encode("门机异响", "UTF-8"));
        // The worker's messages are searched for the one carrying the reported fault. If several
        // match, the last wins. If none does, told stays null and the test fails on the next line.
        JsonObject told = null;
        for (JsonElement m : common("getMemberMsgList&memberId=wrk1&start=0&limit=50").getAsJsonArray("datalist")) {
            if (m.getAsJsonObject().get("content").getAsString().contains("门机异响")) {
                told = m.getAsJsonObject();
            }
        }
        assertEquals(1102, told.get("type").getAsInt());

        // push opens the notification screen for that message id. For type 1102 it must start the
        // repair detail for the message's dataId and finish itself.
        Activity push = push(told.get("id").getAsString());         // 1102 → urgent work
        assertEquals(told.get("dataId").getAsString(), started(RepairDetailAct.class).getStringExtra("id"));
        assertTrue(push.isFinishing());
        push("ms02");                                                // 1108 → start screen
        assertEquals("dw01", ((LiftDailySchedue) started(MaintainStartAct.class)
                .getSerializableExtra("work")).getId());
        push("ms22");                                                // 1104 → message detail
        // Type 1104 opens the message detail itself, so that screen is created with Host.next and
        // its text checked.
        Activity detail = Host.next();
        assertEquals(MsgDetailActivity.class, detail.getClass());
        assertTrue(Host.texts(detail).contains("维保一组新增成员赵师傅。"));

        Activity stays = push("ms08");                               // 2001: nothing to open
        // A 2001 notice starts nothing: after 500 ms the queue of started screens is still empty,
        // and the notification screen keeps its own title.
        Host.run(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("消息通知", text(stays, R.id.tv_toolbar_text));
        // Back from that screen must start MainAct and finish the notification screen.
        stays.onBackPressed();
        started(MainAct.class);
        assertTrue(stays.isFinishing());
    }

    /** The Home blocks and carousel from the three columns, articles in the web page, 更多 with paging. */
    @Test
    public void homeNewsKnowledgeCarouselAndMoreListWithPaging() throws Exception {
        Activity main = Host.login("customer", "123456");
        View news = main.findViewById(R.id.layout_home_news);
        TextView carousel = main.findViewById(R.id.tv_home_newtitle);
        // The carousel, the tip and the news blocks load separately, so one wait covers the
        // carousel title, the first tip and a filled first news block together.
        Host.until(() -> "电梯维保人员技能比武".contentEquals(carousel.getText())
                && "被困电梯时怎么办？".equals(text(main.findViewById(R.id.layout_home_tip1), R.id.tv_home_more_news_title))
                && !text(main.findViewById(R.id.layout_home_new1), R.id.tv_home_more_news_title).isEmpty());
        // The three news blocks must show these titles in this order.
        String[] titles = {"全市开展电梯安全专项检查", "老旧电梯更新改造工作启动", "电梯应急救援演练在西湖区举行"};
        int[] blocks = {R.id.layout_home_new1, R.id.layout_home_new2, R.id.layout_home_new3};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], text(main.findViewById(blocks[i]), R.id.tv_home_more_news_title));
        }
        ImageView picture = main.findViewById(R.id.layout_home_new1).findViewById(R.id.iv_home_more_news_img);
        // The first block's image must end up as a drawable of class PicassoDrawable.
        Host.until(() -> picture.getDrawable() != null
                && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));

        // Each block opens MyWebView with its column's title, and page fetches the loaded address
        // to check the article text.
        Activity article = tap(main, R.id.layout_home_new1);
        assertEquals("电梯新闻", text(article, R.id.tv_toolbar_text));
        assertTrue(page(article).contains("近日，市场监管部门在全市范围内开展电梯安全专项检查"));
        article = tap(main, R.id.layout_home_tip1);
        assertEquals("电梯知识", text(article, R.id.tv_toolbar_text));
        assertTrue(page(article).contains("不要强行扒门"));

        // a short touch on the carousel opens the picture news it shows
        ViewPager pager = main.findViewById(R.id.vp_home_viewpager);
        // Down and up at the same point and time make a short touch rather than a drag, which the
        // carousel turns into opening the news it shows.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The title is read between the two events, so the page checked is the one shown at the
        // moment of the touch, even if the carousel moves on.
        String showing = carousel.getText().toString();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        article = Host.next();
        assertEquals(MyWebView.class, article.getClass());
        assertTrue(page(article).contains("<h2>" + showing + "</h2>"));

        // 更多: the whole news column, ten at a time
        news.findViewById(R.id.tv_info_more).performClick();
        Activity more = Host.next();
        assertEquals("电梯新闻", text(more, R.id.tv_toolbar_text));
        RecyclerView rv = more.findViewById(R.id.rv_morenews);
        // Scrolling to position 10 reaches the last item and asks for the next page, after which
        // the count settles at 12.
        Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);   // 10 and the footer
        rv.smoothScrollToPosition(10);
        Host.until(() -> rv.getAdapter().getItemCount() == 12);
        Set<String> listed = new HashSet<>();
        // Each position is scrolled into view and run for 50 ms so its view holder exists. Twelve
        // distinct titles over positions 0 to 11 show that no row is repeated across the two
        // pages.
        for (int i = 0; i < 12; i++) {
            rv.scrollToPosition(i);
            Host.run(50);
            listed.add(text(rv.findViewHolderForAdapterPosition(i).itemView, R.id.tv_home_more_news_title));
        }
        assertEquals(12, listed.size());
        assertTrue(listed.contains("电梯安全管理员培训班开班"));
        // The item at position 11, from the second page, opens its article like any other row.
        rv.findViewHolderForAdapterPosition(11).itemView.performClick();
        article = Host.next();
        assertEquals("电梯新闻", text(article, R.id.tv_toolbar_text));
        assertTrue(page(article).contains("培训内容包括日常巡查和应急处置。"));
    }

    /** A picture-news column of a single entry fills the carousel with that entry. */
    @Test
    public void carouselShowsASinglePictureNews() throws Exception {
        // removeIf on the live map's values deletes every picture-news content on the server
        // except the one kept, leaving the carousel's column with a single entry.
        stored("contents").values().removeIf(c -> c.get("columnId").getAsString().equals(ConfigValue.columnIdImgnews)
                && !c.get("title").getAsString().equals("安全乘梯，从我做起"));
        Activity main = Host.login("customer", "123456");
        TextView carousel = main.findViewById(R.id.tv_home_newtitle);
        // With one entry, the carousel must still show that entry's title.
        Host.until(() -> "安全乘梯，从我做起".contentEquals(carousel.getText()));
    }

    /** A next page of news that fails to load keeps the rows shown; the next scroll loads it. */
    @Test
    public void failedNewsPageKeepsRowsAndLoadsOnNextScroll() throws Exception {
        Activity main = Host.login("customer", "123456");
        main.findViewById(R.id.layout_home_news).findViewById(R.id.tv_info_more).performClick();
        Activity more = Host.next();
        RecyclerView rv = more.findViewById(R.id.rv_morenews);
        Host.until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11);
        // After the failed next-page load, the list stays visible and the empty notice stays
        // hidden: the ten rows already shown are kept.
        Host.failNextPage(rv, 10);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.tv_news_notice).getVisibility());
        // Scrolling to the end again must retry and add the second page, bringing the count to 12.
        Host.scrollToEndAgain(rv, 10);
        Host.until(() -> rv.getAdapter().getItemCount() == 12);
    }

    /** The survey opens in the app's web page for this device, and a vote from it is counted once. */
    @Test
    public void onlineSurveyOpensForThisDeviceAndCountsTheVote() throws Exception {
        Activity main = Host.login("customer", "123456");
        Activity survey = tap(main, R.id.fl_home_investigation);
        assertEquals(MyWebView.class, survey.getClass());
        assertEquals("在线调查", text(survey, R.id.tv_toolbar_text));
        // The loaded address carries this install's id from Utils.getUuid, so a vote is tied to
        // the device, not to the member.
        String url = shadowOf((WebView) survey.findViewById(R.id.webView1)).getLastLoadedUrl();
        String uuid = Utils.getUuid(main);
        assertEquals(Host.server().baseUrl() + "/mam/api/lift/vote/list.jsp?uuid=" + uuid, url);
        String html = get(url);
        assertTrue(html.contains("电梯乘坐安全满意度调查"));
        // the page's own link, as the web view follows it
        String vote = "list.jsp?uuid=" + uuid + "&voteId=vote1&option=1";
        // The page's HTML may escape the ampersands of its vote link, so both forms are accepted.
        assertTrue(html.contains(vote.replace("&", "&amp;")) || html.contains(vote));
        // The vote is sent by swapping the list address's tail for the link, as the web view would
        // follow it. A second load of the list must then show that this device has already voted.
        assertTrue(get(url.replace("list.jsp?uuid=" + uuid, vote)).contains("感谢您的参与！"));
        assertTrue(get(url).contains("您已参与本次调查"));
    }

    /** An empty message is refused; a customer's message shows in his list; a reply shows in its detail. */
    @Test
    public void feedbackIsSentListedAndRepliesShow() throws Exception {
        Activity main = Host.login("customer", "123456");
        Activity form = tap(main, R.id.fl_home_feedback);
        assertEquals(SuggestionActivity.class, form.getClass());
        // An empty message is refused with a toast, and after 300 ms no screen has been started.
        form.findViewById(R.id.btn_suggestion_send).performClick();
        assertEquals("请输入建议内容", ShadowToast.getTextOfLatestToast());
        Host.run(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((TextView) form.findViewById(R.id.et_suggestion_content)).setText("希望增加夜间救援电话");
        form.findViewById(R.id.btn_suggestion_send).performClick();
        // On success the form finishes and starts the feedback board. peek waits for that start
        // without taking it from the queue.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        Activity board = Host.next();
        assertEquals(CommonPageActivity.class, board.getClass());
        assertEquals("意见反馈", text(board, R.id.tv_toolbar_text));
        Host.until(() -> Host.texts(board).contains("希望增加夜间救援电话"));

        // The worker's board shows the worker's own message. The pager's second page holds an
        // answered message and never the customer's.
        main = Host.login("worker", "123456");
        form = tap(main, R.id.fl_home_feedback);
        ((TextView) form.findViewById(R.id.et_suggestion_content)).setText("保养记录希望能按月筛选");
        form.findViewById(R.id.btn_suggestion_send).performClick();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity mine = Host.next();
        Host.until(() -> Host.texts(mine).contains("保养记录希望能按月筛选"));
        ((ViewPager) mine.findViewById(R.id.vp_page_viewpager)).setCurrentItem(1);
        Host.until(() -> row(mine, "维保记录能否导出") != null);
        assertFalse(Host.texts(mine).contains("希望增加夜间救援电话"));
        row(mine, "维保记录能否导出").performClick();
        Activity reply = Host.next();
        assertEquals(SuggestionActivity.class, reply.getClass());
        // An answered message opens the form read-only: the reply block shows the replier and the
        // reply, and the send button is hidden.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.ll_suggestion_reply).getVisibility());
        assertEquals("平台客服：", text(reply, R.id.tv_suggestion_replyUserName));
        assertEquals("后续版本将支持导出", text(reply, R.id.tv_suggestion_replyContent));
        assertEquals(View.GONE, reply.findViewById(R.id.btn_suggestion_send).getVisibility());

        // nine more waiting messages and one from the form: eleven rows in two pages, the second added once
        for (int i = 0; i < 9; i++) {
            // Nine more messages under the worker's uuid are added directly on the server.
            // Together with the worker's earlier message and the next one from the form, the board
            // holds eleven waiting messages.
            common("addBoardMessage&uuid=wrk1&content=paging" + i);
        }
        form = tap(main, R.id.fl_home_feedback);
        ((TextView) form.findViewById(R.id.et_suggestion_content)).setText("希望增加维保日历");
        form.findViewById(R.id.btn_suggestion_send).performClick();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity again = Host.next();
        Host.until(() -> row(again, "paging") != null);
        // The list holding these rows is taken as the parent of a 'paging' row.
        RecyclerView waiting = (RecyclerView) row(again, "paging").getParent();
        assertEquals(11, waiting.getAdapter().getItemCount());
        waiting.smoothScrollToPosition(10);
        // noMoreData on CommonAdapter must be set once paging ends. Running another 500 ms must
        // leave the count at 11, so the second page is not added again.
        Host.until(() -> ((CommonAdapter) waiting.getAdapter()).noMoreData);
        Host.run(500);
        assertEquals(11, waiting.getAdapter().getItemCount());
    }

    /** The feedback screen's list, pulled down, shows a message sent since from elsewhere. */
    @Test
    public void feedbackListShowsNewMessageOnPull() throws Exception {
        Activity main = Host.login("worker", "123456");
        Activity form = tap(main, R.id.fl_home_feedback);
        // The first load must be complete before the new message is added, so the pull, not the
        // first load, is what brings it in.
        Host.until(() -> row(form, "维保记录能否导出") != null);
        common("addBoardMessage&uuid=wrk1&content=" + URLEncoder.encode("希望增加维保日历", "UTF-8"));
        pull(form.findViewById(R.id.suggestion_Swipe));
        Host.until(() -> row(form, "希望增加维保日历") != null);
    }

    /** A next page of the feedback board that fails to load keeps the rows shown; the next scroll loads it. */
    @Test
    public void failedFeedbackPageKeepsRowsAndLoadsOnNextScroll() throws Exception {
        Activity main = Host.login("worker", "123456");
        // Ten added messages plus the one from the form make eleven, one more than a first page of
        // ten.
        for (int i = 0; i < 10; i++) {
            common("addBoardMessage&uuid=wrk1&content=paging" + i);
        }
        Activity form = tap(main, R.id.fl_home_feedback);
        ((TextView) form.findViewById(R.id.et_suggestion_content)).setText("希望增加维保日历");
        form.findViewById(R.id.btn_suggestion_send).performClick();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity board = Host.next();
        Host.until(() -> row(board, "paging") != null);
        RecyclerView waiting = (RecyclerView) row(board, "paging").getParent();
        assertEquals(11, waiting.getAdapter().getItemCount());   // 10 and the footer
        // The next page's load fails, and the list must stay visible with its rows.
        Host.failNextPage(waiting, 10);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        Host.scrollToEndAgain(waiting, 10);
        // After scrolling to the end again, paging must end with the count still 11.
        Host.until(() -> ((CommonAdapter) waiting.getAdapter()).noMoreData);
        assertEquals(11, waiting.getAdapter().getItemCount());
    }

    /** A guest and a customer ask for help; each sees the request in this device's list; the worker gets both. */
    @Test
    public void sosFromGuestAndCustomerReachesTheWorker() throws Exception {
        Activity main = guest();
        Activity form = tap(main, R.id.help);
        assertEquals(SendForHelpActivity.class, form.getClass());
        type(form, R.id.et_help_name, "赵女士");
        type(form, R.id.et_help_phone, "13900000009");
        form.findViewById(R.id.btn_help_submit).performClick();
        // A name and phone alone are refused: the form asks for the lift's register code.
        assertEquals("请输入电梯注册代码", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_help_regcode, "33101060000000000001");
        form.findViewById(R.id.btn_help_submit).performClick();
        // form is reassigned later in the method, so the lambda captures this effectively final
        // copy instead.
        Activity sent = form;
        Host.until(sent::isFinishing);
        assertEquals("求助已发送，请保持电话畅通", ShadowToast.getTextOfLatestToast());
        // The help form's toolbar button opens the list of requests sent from this device.
        Activity own = tap(tap(main, R.id.help), R.id.tv_toolbar_btn);
        assertEquals(LiftSosListActivity.class, own.getClass());
        Host.until(() -> row(own, "赵女士") != null);

        main = Host.login("customer", "123456");
        form = tap(main, R.id.help);
        type(form, R.id.et_help_regcode, "33101060000000000002");
        type(form, R.id.et_help_name, "孙先生");
        type(form, R.id.et_help_phone, "13900000010");
        form.findViewById(R.id.btn_help_submit).performClick();
        Host.until(form::isFinishing);
        Activity customers = tap(tap(main, R.id.help), R.id.tv_toolbar_btn);
        Host.until(() -> row(customers, "孙先生") != null);

        Activity worker = tap(taskTab("worker", R.id.srl_maintenworker, R.id.btn_look_sos_list), R.id.btn_look_sos_list);
        // Three unprocessed requests are expected: the two sent here and one already on the
        // server.
        Host.until(() -> Host.texts(worker).contains("未处理(3)"));
        assertTrue(listed(worker, "赵女士") && listed(worker, "孙先生") && listed(worker, "张先生"));
        String messages = common("getMemberMsgList&memberId=wrk1&start=0&limit=20").toString();
        // The server must also have told the worker of each request, with the sender's name and
        // phone in the message.
        assertTrue(messages.contains("有人求助：赵女士 13900000009") && messages.contains("有人求助：孙先生 13900000010"));
    }

    /** A guest's complaint shows in this device's list and in the safety officer's unreplied list. */
    @Test
    public void complaintFromGuestReachesTheSafetyOfficer() throws Exception {
        Activity main = guest();
        Activity form = tap(main, R.id.btn_home_page_complain);
        assertEquals(SendComplainActivity.class, form.getClass());
        type(form, R.id.et_complain_regcode, "33101060000000000002");
        type(form, R.id.et_complain_name, "陈先生");
        type(form, R.id.et_complain_phone, "13900000011");
        form.findViewById(R.id.btn_complain_submit).performClick();
        // The complaint's content is required: even with code, name and phone filled in, the form
        // refuses without it.
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_complain_content, "按钮失灵，无法选择楼层");
        form.findViewById(R.id.btn_complain_submit).performClick();
        Activity sent = form;
        Host.until(sent::isFinishing);
        assertEquals("投诉已提交", ShadowToast.getTextOfLatestToast());
        Activity own = tap(tap(main, R.id.btn_home_page_complain), R.id.tv_toolbar_btn);
        assertEquals(LiftComplainListAct.class, own.getClass());
        Host.until(() -> row(own, "按钮失灵，无法选择楼层") != null);

        Activity complaints = tap(taskTab("safer", R.id.srl_safer, R.id.btn_look_complain_list), R.id.btn_look_complain_list);
        // Two unreplied complaints are expected: the guest's and one already on the server.
        Host.until(() -> Host.texts(complaints).contains("未回复(2)"));
        assertTrue(listed(complaints, "按钮失灵，无法选择楼层") && listed(complaints, "电梯经常停运"));
        // The safety officer saf1 is told too, in a message that puts the lift's place before the
        // complaint text.
        assertTrue(common("getMemberMsgList&memberId=saf1&start=0&limit=20").toString()
                .contains("西湖花园1号楼2号梯：按钮失灵，无法选择楼层"));
    }

    // ------------------------------------------------------------------ helpers

    /** A guest: the first start (catalogue and intro), then the next start into the main screen. */
    private static Activity guest() {
        Host.launch();
        // Only the second launch, made after the first has run, must land on MainAct.
        Activity main = Host.launch();
        assertEquals(MainAct.class, main.getClass());
        return main;
    }

    /** Signs in and opens the Task tab, waiting for its counters (taps are ignored while it refreshes). */
    private static Activity taskTab(String user, int refresh, int button) {
        Activity main = Host.login(user, "123456");
        main.findViewById(R.id.rbNotice).performClick();
        // The tab's refresh view must exist and have stopped refreshing, and the button's text
        // must show a count in parentheses before the button is tapped.
        Host.until(() -> main.findViewById(refresh) != null
                && !((SwipeRefreshLayout) main.findViewById(refresh)).isRefreshing()
                && text(main, button).contains("("));
        return main;
    }

    private static Activity push(String msgId) {
        // Every push must first open the notification screen, whatever the message type.
        Activity push = Host.push(msgId);
        assertEquals(NotifacationAct.class, push.getClass());
        return push;
    }

    /** Signs the user in and opens the message centre from the Me tab. */
    private static Activity messages(String user) {
        Activity main = Host.login(user, "123456");
        main.findViewById(R.id.rbMe).performClick();
        // 300 ms lets the Me tab settle before its message entry is tapped.
        Host.run(300);
        return tap(main, R.id.ll_me_message);
    }

    private static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        Host.run(100);
        Activity opened = Host.next();
        // tap expects the click to start a screen and fails with 'nothing opened' if none was
        // started.
        assertNotNull("nothing opened", opened);
        return opened;
    }

    /** Waits for the screen the app starts next, checks its class and returns its intent unopened. */
    private static Intent started(Class<?> type) {
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue. The screen is never created, so
        // its class is compared by name.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls the list until the row that shows the text is laid out, and taps it. */
    private static void tapRow(Activity a, String text) {
        RecyclerView rv = a.findViewById(R.id.rv_morenews);
        // Moves one position per step, running 50 ms each, until a row with the text is laid out
        // or the list ends. If the row never shows, the click below fails with a
        // NullPointerException.
        for (int i = 0; row(a, text) == null && i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            Host.run(50);
        }
        row(a, text).performClick();
    }

    /** Whether a shown list holds a row with the text, scrolling each list through its rows. */
    private static boolean listed(Activity a, String text) {
        List<View> lists = new ArrayList<>();
        // With a null text, find collects the shown RecyclerViews instead of text views.
        find(a.getWindow().getDecorView(), null, lists);
        for (View v : lists) {
            RecyclerView rv = (RecyclerView) v;
            // Each list is scrolled only while the row is still missing and the list has an
            // adapter.
            for (int i = 0; row(a, text) == null && rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
                rv.scrollToPosition(i);
                Host.run(50);
            }
        }
        return row(a, text) != null;
    }

    /** The row (a direct child of a list) that shows the text, or null. */
    private static View row(Activity a, String text) {
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), text, found);
        for (View v : found) {
            // Walks up from each matching text view. The first ancestor whose parent is a
            // RecyclerView is that list's item view. Text found outside every list gives null.
            for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.getParent() instanceof RecyclerView) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The shown text views with the text, or with none given the shown lists. */
    private static void find(View v, String text, List<View> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so text in hidden
        // pages or gone rows never matches.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // With a null text the test is whether the view is a RecyclerView. Otherwise it is whether
        // the view is a TextView whose text contains the given text.
        if (text == null ? v instanceof RecyclerView
                : v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    /**
     * Pulls the list down with a finger, far enough to refresh it. The host draws no frames, so the
     * end of the spinner's animation, which tells the screen's listener on a device, is done here.
     */
    private static void pull(SwipeRefreshLayout srl) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = srl.getWidth() / 2f;
        // Goes down at 10 px from the top, then moves in 20 px steps from 30 px to 810 px (40
        // moves), with event times rising along with the distance, and lifts at 810 px.
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 810; y += 20) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 810, 0));
        // The drag must have put the layout into its refreshing state before the listener is
        // called.
        assertTrue(srl.isRefreshing());
        // The listener is read from the private field mListener by reflection and called directly.
        // The call ends without a cast failure only if a listener is set.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // The refresh then runs for 300 ms before the caller checks the list.
        Host.run(300);
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The page the web view of a MyWebView screen loaded, as the server serves it. */
    private static String page(Activity web) throws Exception {
        assertEquals(MyWebView.class, web.getClass());
        String url = shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
        // Articles must come from the server's report content page. The address is checked before
        // it is fetched.
        assertTrue(url, url.startsWith(Host.server().baseUrl() + "/mam/api/lift/report/content.jsp?id="));
        return get(url);
    }

    /** The rows of one of the replacement server's tables, as it keeps them in memory. */
    @SuppressWarnings("unchecked")
    private static Map<String, JsonObject> stored(String table) throws Exception {
        // Reflection reads the server's private store field and then that object's tables map. The
        // map returned is the live one, so changing it changes what the server serves.
        Field store = StubServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object data = store.get(Host.server());
        Field tables = data.getClass().getDeclaredField("tables");
        tables.setAccessible(true);
        return ((Map<String, Map<String, JsonObject>>) tables.get(data)).get(table);
    }

    /** The ids of the member's unread messages, as the server holds them. */
    private static Set<String> unread(String memberId) throws Exception {
        Set<String> ids = new HashSet<>();
        for (JsonElement m : common("getMemberMsgList&memberId=" + memberId + "&start=0&limit=50").getAsJsonArray("datalist")) {
            // A status of 0 counts as unread.
            if (m.getAsJsonObject().get("status").getAsInt() == 0) {
                ids.add(m.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(java.util.Arrays.asList(ids));
    }

    /**
     * lift and common differ only in the interface they call. The query string begins with the
     * action name and then carries its parameters joined by '&'.
     */
    private static JsonObject lift(String query) throws Exception {
        return JsonParser.parseString(get(Host.server().baseUrl() + "/mam/api/lift/interface.jsp?action=" + query))
                .getAsJsonObject();
    }

    private static JsonObject common(String query) throws Exception {
        return JsonParser.parseString(get(Host.server().baseUrl() + "/mam/api/common/interface.jsp?action=" + query))
                .getAsJsonObject();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // Reads the whole body, then decodes it as UTF-8. The connection is disconnected whether
        // reading succeeds or fails.
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            http.disconnect();
        }
    }
}
