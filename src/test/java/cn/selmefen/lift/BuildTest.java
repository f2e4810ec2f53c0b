package cn.selmefen.lift;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selmefen.lift.utils.MyUtils;

/** The app's manifest and resource apk, as the build makes them, load in Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void appResourcesLoad() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("cn.selmefen.lift", app.getPackageName());
        assertEquals("电梯安全", app.getString(R.string.app_name));
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(20 * density), MyUtils.dip2px(app, 20));
    }
}
