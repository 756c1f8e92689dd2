package es.lorroto.swissicehockey;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;

/**
 * The start command (README): runs the app under Robolectric as Android would, with the replacement servers up:
 * App, then the launcher intent on GameCenterActivity; lets the splash and the first data load finish and writes
 * a picture of the screen to target/screens/start.png.
 */
public class AppLauncher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h2400dp")
    public static class Start {
        @Test
        public void start() throws Exception {
            AppRun.server();
            GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
            AppRun.runFor(8000);
            File picture = AppRun.screenshot(activity, "start");
            System.out.println("The Game Center is drawn in " + picture);
        }
    }
}
