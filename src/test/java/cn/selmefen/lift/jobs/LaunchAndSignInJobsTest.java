/*
 * Drives the app's launch and sign-in flows under Robolectric and checks the screens, toasts,
 * dialogs, preferences and static session fields that each step leaves behind. Every test starts
 * from Host.fresh() in setUp. Each test then goes through Host to launch, log in, run queued work
 * and wait for conditions, and inspects activities and fragments directly. Some state outlives an
 * activity: the static ConfigValue session, shared preferences and the SharedPreferencesUtil
 * singleton. That is why tearDown clears the fingerprint flag. The private helpers at the end find
 * the shown fragment, find a pager page by its picture, open a named preference file and send a
 * Back press. fingerprintSwitchedOn prepares the sensor and turns the switch on for the
 * fingerprint tests.
 */
package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.IntroduceActivity;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.act.common.WelcomeAty;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainItem;
import cn.selmefen.lift.database.MaintainType;
import cn.selmefen.lift.fragment.FindOrgFragment;
import cn.selmefen.lift.fragment.HomeFragment;
import cn.selmefen.lift.fragment.MaintenManaHomeFragment;
import cn.selmefen.lift.fragment.SaferHomeFragment;
import cn.selmefen.lift.fragment.SuperOrgSaferFragment;
import cn.selmefen.lift.fragment.WorkerHomeFragment;
import cn.selmefen.lift.fragment.WorkerMineFragment;
import cn.selmefen.lift.host.Host;
import cn.selmefen.lift.services.UploadService;
import cn.selmefen.lift.utils.SharedPreferencesUtil;

