/*
 * Robolectric tests that drive the account screens through their real views against the server
 * behind Host.server(): sign-in with a QQ or WeChat identity, registration, password reset and
 * change, logout, avatar upload, binding management, the Me tab and About. Each test taps views
 * with click, fills fields with type, reads the SMS codes the server recorded with sms, and
 * follows screen starts with Host.next or follow. Results are checked in three places: the screens
 * and toasts, the static session in ConfigValue together with the JPush tags, and what the server
 * answers when asked directly over HTTP through common.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.AboutAty;
import cn.selmefen.lift.act.common.ChangePwdAct;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.MyWebView;
import cn.selmefen.lift.act.common.RegisterActivity;
import cn.selmefen.lift.act.common.RestorePasswordActivity;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.umeng.BindOuterUserActivity;
import cn.selmefen.lift.umeng.UmengShareMainActivity;

/** Sign-in by QQ/WeChat, registration, password reset and the Me tab's account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * The tests change static state such as ConfigValue.memberId and loginInfo and add data on the
     * server, and none of them undoes its changes, so Host.fresh runs before every test.
     */
    @Before
    public void setUp() {
        Host.fresh();
    }

    /** An unbound QQ identity binds a phone by SMS and logs in; then the same QQ logs straight in. */
    @Test
    public void qqLoginBindsPhoneThenLogsInDirectly() {
        // The QQ entry is matched by its visible text, not by id, and outerLogin also confirms the
        // dialog that follows the tap.
        Activity bind = outerLogin("QQ");
        assertEquals(BindOuterUserActivity.class, bind.getClass());
        assertTrue(text(bind, R.id.tv_toolbar_text).startsWith("电梯安全账号绑定QQ("));
        // Submitting with both fields empty checks the order of validation: the phone is checked
        // first, and only after a phone is typed does the toast ask for the code.
        click(bind, R.id.btn_ok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_register_phone, "13800000007");
        click(bind, R.id.btn_ok);
        assertEquals("请输入手机验证码", ShadowToast.getTextOfLatestToast());
        // The code is the one the server recorded for this number after the send button was
        // tapped, so the binding passes the server's real check.
        type(bind, R.id.et_register_verifycode, sms(bind, R.id.tv_login_getverifycode, "13800000007"));
        click(bind, R.id.btn_ok);
        Activity main = follow();
        assertEquals(MainAct.class, main.getClass());
        assertEquals("周业主", ConfigValue.loginInfo.getName());
        // Binding ends in a full login: the member's id is among the push tags set on the device.
        assertTrue(JPushInterface.getTags(main).contains("cus1"));

        // Clearing the two session fields drops the in-process login, so the second sign-in has to
        // rely on the binding the server now holds for this QQ identity.
        ConfigValue.memberId = null;
        ConfigValue.loginInfo = null;
        Activity again = outerLogin("QQ");
        // This time there is no bind screen: the same identity goes straight to MainAct with the
        // bound member id.
        assertEquals(MainAct.class, again.getClass());
        assertEquals("cus1", ConfigValue.memberId);
    }

    /** Three steps with the agreement page on the way, then the app logs in with the new account. */
    @Test
    public void registerThenLogsInAutomatically() throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login, R.id.iv_login_register);
        Activity reg = Host.next();
        assertEquals(RegisterActivity.class, reg.getClass());

        TextView agreement = reg.findViewById(R.id.tv_register_agreement);
        Spanned spanned = (Spanned) agreement.getText();
        // The agreement link is the first ClickableSpan in the text view's text, so it is clicked
        // through the span rather than through the view.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(agreement);
        Activity page = Host.next();
        assertEquals(MyWebView.class, page.getClass());
        assertEquals("超卫士协议", text(page, R.id.tv_toolbar_text));
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        // Fetching the loaded address directly checks that the server actually serves an HTML page
        // there.
        assertTrue(get(url).contains("<html"));

        type(reg, R.id.et_register_phone, "13900000001");
        type(reg, R.id.et_register_verifycode, sms(reg, R.id.tv_login_getverifycode, "13900000001"));
        click(reg, R.id.btn_register_ok);
        // The password section appears only after the server accepts the phone and code, so the
        // test waits for it instead of checking at once.
        Host.until(() -> reg.findViewById(R.id.ll_register_password).getVisibility() == View.VISIBLE);
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_repeatpassword, "abc124");
        // A mismatched repeat is refused by the form itself, so the toast is checked immediately
        // after the click.
        click(reg, R.id.btn_register_ok);
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_register_repeatpassword, "abc123");
        click(reg, R.id.btn_register_ok);
        // Matching passwords reveal the name section with no wait.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_register_name).getVisibility());
        type(reg, R.id.et_register_name, "钱新人");
        click(reg, R.id.btn_register_ok);
        // The last step ends in an alert dialog. Confirming it, then running 100 ms, must finish
        // the registration screen.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.run(100);
        assertTrue(reg.isFinishing());

        // The two screens are separate Robolectric instances, so the result code and intent the
        // registration screen finished with are handed to the login form by hand. After that, the
        // login form must open MainAct as the new member.
        ShadowActivity registered = shadowOf(reg);
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), registered.getResultCode(),
                registered.getResultIntent());
        Activity main = follow();
        assertEquals(MainAct.class, main.getClass());
        assertEquals("钱新人", ConfigValue.loginInfo.getName());
        // A newly registered account gets the customer role.
        assertEquals(ConfigValue.type_customer, ConfigValue.roleCode);
    }

    /** A reset with the SMS code; the new password then logs in. */
    @Test
    public void resetForgottenPasswordThenLogIn() {
        Activity login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login, R.id.tv_login_findpw);
        Activity reset = Host.next();
        assertEquals(RestorePasswordActivity.class, reset.getClass());
        type(reset, R.id.ed_icode_phonenum, "13800000002");
        type(reset, R.id.et_identifyingcode, sms(reset, R.id.tv_icode_send, "13800000002"));
        // Even with the phone and code filled in, the form refuses while the new password is
        // empty.
        click(reset, R.id.tv_restore_password);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_new_password, "newpw1");
        type(reset, R.id.et_repeat_newpassword, "newpw1");
        click(reset, R.id.tv_restore_password);
        // On success the reset screen closes itself and tells the user to log in with the new
        // password.
        Host.until(reset::isFinishing);
        assertEquals("修改成功，请用新密码登录", ShadowToast.getTextOfLatestToast());

        // A fresh login reaching MainAct with the new password proves the server stored it. The
        // worker account's member id is wrk1.
        assertEquals(MainAct.class, Host.login("worker", "newpw1").getClass());
        assertEquals("wrk1", ConfigValue.memberId);
    }

    /** Log out from the Me tab; the push tags are cleared and the main screen is the unlogged one. */
    @Test
    public void logoutClearsSessionAndTags() {
        Host.launch();
        Activity main = me(Host.login("worker", "123456"));
        assertTrue(JPushInterface.getTags(main).contains("wrk1"));
        click(main, R.id.login_out);
        // The logout confirmation is a plain Dialog with its own cancel and confirm views, read
        // through ShadowDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您确定退出登录吗？", text(dialog, R.id.tv_commom_content));
        // Cancel only closes the dialog; the main screen keeps running.
        dialog.findViewById(R.id.tv_commom_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        click(main, R.id.login_out);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commom_confirm).performClick();
        assertTrue(main.isFinishing());
        // Confirming clears the session: the push tags become empty, the main screen finishes, and
        // a new MainAct opens with the unlogged role and an empty member id.
        assertTrue(JPushInterface.getTags(main).isEmpty());
        Activity unlogged = follow();
        assertEquals(MainAct.class, unlogged.getClass());
        assertEquals(ConfigValue.type_unlogin, ConfigValue.roleCode);
        assertEquals("", ConfigValue.memberId);
        // In the unlogged state, tapping Me starts LoginAct. The intent is taken from the queue of
        // started screens without creating the screen.
        click(unlogged, R.id.rbMe);
        Intent form = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), form.getComponent().getClassName());
    }

    /** Change the password after the form's checks; the new one logs in. */
    @Test
    public void changePasswordThenLogInWithNewOne() throws Exception {
        List<String> urls = new ArrayList<>();
        // The interceptor records the address of every request sent by the client Host.client()
        // returns, so the test can check afterwards what those addresses carried.
        Host.client().interceptors().add(chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        });
        click(me(Host.login("worker", "123456")), R.id.ll_me_changePw);
        Activity change = Host.next();
        assertEquals(ChangePwdAct.class, change.getClass());
        type(change, R.id.oldpassword, "123456");
        type(change, R.id.password, "n3wpass");
        // The form checks run in order before any request: a missing repeat is reported first,
        // then a repeat that differs from the new password.
        click(change, R.id.change_pwd);
        assertEquals("密码未完整输入", ShadowToast.getTextOfLatestToast());
        type(change, R.id.passwordagain, "n3wpasx");
        click(change, R.id.change_pwd);
        assertEquals("新密码验证不一致！", ShadowToast.getTextOfLatestToast());
        type(change, R.id.oldpassword, "wrong");
        type(change, R.id.passwordagain, "n3wpass");
        // A wrong old password passes the form checks but is refused by the server, and the screen
        // stays open for another try.
        click(change, R.id.change_pwd);
        Host.until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        type(change, R.id.oldpassword, "123456");
        click(change, R.id.change_pwd);
        // With the right old password the change goes through and the screen finishes itself.
        Host.until(change::isFinishing);
        // the passwords travel in the form, not in the address a log keeps
        for (String url : urls) {
            // The text 'assword=' matches 'password=' as well as any parameter name ending in
            // 'Password=', so no password parameter of either spelling may appear in an update
            // address.
            assertFalse(url, url.contains("updateMemberPassword") && url.contains("assword="));
        }

        // The new password works for a fresh login to the same member.
        assertEquals(MainAct.class, Host.login("worker", "n3wpass").getClass());
        assertEquals("wrk1", ConfigValue.memberId);
    }

    /** A camera picture, then an album picture, are uploaded as the avatar and shown again. */
    @Test
    public void changeAvatarByCameraAndAlbum() throws Exception {
        // The camera permission is granted up front, so choosing the camera goes straight to the
        // capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = me(Host.login("worker", "123456"));

        Intent camera = pickPhoto(main, R.id.btn_pick_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to the file the output URI names: the pictures folder under the
        // app's files directory, with the URI's last path segment as the file name.
        File shot = new File(new File(main.getFilesDir(), "pictures"), out.getLastPathSegment());
        jpeg(shot, Color.RED);
        // RESULT_OK comes with an empty intent, so the app has to find the picture in the file it
        // named in EXTRA_OUTPUT.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // An empty 'before' lets any avatar on the server count as new. The returned path becomes
        // the baseline for the album upload.
        String first = uploaded(main, shot, "");

        Intent album = pickPhoto(main, R.id.btn_select_photo);
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        // A different colour makes the album picture's bytes differ from the camera picture's, so
        // the comparison in uploaded can tell the two apart.
        File picked = new File(main.getCacheDir(), "album.jpg");
        jpeg(picked, Color.BLUE);
        // Host.pickFromAlbum hands the file back to the app under a media content URI.
        Host.pickFromAlbum(main, album, picked, "content://media/external/images/media/7");
        uploaded(main, picked, first);

        // A fresh login rebuilds the Me tab, and its head view must show the uploaded avatar
        // through a drawable of class PicassoDrawable.
        Activity again = me(Host.login("worker", "123456"));
        ImageView head = again.findViewById(R.id.iv_mine_head);
        Host.until(() -> head.getDrawable() != null
                && head.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
    }

    /** Change the bound phone with the old phone's code, bind WeChat and change QQ. */
    @Test
    public void manageBindings() throws Exception {
        click(me(Host.login("worker", "123456")), R.id.ll_me_bind_outer_manage);
        // The management screen is built from the intent the Me tab started. Its controller is
        // kept so the screen can be paused and resumed later to reload.
        ActivityController<UmengShareMainActivity> screen = Robolectric.buildActivity(UmengShareMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity manage = screen.get();
        assertEquals("13800000002", text(manage, R.id.umeng_bind_phone_number));
        // The QQ button must read '更换' (change) and the WeChat button '绑定' (bind). After WeChat is
        // bound below, its button switches to '更换' too.
        Host.until(() -> "更换".equals(text(manage, R.id.btn_bind_qq)));
        assertEquals("绑定", text(manage, R.id.btn_bind_weixin));

        click(manage, R.id.btn_bind_phone_number);
        Activity bind = Host.next();
        // Changing the phone starts by verifying the old number. Its SMS code moves the same
        // screen on to binding a new one, shown by the title change.
        assertEquals("验证旧手机", text(bind, R.id.tv_toolbar_text));
        type(bind, R.id.et_register_verifycode, sms(bind, R.id.tv_login_getverifycode, "13800000002"));
        click(bind, R.id.btn_ok);
        Host.until(() -> "绑定手机号".equals(text(bind, R.id.tv_toolbar_text)));
        type(bind, R.id.et_register_phone, "1390000");
        // A seven-digit number is refused before any code is sent.
        click(bind, R.id.tv_login_getverifycode);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_register_phone, "13900000002");
        type(bind, R.id.et_register_verifycode, sms(bind, R.id.tv_login_getverifycode, "13900000002"));
        click(bind, R.id.btn_ok);
        Host.until(bind::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the management screen makes it show the newly bound phone.
        screen.pause().resume();
        assertEquals("13900000002", text(manage, R.id.umeng_bind_phone_number));
        // The server now accepts the new phone as the username with the old password, and logs in
        // the same member.
        assertEquals("wrk1", common("memberLogin", "username=13900000002&password=123456").getString("memberId"));

        click(manage, R.id.btn_bind_weixin);
        Host.until(() -> "更换".equals(text(manage, R.id.btn_bind_weixin)));
        // The toast count is taken before the QQ tap, because the latest toast may already carry
        // text like the one awaited.
        int toasts = ShadowToast.shownToastCount();
        click(manage, R.id.btn_bind_qq);
        Host.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The list must hold two bindings. A source of '0' must have a sign id beginning with QQ,
        // and any other source one beginning with WEIXIN.
        JSONArray binds = common("getMemberBindList", "memberId=wrk1").getJSONArray("datalist");
        assertEquals(2, binds.length());
        for (int i = 0; i < binds.length(); i++) {
            JSONObject b = binds.getJSONObject(i);
            assertTrue(b.getString("bindSignId").startsWith(b.getString("bindSource").equals("0") ? "QQ" : "WEIXIN"));
        }
    }

    /** The Me tab shows the logged-in member. */
    @Test
    public void meTabShowsLoggedInMember() throws Exception {
        Activity main = me(Host.login("customer", "123456"));
        // The expected values come from the server's own login reply for the same account, not
        // from constants.
        JSONObject member = common("memberLogin", "username=customer&password=123456");
        assertEquals(member.getString("name"), text(main, R.id.name));
        assertEquals(member.getString("mobile"), text(main, R.id.mobile));
        assertEquals(member.getString("orgName"), text(main, R.id.orgName));
        assertEquals("申请加入团队", text(main, R.id.tv_me_apply));
    }

    /** About shows the app's name and version. */
    @Test
    public void aboutShowsNameAndVersion() {
        click(me(Host.login("worker", "123456")), R.id.ll_me_about);
        Activity about = Host.next();
        assertEquals(AboutAty.class, about.getClass());
        assertEquals("电梯安全", text(about, R.id.tv_about_name));
        assertEquals("版本号：V1.0", text(about, R.id.tv_about_version));
    }

    // ---------------------------------------------------------------- helpers

    /** From the login form, the QQ or WeChat link, the 打开 dialog, and the screens the sign-in opens. */
    private static Activity outerLogin(String label) {
        // A new login form is built on each call, and the QQ or WeChat entry is searched for by
        // its text in the whole window. The sign-in then asks for confirmation in an AlertDialog,
        // and its positive button goes on.
        Activity form = Robolectric.buildActivity(LoginAct.class).setup().get();
        byText(form.getWindow().getDecorView(), label).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return follow();
    }

    /** Waits for the screen the app starts next and follows it to the one that stays. */
    private static Activity follow() {
        // peekNextStartedActivity only looks and does not take, so Host.next still receives the
        // start, and Host.follow then goes on to the screen that stays.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Host.follow(Host.next());
    }

    private static Activity me(Activity main) {
        // The helper runs 200 ms after the tap before any of the tab's views are read.
        click(main, R.id.rbMe);
        Host.run(200);
        return main;
    }

    /** Taps the avatar, then camera or album in the menu; returns what the app asks the device for. */
    private static Intent pickPhoto(Activity main, int button) {
        click(main, R.id.iv_mine_head);
        // The avatar menu is a PopupWindow. Choosing an entry must close it before the app starts
        // the camera or the picker.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
        // getNextStartedActivity takes the intent off the queue, so a later call only sees later
        // starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the upload; returns the avatar the server then holds, which must be the picture's bytes. */
    private static String uploaded(Activity main, File picture, String before) throws Exception {
        String login = "username=worker&password=123456";
        // Two conditions must hold together: the server's headImg differs from the previous value,
        // and the app has stored that same value as member_avatar in its preferences, so both
        // sides agree on the new avatar.
        Host.until(() -> !before.equals(common("memberLogin", login).getString("headImg"))
                && main.getSharedPreferences(LoginAct.Share_Name, Context.MODE_PRIVATE).getString("member_avatar", "")
                .equals(common("memberLogin", login).getString("headImg")));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        String path = common("memberLogin", login).getString("headImg");
        // The file the server serves at that path must equal the picture byte for byte, so the app
        // uploads the file unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), bytes(path));
        return path;
    }

    private static void jpeg(File file, Color color) throws Exception {
        // A solid 400x300 picture in one colour. Parent folders are created first, since the
        // pictures folder may not exist yet.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                img.setRGB(x, y, color.getRGB());
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", file);
    }

    /** Taps the send button of an SMS-code screen and returns the code the server sent to the phone. */
    private static String sms(Activity screen, int sendButton, String mobile) {
        // A toast follows the tap. Counting toasts before the tap lets the wait tell the new one
        // from older ones, and the server must also have recorded a code for this number.
        int toasts = ShadowToast.shownToastCount();
        click(screen, sendButton);
        Host.until(() -> ShadowToast.shownToastCount() > toasts && Host.server().lastSmsCode(mobile) != null);
        return Host.server().lastSmsCode(mobile);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Every tap is followed by 100 ms of running, so the handlers and responses it sets off
        // can proceed.
        Host.run(100);
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static View byText(View view, String label) {
        // Searches depth-first: it returns the first TextView, in child order, whose whole text
        // equals the label, or null if none does.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A request to the server's common API, as the app sends it, to read back what it holds. */
    private static JSONObject common(String action, String query) throws Exception {
        // The action and the query are joined into one GET to the server's common interface, and
        // the reply is parsed as a JSON object.
        return new JSONObject(get(Host.server().baseUrl() + "/mam/api/common/interface.jsp?action=" + action + "&" + query));
    }

    private static String get(String url) throws Exception {
        return new String(bytes(url), "UTF-8");
    }

    private static byte[] bytes(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. The connection is
            // disconnected whether reading succeeds or fails.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            http.disconnect();
        }
    }
}
