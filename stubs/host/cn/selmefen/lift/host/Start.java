package cn.selmefen.lift.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the app launched from its launcher activity in Robolectric against
 * the replacement server, as on a first launch and then as on a later one. Prints the first screen a
 * user sees and saves it as a PNG under target/. Not a test: it runs only when asked (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        show("first-launch", Host.launch());
        show("later-launch", Host.launch());
    }

    private static void show(String name, Activity screen) throws Exception {
        File png = Host.screenshot(screen, new File("target/start/" + name + ".png"));
        System.out.println("== " + name + ": " + screen.getClass().getName() + " (" + png + ")");
        System.out.println(Host.texts(screen));
    }
}
