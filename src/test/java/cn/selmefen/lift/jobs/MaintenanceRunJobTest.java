/*
 * Drives a maintenance worker's whole job under Robolectric and checks the outcome through the
 * server's JSON interface. The worker signs in, opens today's plan, starts work at a lift, passes
 * a face photo, ticks a six-item checklist, adds photos on the advice screen and submits. The
 * helpers run in that same order, from openTile through tapStart, checklist, tickAll, advise,
 * addPhoto and takePhoto. Each one takes the screen the previous step started from Host.next(), so
 * calling them out of order finds the wrong activity. The position is passed through the lift.lat
 * and lift.lng system properties, which stay set between calls until they are cleared. The offline
 * tests rely on MaintainWork's local records and on the UploadService that a fresh launch starts.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.worker.FaceDetectorActivity;
import cn.selmefen.lift.act.worker.MaintainAct;
import cn.selmefen.lift.act.worker.MaintainAdviseAct;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.services.UploadService;

/** The worker carries out today's scheduled maintenance of lift L01 (work dw01). */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceRunJobTest {
    /**
     * The lift's display name, which the unconfirmed-work list must show once the work has been
     * submitted.
     */
    private static final String LIFT = "西湖花园1号楼1号梯";

    @Before
    public void setUp() throws Exception {
        Host.fresh();
        // Granting coarse location and camera up front lets the start screen and the face screen
        // proceed without a prompt. The refusal test revokes location on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    @Test
    public void workerCarriesOutTodaysMaintenance() throws Exception {
        Host.launch();
        Activity main = Host.login("worker", "123456");
        // The tile opens the plan screen, whose first tab lists the work due today.
        Activity plan = openTile(main, R.id.ll_maintain_tomorrow);

        // About 5 km away: refused, and the screen closes.
        Activity start = tapStart(plan, "30.3000", "120.2000");
        assertEquals("定位位置：不在维保范围内", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
        // No further activity means no face check was started after the out-of-range refusal.
        assertNull(Host.next());

        // checklist() moves the worker to the lift's own coordinates, so this second start is in
        // range. tickAll() then marks all six items done.
        Activity maintain = tickAll(checklist(plan));
        Activity advise = advise(maintain);
        ((EditText) advise.findViewById(R.id.resultNote)).setText("曳引机已润滑");
        advise.findViewById(R.id.tv_toolbar_btn).performClick();
        // The submission completes asynchronously, so the test waits for the screen to finish
        // before it reads the toast.
        Host.until(advise::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver the finished screen's result by itself. Here it is handed
        // to the checklist screen, which must then finish too.
        shadowOf(maintain).receiveResult(advise.getIntent(), shadowOf(advise).getResultCode(), null);
        assertTrue(maintain.isFinishing());
        // The server is read only after the local record of the work is gone, so it sees the
        // finished upload.
        Host.until(() -> MaintainWork.queryWorks().isEmpty());

        JsonObject work = dailyWork("dw01");
        // Status 1 marks the work done. One file is the single photo that advise() added, and six
        // items match the checklist.
        assertEquals(1, work.get("status").getAsInt());
        assertEquals("曳引机已润滑", work.get("resultNote").getAsString());
        assertEquals(1, work.getAsJsonArray("fileList").size());
        assertEquals(6, work.getAsJsonArray("dailyWorkItemList").size());
        assertTrue(work.getAsJsonArray("dailyWorkItemList").toString().contains("\"status\":\"1\""));
        // The face photo left the worker's avatar alone.
        assertEquals("", request("common", "memberLogin&username=worker&password=123456")
                .get("headImg").getAsString());

        // The history list loads asynchronously, so the test waits until the lift's name appears
        // in it.
        Activity history = openTile(main, R.id.ll_maintain_unconfirm);
        Host.until(() -> Host.texts(history).contains(LIFT));
    }

    /** With eight photos the add cell goes, and each photo can still be deleted. */
    @Test
    public void eightPhotosCanStillBeDeleted() throws Exception {
        Host.launch();
        // advise() has already added photo one, so this loop from 2 to 8 adds seven more, eight
        // photos in all.
        Activity advise = advise(tickAll(checklist(openTile(Host.login("worker", "123456"), R.id.ll_maintain_tomorrow))));
        for (int i = 2; i <= 8; i++) {
            addPhoto(advise);
        }
        GridView grid = advise.findViewById(R.id.gridView1);
        // This gives the grid time to lay out its children before they are read.
        Host.run(200);
        // With eight photos there is no add cell, so every child is a photo and must show its
        // delete mark.
        for (int i = 0; i < 8; i++) {
            assertEquals("photo " + i, View.VISIBLE, grid.getChildAt(i).findViewById(R.id.delete_markView).getVisibility());
        }
        // Deleting the eighth photo brings the add cell back. The grid again has 8 children, seven
        // photos plus the add cell, and the last child has no delete mark.
        grid.getChildAt(7).findViewById(R.id.delete_markView).performClick();
        Host.run(200);
        assertEquals(8, grid.getChildCount());
        assertEquals(View.GONE, grid.getChildAt(7).findViewById(R.id.delete_markView).getVisibility());
    }

    @Test
    public void startWithoutAFixOrLocationPermissionIsReported() {
        Host.launch();
        Activity main = Host.login("worker", "123456");
        Activity plan = openTile(main, R.id.ll_maintain_tomorrow);
        // No fix: reported, not judged in or out of range.
        System.clearProperty("lift.lat");
        System.clearProperty("lift.lng");
        // Null keeps the just-cleared properties, so the start screen has no position at all.
        Activity start = tapStart(plan, null, null);
        // The failed fix is reported asynchronously, so the test waits for the screen to close
        // before it reads the toast.
        Host.until(start::isFinishing);
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertNull(Host.next());

        // Location refused at the lift: reported, and no face check opens.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates are in range, so only the missing permission can stop the start.
        Activity refused = tapStart(plan, "30.2746", "120.1549");
        // The denial answers exactly the permissions the screen asked for, read back from
        // Robolectric.
        String[] asked = shadowOf(refused).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Robolectric does not answer a permission request itself, so the result is delivered by
        // hand with every entry denied.
        refused.onRequestPermissionsResult(0, asked, denied);
        Host.run(100);
        assertEquals("定位权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNull(Host.next());
    }

    @Test
    public void advicePhotosKeepTheirChangesAndARefusalIsShown() throws Exception {
        Host.launch();
        Activity main = Host.login("worker", "123456");
        // The checklist is left unticked here, because only the advice screen's photos are under
        // test.
        Activity maintain = checklist(openTile(main, R.id.ll_maintain_tomorrow));
        Activity advise = advise(maintain);
        // The gallery answers a screen that Android recreated meanwhile.
        GridView grid = advise.findViewById(R.id.gridView1);
        // advise() added one photo, so position 1 is the add cell (two items: the photo and the
        // add cell).
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_select_photo).performClick();
        // The album intent is only captured here. Its answer goes to the rebuilt screen below, not
        // to the screen that asked.
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A second activity built from the same intent plays the screen that Android recreated
        // while the gallery was open.
        Activity again = Robolectric.buildActivity(MaintainAdviseAct.class, advise.getIntent()).setup().get();
        GridView photos = again.findViewById(R.id.gridView1);
        // The rebuilt screen must come back with the photo it already had: two items, the photo
        // and the add cell.
        Host.until(() -> photos.getAdapter().getCount() == 2);
        File picked = new File(again.getCacheDir(), "album.jpg");
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A real JPEG file gives the album pick an actual picture to point at.
        try (FileOutputStream file = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        Host.pickFromAlbum(again, album, picked, "content://media/external/images/media/8");
        // Three items means two photos plus the add cell.
        Host.until(() -> photos.getAdapter().getCount() == 3);

        // A long press deletes the first photo, which stays gone when the screen opens again.
        photos.getOnItemLongClickListener().onItemLongClick(photos, photos.getChildAt(0), 0, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        // Two items left means one photo plus the add cell.
        assertEquals(2, photos.getAdapter().getCount());
        again.finish();
        // The advice screen is closed and 下一步 is pressed again on the checklist, so a new advice
        // screen opens and must load what was kept.
        maintain.findViewById(R.id.tv_toolbar_btn).performClick();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reopened = Host.next();
        GridView kept = reopened.findViewById(R.id.gridView1);
        // The test first waits for any photo to load, then lets pending work run before the count
        // is read. A count of 2 shows the deleted photo stayed gone.
        Host.until(() -> kept.getAdapter().getCount() > 1);
        Host.run(300);
        assertEquals(2, kept.getAdapter().getCount());

        // The work was sent meanwhile: the server's refusal is shown and the screen stays.
        request("lift", "updateDailyWork&id=dw01&status=1&memberId=wrk1");
        reopened.findViewById(R.id.tv_toolbar_btn).performClick();
        Host.until(() -> "该维保工单已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after the refusal, so nothing is lost.
        assertFalse(reopened.isFinishing());
    }

    @Test
    public void workSubmittedOfflineIsSentAtTheNextLaunch() throws Exception {
        Host.launch();
        Activity main = Host.login("worker", "123456");
        // Started and left before its submission: the next launch sends none of it.
        tickAll(checklist(openTile(main, R.id.ll_maintain_tomorrow)));
        uploadAtNextLaunch();
        // The server still shows status 0, and the single local record is still waiting.
        assertEquals(0, dailyWork("dw01").get("status").getAsInt());
        assertEquals(1, MaintainWork.queryWorks().size());

        // The relaunch returns the main screen, already signed in.
        main = Host.launch();
        Activity advise = advise(checklist(openTile(main, R.id.ll_maintain_tomorrow)));
        ((EditText) advise.findViewById(R.id.resultNote)).setText("补充润滑油");
        // Going offline inside try/finally restores the network even when the wait fails, so later
        // requests in this test still reach the server.
        Host.offline(true);
        try {
            advise.findViewById(R.id.tv_toolbar_btn).performClick();
            Host.until(() -> "无法连接服务器，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Host.offline(false);
        }
        // The latest dialog is closed and the screen stays open after the failed send.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(advise.isFinishing());

        // The next launch's UploadService must now send the work submitted offline, with its note,
        // its one photo and its six items.
        uploadAtNextLaunch();
        Host.until(() -> MaintainWork.queryWorks().isEmpty());
        JsonObject work = dailyWork("dw01");
        assertEquals(1, work.get("status").getAsInt());
        assertEquals("补充润滑油", work.get("resultNote").getAsString());
        assertEquals(1, work.getAsJsonArray("fileList").size());
        assertEquals(6, work.getAsJsonArray("dailyWorkItemList").size());
    }

    private static Activity openTile(Activity main, int tile) {
        // rbNotice is the Task tab, where the tiles live.
        main.findViewById(R.id.rbNotice).performClick();
        // the Task tab ignores taps while its counters refresh
        Host.until(() -> main.findViewById(tile) != null && !Host.refreshing(main));
        main.findViewById(tile).performClick();
        // The tile's screen is the next started activity.
        return Host.next();
    }

    /** Taps 开始维保 on the lift's row of today's plan, standing at the given place (null: as set before). */
    private static Activity tapStart(Activity plan, String lat, String lng) {
        // A null lat keeps the earlier properties. lng must be non-null whenever lat is, because
        // System.setProperty throws on a null value.
        if (lat != null) {
            System.setProperty("lift.lat", lat);
            System.setProperty("lift.lng", lng);
        }
        // in the first tab's list, as the next tab's list may come in first
        ViewGroup tabs = plan.findViewById(R.id.vp_page_viewpager);
        // The test waits for the first page and for its start button, because the pager fills
        // asynchronously.
        Host.until(() -> tabs.getChildCount() > 0
                && tabs.getChildAt(0).findViewById(R.id.tv_maintaindetailelement_maintain) != null);
        tabs.getChildAt(0).findViewById(R.id.tv_maintaindetailelement_maintain).performClick();
        Activity start = Host.next();
        // Starting must always open MaintainStartAct before any range check happens.
        assertEquals(MaintainStartAct.class, start.getClass());
        return start;
    }

    /** Starts the work next to the lift, passes the face check and returns the checklist. */
    private static Activity checklist(Activity plan) throws Exception {
        // These coordinates are the in-range position that the first test's 5 km case is measured
        // against.
        tapStart(plan, "30.2746", "120.1549");
        assertEquals("定位位置：维保范围内", ShadowToast.getTextOfLatestToast());
        Activity face = Host.next();
        assertEquals(FaceDetectorActivity.class, face.getClass());
        // The take button asks for the camera, and takePhoto() answers that request.
        face.findViewById(R.id.btn_face_take).performClick();
        takePhoto(face);
        // The checklist screen starts only after the face photo is handled, so the test waits for
        // it.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity maintain = Host.next();
        assertEquals(MaintainAct.class, maintain.getClass());
        RecyclerView items = maintain.findViewById(R.id.rv_maintain_items);
        // The checklist holds exactly six items, which tickAll() relies on.
        Host.until(() -> items.getAdapter().getItemCount() == 6);
        return maintain;
    }

    /** Ticks every item of the checklist as done. */
    private static Activity tickAll(Activity maintain) {
        RecyclerView items = maintain.findViewById(R.id.rv_maintain_items);
        for (int i = 0; i < 6; i++) {
            // Scrolling and then running the loop makes the row exist. Without it,
            // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
            items.scrollToPosition(i);
            Host.run(100);
            items.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.yes).performClick();
        }
        return maintain;
    }

    /** 下一步 from the checklist, then one photo taken on the advice screen. */
    private static Activity advise(Activity maintain) throws Exception {
        maintain.findViewById(R.id.tv_toolbar_btn).performClick();
        // The advice screen opens asynchronously after 下一步.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity advise = Host.next();
        assertEquals(MaintainAdviseAct.class, advise.getClass());
        addPhoto(advise);
        return advise;
    }

    /** Taps the grid's add cell, picks the camera and takes a photo. */
    private static void addPhoto(Activity advise) throws Exception {
        GridView grid = advise.findViewById(R.id.gridView1);
        // The add cell is always the last item. With one photo the count is 2 and add is 1.
        int add = grid.getAdapter().getCount() - 1;
        // The test waits until every item has its child view, so the add cell can be clicked.
        Host.until(() -> grid.getChildCount() == add + 1);
        grid.performItemClick(grid.getChildAt(add), add, add);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_pick_photo).performClick();
        takePhoto(advise);
        // The count is expected to grow by one, capped at 8. With seven photos (count 8, add 7),
        // the eighth photo replaces the add cell, so the count stays min(9, 8) = 8.
        Host.until(() -> grid.getAdapter().getCount() == Math.min(add + 2, 8));
    }

    /** The camera: writes a picture where EXTRA_OUTPUT points and answers RESULT_OK. */
    private static void takePhoto(Activity activity) throws Exception {
        // getNextStartedActivity consumes the intent, so each call answers a different request.
        Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The FileProvider's "pictures" root is files/pictures (res/xml/file_paths.xml).
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream file = new FileOutputStream(new File(activity.getFilesDir(), out.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        // RESULT_OK comes with no data intent, so the screen must read the picture from the
        // EXTRA_OUTPUT location.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Launches the app again and runs the UploadService the launch starts, until it stops. */
    private static void uploadAtNextLaunch() {
        // Landing on MainAct shows the session survived the relaunch.
        assertEquals(MainAct.class, Host.launch().getClass());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service, so it is built and given onStartCommand with
        // flags 0 and start id 1.
        UploadService service = Robolectric.buildService(UploadService.class, started).create()
                .startCommand(0, 1).get();
        // The service stopping itself marks the end of the upload.
        Host.until(() -> shadowOf(service).isStoppedBySelf());
    }

    private static JsonObject dailyWork(String id) throws Exception {
        return request("lift", "getDailyWork&id=" + id).getAsJsonObject("dailyWork");
    }

    private static JsonObject request(String api, String action) throws Exception {
        // The action string carries the extra parameters joined with &. Nothing is URL-encoded, so
        // the values must already be URL-safe.
        URL url = new URL(Host.server().baseUrl() + "/mam/api/" + api + "/interface.jsp?action=" + action);
        try (InputStream in = url.openStream()) {
            // The whole body is read as UTF-8 and must be a JSON object, or getAsJsonObject
            // throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
