/*
 * Unlike a device, nothing here opens a started activity by itself. next, follow, launch and login
 * take the intents the app started from Robolectric's record and build each screen.
 */
package cn.selmefen.lift.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.LiftDB;
import cn.selmefen.lift.http.OkHttpClientManager;
import stubserver.StubServer;

/**
 * Robolectric as the app's host: the replacement server on loopback, the main looper run as a
 * device runs it, and the activities the app starts opened the way Android opens them. Used by
 * the start command and by the tests.
 */
public final class Host {
    private static StubServer server;
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    private Host() {
    }

    /** Starts the replacement server once, on 127.0.0.1, and points the app's setting at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("lift.server", server.baseUrl());
            AndroidKeyStoreProvider.install();
        }
        return server;
    }

    /**
     * The seeded server and an app that nobody has used yet: the app's static session (kept by the
     * class loader from one test to the next, as a device keeps it only within one process) is
     * cleared, as a new process has it.
     */
    public static StubServer fresh() {
        // The last run's screens are paused, as its process ends, so that no timer or thread of
        // theirs (the home carousel's) goes on into this run.
        for (ActivityController<? extends Activity> controller : screens) {
            controller.pause();
        }
        screens.clear();
        server().reset();
        ConfigValue.memberId = null;
        ConfigValue.roleCode = null;
        ConfigValue.loginInfo = null;
        LiftDB.getInstance().db_close();
        try {
            // A new process has no FileProvider roots yet; the class loader keeps the last test's.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            // Nor does its HTTP client carry an interceptor that a test cut the connection with.
            client().interceptors().clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /** The app's HTTP client, to which a run adds an interceptor to change the network. */
    public static OkHttpClient client() throws ReflectiveOperationException {
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        return (OkHttpClient) field.get(null);
    }

    private static final Interceptor UNREACHABLE = chain -> {
        throw new ConnectException("Connection refused");
    };

    /** Cuts the app's connection to the server (every request fails as unreachable), or restores it. */
    public static void offline(boolean cut) throws ReflectiveOperationException {
        if (cut) {
            // The calls already sent are answered first, so that only what follows fails.
            until(() -> client().getDispatcher().getRunningCallCount() == 0);
            client().interceptors().add(UNREACHABLE);
        } else {
            client().interceptors().remove(UNREACHABLE);
        }
    }

    /**
     * Scrolls the list to its row at the end while the server cannot be reached, so the next page
     * it asks for fails, and waits for the failure to be told.
     */
    public static void failNextPage(RecyclerView list, int end) throws ReflectiveOperationException {
        int toasts = ShadowToast.shownToastCount();
        offline(true);
        try {
            list.smoothScrollToPosition(end);
            until(() -> ShadowToast.shownToastCount() > toasts
                    && "无法连接服务器，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            run(300);
        } finally {
            offline(false);
        }
    }

    /** Scrolls the list back to its top and down to the given row again, as a user tries the next page again. */
    public static void scrollToEndAgain(RecyclerView list, int end) {
        list.smoothScrollToPosition(0);
        run(300);
        list.smoothScrollToPosition(end);
    }

    /** The gallery: answers the album request with the given picture, served under a media address. */
    public static void pickFromAlbum(Activity activity, Intent album, File picture, String media) {
        Uri uri = Uri.parse(media);
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(picture);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** A pull on a list, as the user's swipe down starts it. */
    public static void pull(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        run(100);
    }

    /** The pull-to-refresh layouts of a pager's list pages that show their notice in place of the list. */
    public static List<SwipeRefreshLayout> failed(ViewGroup pager) {
        List<SwipeRefreshLayout> out = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View notice = pager.getChildAt(i).findViewById(R.id.tv_news_notice);
            if (notice != null && notice.getVisibility() == View.VISIBLE) {
                out.add(pager.getChildAt(i).findViewById(R.id.srl_morenews));
            }
        }
        return out;
    }

    /** Whether any pull-to-refresh spinner of the screen still turns. */
    public static boolean refreshing(Activity activity) {
        return refreshing(activity.getWindow().getDecorView());
    }

    private static boolean refreshing(View v) {
        if (v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (refreshing(((ViewGroup) v).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper for the given time of the app's clock, letting background work land. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause();
        }
    }

    /** Runs the main looper until the condition holds (30 s of real time at most, for a busy machine). */
    public static void until(Callable<Boolean> condition) {
        if (!await(condition, 30000)) {
            throw new AssertionError("timed out waiting for the app");
        }
    }

    /** Runs the main looper until the condition holds or the real time given has passed. */
    public static boolean await(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                pause();
            }
            return true;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Opens the activity the app asks for next, as Android would, once it has asked (5 s of real time
     * at most); null when it asked none.
     */
    public static Activity next() {
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent without a component gives null here, where Android would resolve it to a
        // matching activity, so only explicit starts are opened.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = open(type, intent);
            run(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates, starts and resumes a screen, as Android does, and keeps it to be paused when the run ends. */
    private static Activity open(Class<? extends Activity> type, Intent intent) {
        // setup() creates, starts and resumes the new screen but leaves the earlier screens
        // resumed, where Android would pause and stop the screen below. They are paused only by
        // fresh.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Follows the screens the app opens by itself, from the given one, to the one that stays. */
    public static Activity follow(Activity activity) {
        Activity opened = activity;
        while (opened != null) {
            activity = opened;
            opened = await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null,
                    3000) ? next() : null;
        }
        return activity;
    }

    /** The launcher activity, started as Android starts it, followed to the first screen a user sees. */
    public static Activity launch() {
        server();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        try {
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            return follow(open(type, new Intent(main).setClassName(RuntimeEnvironment.getApplication(), name)));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Does the push SDK's part in a tapped notification: its broadcast, carrying the message's JSON,
     * to the app's package. Returns the screen the app opens for it.
     */
    public static Activity push(String msgId) {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage(app).addCategory(app).putExtra("cn.jpush.android.EXTRA", "{\"msgId\":\"" + msgId + "\"}"));
        return next();
    }

    /** Signs in through the login form, as a user does from the Me tab, and returns the screen it opens. */
    public static Activity login(String user, String password) {
        server();
        Activity form = open(LoginAct.class, new Intent(RuntimeEnvironment.getApplication(), LoginAct.class));
        ((TextView) form.findViewById(R.id.username)).setText(user);
        ((TextView) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(next());
    }

    /** The texts of the shown views of a screen, in the order they stand. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString().trim();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
