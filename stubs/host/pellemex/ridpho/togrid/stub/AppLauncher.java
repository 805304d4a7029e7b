/*
 * Start harness (no stand-in of a service): starts the ad-configuration stand-in on 127.0.0.1 with
 * a sample config and the cartoon effect stand-in, stores their URLs in the app's settings, launches Grid_splash under Robolectric,
 * lets the app move on by itself (main looper idled, its clock running five times faster than
 * real time) and prints each screen the app opens. Run through main() (README); surefire skips it.
 */
package pellemex.ridpho.togrid.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.time.Duration;

import pellemex.ridpho.togrid.Grid_splash;
import pellemex.ridpho.togrid.data.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static final String PACKAGE = "pellemex.ridpho.togrid";

    /** args[0]: the config file to serve (default stubs/config/start.json). */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.config", args[0]);
        }
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ConfigServer config = new ConfigServer(PACKAGE,
                Paths.get(System.getProperty("start.config", "stubs/config/start.json")));
        EffectServer effects = new EffectServer();
        effects.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            new AppPrefs(app).setConfigBaseUrl(config.baseUrl());
            new AppPrefs(app).setEffectBaseUrl(effects.url());
            Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, PACKAGE + ".lifecycle-process");
            Intent next = new Intent(app, Grid_splash.class);
            while (next != null) {
                Class<? extends Activity> screen =
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println(screen.getSimpleName());
                System.out.flush();
                next = nextScreen(Robolectric.buildActivity(screen, next).setup().get(), config);
            }
        } finally {
            effects.stop();
            config.stop();
        }
    }

    /**
     * Runs the app's own work until it opens another screen. Null once it has waited 20 s of app
     * time after the configuration was answered: the screen waits for the user.
     */
    static Intent nextScreen(Activity activity, ConfigServer config) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 60000;
        long settled = 0;
        while (settled < 20000 && System.currentTimeMillis() < deadline) {
            looper.idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (config.answered() > 0) {
                settled += 100;
            }
            Thread.sleep(20);
        }
        return null;
    }
}