/** First and later launch, password, SMS and fingerprint sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAndSignInJobsTest {
    @Before
    public void setUp() {
        // Runs before every test so each one starts without what the last one left; some tests
        // call it again mid-test to stand for a restarted process, as their own comments say.
        Host.fresh();
    }

    @After
    public void tearDown() {
        // The fingerprint setting lives in a process-wide singleton: switch it off for the next test.
        SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).setFingerprintOpen(false);
    }

    /** Catalogue into LiftDB, three intro pages, enter → login → main screen on Home. */
    @Test
    public void firstLaunchFillsCatalogueShowsIntroAndEntersMain() {
        // On a first launch the intro screen opens, and by then the maintenance catalogue can
        // already be queried, which the loop below checks.
        Activity intro = Host.launch();
        assertEquals(IntroduceActivity.class, intro.getClass());

        // Collects distinct category names and sums the items of every type, looked up by the
        // type's id. A duplicated type adds its items twice and so breaks the total of 16, even
        // though the set hides the duplicate name.
        Set<String> categories = new HashSet<>();
        int items = 0;
        for (MaintainType type : MaintainType.queryTypes()) {
            categories.add(type.name);
            items += MaintainItem.queryItemsWithType(type.id).size();
        }
        assertEquals(new HashSet<>(Arrays.asList("半月保", "季度保", "半年保", "年保")), categories);
        assertEquals(16, items);

        ViewPager pager = intro.findViewById(R.id.vp_introduce_viewpager);
        int[] guides = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};
        int[] dots = {R.id.iv_dot_1, R.id.iv_dot_2, R.id.iv_dot_3};
        // Holds the last page's button after the loop; only the third page's button may be
        // visible, so that is the one clicked.
        View enter = null;
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            Host.run(100);
            // Exactly the dot matching the selected page is enabled, e.g. on page 1 dot 1 is on
            // and dots 0 and 2 are off.
            for (int d = 0; d < 3; d++) {
                assertEquals(d == page, intro.findViewById(dots[d]).isEnabled());
            }
            // Pages are matched by their picture, not by child index, because a ViewPager's child
            // order need not follow page order.
            View shown = pageShowing(pager, guides[page]);
            View button = shown.findViewById(R.id.btn_introduce_enter);
            assertEquals(page == 2, button.getVisibility() == View.VISIBLE);
            enter = button;
        }
        // Clicking enter finishes the intro; Host.next() and Host.follow() then take the started
        // activity, which must be the main screen with Home checked.
        enter.performClick();
        assertTrue(intro.isFinishing());
        Activity main = Host.follow(Host.next());
        assertEquals(MainAct.class, main.getClass());
        assertTrue(((RadioButton) main.findViewById(R.id.rbHome)).isChecked());
        assertTrue(fragment(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.help).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_home_page_complain).getVisibility());
    }

    /** A first launch cut off before the catalogue arrived runs again at the next launch. */
    @Test
    public void firstLaunchCutOffRunsAgainAtNextLaunch() throws Exception {
        // Offline mode is switched back off in finally, so a failing assertion cannot leave the
        // following launches offline.
        Host.offline(true);
        try {
            // Without the catalogue the launch stays on the welcome screen.
            assertEquals(WelcomeAty.class, Host.launch().getClass());
        } finally {
            Host.offline(false);
        }
        Host.fresh(); // the app is closed while it waits, and started again
        assertEquals(IntroduceActivity.class, Host.launch().getClass());
        // The repeated first launch fills the catalogue with all four types.
        assertEquals(4, MaintainType.queryTypes().size());
    }

    /** A later launch restores the session, starts the upload, shows the key dialog; Back twice exits. */
    @Test
    public void laterLaunchRestoresSessionAndBackTwiceExits() {
        // A first launch and a safer login store the session, which the launch after the restart
        // must restore.
        Host.launch();
        Host.login("safer", "123456");
        Host.fresh(); // a new process: the static session is gone, the preferences stay

        Activity main = Host.launch();
        assertEquals(MainAct.class, main.getClass());
        // getNextStartedService takes the queued intent off the list, so the restored session must
        // have started the upload service exactly here.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), service.getComponent().getClassName());
        // The static session fields are filled again from what the earlier login stored, and the
        // push tag is set to the member id.
        assertEquals(ConfigValue.type_safer, ConfigValue.roleCode);
        assertEquals("saf1", ConfigValue.memberId);
        assertEquals("刘主管", ConfigValue.loginInfo.getName());
        assertEquals(Collections.singleton("saf1"), JPushInterface.getTags(main));

        // The later launch raises a dialog, checked by its shown title and positive button text.
        AlertDialog key = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(key.isShowing());
        assertEquals("错误的key", shadowOf(key).getTitle().toString());
        assertEquals("确定", key.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        key.onBackPressed(); // Back on the dialog closes it and leaves the main screen
        assertFalse(key.isShowing());
        assertFalse(main.isFinishing());

        ((RadioButton) main.findViewById(R.id.rbNotice)).setChecked(true);
        // The tab change lands once queued work has run; for a safer the Notice tab holds
        // SaferHomeFragment.
        Host.run(100);
        assertTrue(fragment(main) instanceof SaferHomeFragment);

        // The first Back only shows the toast and keeps the screen; the second, sent right after,
        // finishes it.
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    /** Each role lands on its own Task tab; the push tag is the member's id. */
    @Test
    public void passwordLoginOpensEachRolesTaskTab() {
        // Each row holds the login name, the expected member id and the fragment class the Notice
        // tab must show for that role.
        Object[][] roles = {
                {"worker", "wrk1", WorkerHomeFragment.class},
                {"safer", "saf1", SaferHomeFragment.class},
                {"manager", "mgr1", MaintenManaHomeFragment.class},
                {"supervisor", "sup1", SuperOrgSaferFragment.class},
                {"customer", "cus1", FindOrgFragment.class}};
        // Logins follow one another without Host.fresh(), so each role's values must replace the
        // last one's. The single-element tag set proves that no earlier member's tag is kept.
        for (Object[] role : roles) {
            Activity main = Host.login((String) role[0], "123456");
            assertEquals(MainAct.class, main.getClass());
            assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
            assertEquals(role[1], ConfigValue.memberId);
            assertEquals(Collections.singleton(role[1]), JPushInterface.getTags(main));
            ((RadioButton) main.findViewById(R.id.rbNotice)).setChecked(true);
            Host.run(100);
            assertEquals(role[2], fragment(main).getClass());
        }
    }

    /** An empty field and a wrong password keep the form open with the code's messages. */
    @Test
    public void passwordLoginRefusals() {
        // The form is built directly rather than through a launch, so no login has run before it.
        LoginAct form = Robolectric.buildActivity(LoginAct.class).setup().get();
        TextView user = form.findViewById(R.id.username);
        TextView password = form.findViewById(R.id.password);
        // One row empties the user field and the other the password. Both must be refused before
        // any request, since the toast is checked right after the click without waiting.
        String[][] inputs = {{"", "123456"}, {"worker", ""}};
        for (String[] input : inputs) {
            user.setText(input[0]);
            password.setText(input[1]);
            form.findViewById(R.id.btn_login).performClick();
            assertEquals("用户名/手机号或密码为空", ShadowToast.getTextOfLatestToast());
        }
        user.setText("worker");
        password.setText("654321");
        form.findViewById(R.id.btn_login).performClick();
        // The wrong-password answer arrives asynchronously, so the test waits on the toast and
        // then runs more queued work to catch any screen started late.
        Host.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        Host.run(200);
        // A null next activity shows that the refusal opened no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(form.isFinishing());
        assertEquals("", ConfigValue.memberId);
    }

    /** The next login form fills in the saved password, which the preferences do not hold readable. */
    @Test
    public void savedPasswordFilledInButNotKeptReadable() {
        Host.login("worker", "123456");
        // After a saved login no value in the LoginAct preference file equals the plain password.
        // The form built next still shows that password, so the stored value is turned back into
        // it when the form opens.
        assertFalse(prefs(LoginAct.Share_Name).getAll().containsValue("123456"));
        LoginAct form = Robolectric.buildActivity(LoginAct.class).setup().get();
        assertEquals("worker", ((TextView) form.findViewById(R.id.username)).getText().toString());
        assertEquals("123456", ((TextView) form.findViewById(R.id.password)).getText().toString());
    }

    /** The code the server sends logs in; a wrong code is refused. */
    @Test
    public void smsLoginWithServerCode() {
        LoginAct form = Robolectric.buildActivity(LoginAct.class).setup().get();
        // The SMS icon switches the form to the phone number field.
        form.findViewById(R.id.iv_login_sms).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.phoneNumber).getVisibility());
        ((TextView) form.findViewById(R.id.phoneNumber)).setText("13800000002");
        TextView send = form.findViewById(R.id.tv_login_getverifycode);
        send.performClick();
        // The button text turns into a countdown before the server has recorded a code, so the two
        // waits run in this order; the button stays disabled while it counts.
        Host.until(() -> send.getText().toString().startsWith("请稍候("));
        Host.until(() -> Host.server().lastSmsCode("13800000002") != null);  // the count starts before the reply
        assertFalse(send.isEnabled());

        String code = Host.server().lastSmsCode("13800000002");
        TextView verify = form.findViewById(R.id.verifycode);
        // Picks a code that is surely wrong: if the server sent 000000 the test enters 000001,
        // otherwise it enters 000000.
        verify.setText(code.equals("000000") ? "000001" : "000000");
        form.findViewById(R.id.btn_login).performClick();
        Host.until(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // peek leaves the started-activity queue untouched, and an empty queue shows the wrong
        // code opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        verify.setText(code);
        form.findViewById(R.id.btn_login).performClick();
        // Waits without consuming the intent, so Host.next() can still take it.
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainAct.class, Host.follow(Host.next()).getClass());
        assertEquals("wrk1", ConfigValue.memberId);
        assertEquals(ConfigValue.type_worker, ConfigValue.roleCode);
    }

    /** The Me tab's switch stores the login after a scan; the next login form signs in by finger. */
    @Test
    public void fingerprintSwitchedOnThenLogsIn() {
        ShadowFingerprintManager sensor = fingerprintSwitchedOn();
        // Switching fingerprint login on stores the login in the fingerprint preference file
        // without the plain password.
        assertFalse(prefs("fingerprint").getAll().containsValue("123456"));

        Host.fresh();
        LoginAct form = Robolectric.buildActivity(LoginAct.class).setup().get();
        // After the restart the form shows the fingerprint link and opens the prompt by itself.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_login_fingerprint).getVisibility());
        ((TextView) form.findViewById(R.id.username)).setText("");
        ((TextView) form.findViewById(R.id.password)).setText("");
        // The prompt is up even with both fields cleared, so the sign-in rests on the stored login
        // and not on the form's contents.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A successful scan signs in as the worker whose login the switch stored.
        sensor.authenticationSucceeds();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainAct.class, Host.follow(Host.next()).getClass());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wrk1", ConfigValue.memberId);
    }

    /** The form resumed under its prompt keeps one prompt; cancel closes it and the link starts it again. */
    @Test
    public void fingerprintPromptResumedThenCancelled() {
        ShadowFingerprintManager sensor = fingerprintSwitchedOn();
        Host.fresh();
        ActivityController<LoginAct> form = Robolectric.buildActivity(LoginAct.class).setup();
        // Pausing and resuming the form may raise a further prompt; all shown dialogs are
        // collected so that cancelling can be checked on each.
        form.pause().resume();
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(shown); // cancel on the top prompt first, then on any under it
        for (Dialog dialog : shown) {
            // Only dialogs with a cancel view count as prompts; other shown dialogs are left
            // alone.
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_cancel) != null) {
                dialog.findViewById(R.id.tv_dialog_cancel).performClick();
            }
        }
        // No prompt may still be showing after the cancels, so a prompt left under another one
        // fails here.
        for (Dialog dialog : shown) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.tv_dialog_cancel) != null);
        }
        // The link opens a new prompt, and the scan then signs in.
        form.get().findViewById(R.id.tv_login_fingerprint).performClick();
        sensor.authenticationSucceeds();
        Host.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainAct.class, Host.follow(Host.next()).getClass());
        assertEquals("wrk1", ConfigValue.memberId);
    }

    /** The Me tab's face-detection box stores the face-detection setting, not fingerprint login. */
    @Test
    public void faceDetectionBoxStoresItsOwnSetting() {
        // A first launch precedes the login so that the launch after the restart is a later launch
        // that restores the session.
        Host.launch();
        Activity main = Host.login("worker", "123456");
        ((RadioButton) main.findViewById(R.id.rbMe)).setChecked(true);
        Host.run(100);
        ((CheckBox) main.findViewById(R.id.check_FaceDetector)).performClick();
        // Ticking the face-detection box must leave the fingerprint setting off.
        assertFalse(SharedPreferencesUtil.getinstance(RuntimeEnvironment.getApplication()).getFingerprint());

        // After a restart the box reads back checked, so its value was stored where a new process
        // finds it.
        Host.fresh();
        Activity again = Host.launch();
        ((RadioButton) again.findViewById(R.id.rbMe)).setChecked(true);
        Host.run(100);
        assertTrue(((CheckBox) again.findViewById(R.id.check_FaceDetector)).isChecked());
    }

    /** A device with a finger enrolled; the Me tab's switch is turned on with a scan. */
    private static ShadowFingerprintManager fingerprintSwitchedOn() {
        // Feature flag, detected hardware, one enrolled finger and a secure keyguard are all set
        // before the login, so the Me tab already sees them when it builds its switch row, which
        // must be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ShadowKeyguardManager keyguard = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class));
        keyguard.setIsDeviceSecure(true);
        keyguard.setIsKeyguardSecure(true);

        Activity main = Host.login("worker", "123456");
        ((RadioButton) main.findViewById(R.id.rbMe)).setChecked(true);
        Host.run(100);
        assertTrue(fragment(main) instanceof WorkerMineFragment);
        View row = main.findViewById(R.id.ll_me_fingerprint_switch);
        assertEquals(View.VISIBLE, row.getVisibility());
        CheckBox finger = main.findViewById(R.id.switch_me_finger);
        assertFalse(finger.isChecked());
        // The row is clicked, not the checkbox; the switch must turn on only once the scan has
        // succeeded and queued work has run, and the prompt must close.
        row.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        sensor.authenticationSucceeds();
        Host.run(100);
        assertFalse(prompt.isShowing());
        assertTrue(finger.isChecked());
        return sensor;
    }

    private static SharedPreferences prefs(String name) {
        // Opens the named preference file in private mode, the same file the app's own code gets
        // for that name.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static Fragment fragment(Activity main) {
        // The fragment currently placed in the main screen's fragmentRoot container; the cast
        // requires the activity to be a FragmentActivity.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragmentRoot);
    }

    /** The pager's page whose picture is the given one. */
    private static View pageShowing(ViewPager pager, int picture) {
        // Scans the pager's current children and skips a page that has no drawable; if none
        // matches, the test fails with the resource id.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = page.findViewById(R.id.iv_introduce_page);
            if (image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() == picture) {
                return page;
            }
        }
        throw new AssertionError("no page shows picture " + picture);
    }

    private static void back(Activity activity) {
        // Sends a full press, down then up, as the device does; a handler that acts on either
        // event receives it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
