package cn.selmefen.lift.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.selmefen.lift.act.common.MainAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() {
        Host.fresh();
    }

    @Test
    public void workerLogsIn() {
        Activity main = Host.login("worker", "123456");
        assertEquals(MainAct.class, main.getClass());
        assertEquals(ConfigValue.type_worker, ConfigValue.roleCode);
    }
}
