/*
 * Robolectric tests for the app's start flow, from the splash's configuration request through the
 * start screens, Grid_more and the app-open ad. The splash helper turns a file from stubs/config
 * into a temporary file served by a fresh ConfigServer, points AppPrefs at that server, and then
 * builds Grid_splash. awaitAnswer idles the main looper in real time until the server has counted
 * an answer. Grid_splash's static fields hold state across activities, so setUp resets them, and
 * tearDown stops the last server. Navigation is checked with next(), which consumes one started
 * intent per call.
 */
package pellemex.ridpho.togrid;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import bridefen.HVDDevelopesApp;
import bridefen.HVDactivities.HomeScreenActivity;
import pellemex.ridpho.togrid.data.AppPrefs;
import pellemex.ridpho.togrid.stub.ConfigServer;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The one package ConfigServer serves a real config for; a splash asking under any other
     * package gets a Success "false" answer. Grid_more's share and rate links are also expected to
     * end with this package.
     */
    private static final String PKG = "pellemex.ridpho.togrid";
    /**
     * Two entries with empty logos; the Grid_more test expects two cells, the second named "Two"
     * and linking to example.org/two.
     */
    private static final String LIST = "[{\"app_name\":\"One\",\"app_logo\":\"\",\"app_link\":\"https://example.org/one\"},"
            + "{\"app_name\":\"Two\",\"app_logo\":\"\",\"app_link\":\"https://example.org/two\"}]";
    private Context app;
    private AppPrefs prefs;
    private ConfigServer server;
    private ActivityController<Grid_splash> splashController;

    @Before
    public void setUp() {
        // AppPrefs is built on the Robolectric application, so values set here are what the
        // activities under test read.
        app = RuntimeEnvironment.getApplication();
        prefs = new AppPrefs(app);
        // These are static fields on Grid_splash, not per-activity state, so each test starts them
        // from an empty app-open id and no loaded interstitial.
        Grid_splash.appOpenAdUnitId = "";
        Grid_splash.interstitialAd = null;
    }

    @After
    public void tearDown() {
        // server is only set once splash() has run; tests that build screens directly leave it
        // null.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves stubs/config/NAME (each pair of edits replaced) for package pkg and opens the splash. */
    private Grid_splash splash(String pkg, String name, String... edits) throws Exception {
        // The path is relative, so it resolves against the working directory, and the tests must
        // run where stubs/config exists.
        String json = new String(Files.readAllBytes(Paths.get("stubs/config", name)), UTF_8);
        // Edits come in pairs: edits[0] is replaced by edits[1], edits[2] by edits[3], and so on,
        // for every occurrence. An odd count fails on edits[i + 1].
        for (int i = 0; i < edits.length; i += 2) {
            json = json.replace(edits[i], edits[i + 1]);
        }
        // ConfigServer reads this path on every request, so the edited text must be on disk before
        // the splash asks.
        Path file = Files.createTempFile("config", ".json");
        Files.write(file, json.getBytes(UTF_8));
        // Stops any server from an earlier call in the same test, so only the new port stays open
        // and the prefs point at it.
        tearDown();
        server = new ConfigServer(pkg, file);
        prefs.setConfigBaseUrl(server.baseUrl());
        // setup() runs create, start and resume, which is where the splash sends its request; the
        // base URL therefore has to be stored first.
        splashController = Robolectric.buildActivity(Grid_splash.class).setup();
        return splashController.get();
    }

    /** Idles the main looper (real time passing) until the configuration answer was handled. */
    private void awaitAnswer() throws InterruptedException {
        for (int i = 0; i < 500 && server.answered() == 0; i++) {
            idle(0);
            Thread.sleep(20);
        }
        // About 0.5 s more, so the answer's callback can reach the main looper and be handled
        // there.
        for (int i = 0; i < 25; i++) {
            idle(0);
            Thread.sleep(20);
        }
    }

    private static void idle(long ms) {
        // idleFor moves the main looper's clock ahead by ms and runs the tasks due within that
        // time; idle(0) only runs tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String next(Activity activity) {
        // getNextStartedActivity consumes the intent, so two calls give two different starts, and
        // it gives null when nothing was started since. An explicit intent yields its class name;
        // otherwise the action is returned.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null
                : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static void click(Activity activity, int id) {
        // performClick runs the listener at once; idle(0) then runs whatever the listener posted.
        activity.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void splashStoresConfigAndReachesStartActivity() throws Exception {
        Grid_splash splash = splash(PKG, "start.json");
        awaitAnswer();
        assertEquals(StartActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
        assertEquals("ca-app-pub-1000000000000001/1000000002", prefs.getBannerAd());
        assertEquals("ca-app-pub-1000000000000001/1000000003", prefs.getInterstitialAd());
        assertEquals("ca-app-pub-1000000000000001/1000000007", prefs.getFbBanner());
        assertEquals("1", prefs.getIsFull());
        assertEquals("ca-app-pub-1000000000000001/1000000004", Grid_splash.appOpenAdUnitId);
        assertTrue(prefs.getData().contains("\"app_name\":\"Green Frames\""));
    }

    @Test
    public void isFullZeroShowsInterstitialAfterSixSecondsAndMovesOnWhenItFails() throws Exception {
        // Runs twice with the same file: once with the served interstitial id, once with it
        // replaced by "no-ad". Only the first loads an ad. In both runs nothing starts by 5500 ms,
        // and StartActivity has started by 6100 ms.
        for (String id : new String[]{"ca-app-pub-1000000000000001/1000000003", "no-ad"}) {
            Grid_splash splash = splash(PKG, "interstitial.json", "ca-app-pub-1000000000000001/1000000003", id);
            awaitAnswer();
            assertEquals(id.equals("no-ad"), Grid_splash.interstitialAd == null);
            idle(5500);
            assertNull(next(splash));
            idle(600);
            assertEquals(StartActivity.class.getName(), next(splash));
        }
    }

    @Test
    public void isFullTwoShowsAppOpenAdAfterNineSecondsOrMovesOnWithoutId() throws Exception {
        Grid_splash splash = splash(PKG, "appopen.json");
        awaitAnswer();
        // Nothing starts by 8500 ms, and StartActivity has started by 9100 ms.
        idle(8500);
        assertNull(next(splash));
        idle(600);
        assertEquals(StartActivity.class.getName(), next(splash));

        // With video_ad emptied, the splash moves on right after the answer, without the wait.
        splash = splash(PKG, "appopen.json", "\"video_ad\": \"ca-app-pub-1000000000000001/1000000004\"", "\"video_ad\": \"\"");
        awaitAnswer();
        assertEquals(StartActivity.class.getName(), next(splash));
    }

    @Test
    public void posterOpensOnlyWithAfs3ZeroAndALink() throws Exception {
        // The same poster.json with afs_4 emptied leads to StartActivity; unchanged, it leads to
        // PosterActivity.
        Grid_splash splash = splash(PKG, "poster.json", "\"afs_4\": \"https://play.google.com/store/apps/details?id=com.example.collagemaker\"", "\"afs_4\": \"\"");
        awaitAnswer();
        assertEquals(StartActivity.class.getName(), next(splash));

        splash = splash(PKG, "poster.json");
        awaitAnswer();
        assertEquals(PosterActivity.class.getName(), next(splash));
    }

    @Test
    public void posterShowsImageTitleOpensLinkAndConnects() throws Exception {
        // PosterActivity reads these prefs directly, so no server is needed; afs2 is an inline
        // data: image.
        prefs.setAfs1("New collage maker");
        prefs.setAfs2("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mP4v5kBK2IYWhIApP5sgafz/q4AAAAASUVORK5CYII=");
        prefs.setAfs4("https://example.org/poster");
        PosterActivity poster = Robolectric.buildActivity(PosterActivity.class).setup().get();
        View bar = poster.findViewById(R.id.progresss);
        // Polls for up to 250 rounds of 20 ms until the progress bar is GONE; the lines after it
        // then check the loaded drawable and the title.
        for (int i = 0; i < 250 && bar.getVisibility() != View.GONE; i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertEquals(View.GONE, bar.getVisibility());
        assertNotNull(((ImageView) poster.findViewById(R.id.img_post)).getDrawable());
        assertEquals("New collage maker", ((TextView) poster.findViewById(R.id.txt_title)).getText().toString());
        // rel_qq opens afs4 as an ACTION_VIEW link; btncon later leads on to StartActivity and
        // finishes the poster.
        click(poster, R.id.rel_qq);
        Intent link = shadowOf(poster).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.org/poster", link.getDataString());
        click(poster, R.id.btncon);
        assertEquals(StartActivity.class.getName(), next(poster));
        assertTrue(poster.isFinishing());
    }

    @Test
    public void splashWaitsOnSuccessFalseAndNoNetworkButMovesOnWhenTheCallFails() throws Exception {
        // Under another package the server answers Success "false". The splash then stays even
        // after 10 s more, stores no isFull, and shows a dialog.
        Grid_splash splash = splash("other.package", "start.json");
        awaitAnswer();
        idle(10000);
        assertNull(next(splash));
        assertEquals("", prefs.getIsFull());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        prefs.setConfigBaseUrl(server.baseUrl() + "none/"); // the server answers 404
        // This reuses the running server, whose answer count is already above zero.
        splash = Robolectric.buildActivity(Grid_splash.class).setup().get();
        awaitAnswer();
        assertEquals(StartActivity.class.getName(), next(splash));

        server.stop(); // the stored address answers no more: the call fails
        splash = Robolectric.buildActivity(Grid_splash.class).setup().get();
        awaitAnswer();
        assertEquals(StartActivity.class.getName(), next(splash));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, no request is made, so there is no awaitAnswer; after 10 s only
        // a toast is shown and no screen has started.
        shadowOf(cm).setActiveNetworkInfo(null);
        splash = Robolectric.buildActivity(Grid_splash.class).setup().get();
        idle(10000);
        assertEquals("Network is not available", ShadowToast.getTextOfLatestToast());
        assertNull(next(splash));
    }

    @Test
    public void splashMovesOnWhenTheUserLeavesAndTheAdCannotShow() throws Exception {
        // left during the wait, the app is not in the foreground, so the ad fails to show
        for (String config : new String[]{"appopen.json", "interstitial.json"}) {
            Grid_splash splash = splash(PKG, config);
            awaitAnswer();
            // Leaves the screen before the delayed ad is due. The 9100 ms idle covers both the 6 s
            // and the 9 s waits seen above.
            splashController.pause().stop();
            idle(9100);
            assertEquals(StartActivity.class.getName(), next(splash));
        }
    }

    @Test
    public void startScreensLeadToHomeAndComingSoon() {
        // ComingActivity is expected to put exactly one view into adsbottom while this banner id
        // is set.
        prefs.setBannerAd("ca-app-pub-1/2");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        click(start, R.id.btn_start);
        assertEquals(ContiActivity.class.getName(), next(start));
        assertTrue(start.isFinishing());
        ContiActivity conti = Robolectric.buildActivity(ContiActivity.class).setup().get();
        click(conti, R.id.btn_continue);
        assertEquals(NewStartActivity.class.getName(), next(conti));
        assertTrue(conti.isFinishing());
        NewStartActivity newStart = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        click(newStart, R.id.btn_home);
        assertEquals(HomeScreenActivity.class.getName(), next(newStart));
        newStart = Robolectric.buildActivity(NewStartActivity.class).setup().get();
        click(newStart, R.id.btn_coming);
        assertEquals(ComingActivity.class.getName(), next(newStart));
        ComingActivity coming = Robolectric.buildActivity(ComingActivity.class).setup().get();
        assertEquals(1, ((LinearLayout) coming.findViewById(R.id.adsbottom)).getChildCount());
    }

    @Test
    public void backOnStartScreensTakesTheBackStep() {
        // Each pair is the screen, then the screen its back press starts.
        Class<?>[][] steps = {{StartActivity.class, Grid_more.class},
                {ContiActivity.class, StartActivity.class}, {NewStartActivity.class, ContiActivity.class}};
        for (Class<?>[] step : steps) {
            // asSubclass turns the Class<?> into a Class<? extends Activity> for buildActivity.
            Activity screen = Robolectric.buildActivity(step[0].asSubclass(Activity.class)).setup().get();
            screen.onBackPressed();
            idle(0);
            assertEquals(step[1].getName(), next(screen));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void gridMoreListsAppsOpensLinksAndRateDialog() {
        prefs.setData(LIST);
        Grid_more more = Robolectric.buildActivity(Grid_more.class).setup().get();
        idle(0);
        RecyclerView grid = more.findViewById(R.id.rec_extra);
        assertEquals(2, grid.getAdapter().getItemCount());
        // The view holder exists only after layout, which setup() and the idle(0) above have run.
        View cell = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Two", ((TextView) cell.findViewById(R.id.txt_app_name)).getText().toString());
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A tap is a down and an up at the cell's centre, 50 ms apart, dispatched to the
        // RecyclerView itself.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("https://example.org/two", shadowOf(more).getNextStartedActivity().getDataString());
        // With checkActivities(true), Robolectric throws when no activity resolves the intent. The
        // second tap therefore only passes if Grid_more handles that failure itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app opens the link
        grid.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 550, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A back press shows the rate dialog. Share starts a chooser whose EXTRA_INTENT carries
        // the share text, and Rate opens the Play store URL for PKG.
        Dialog rate = backDialog(more);
        rate.findViewById(R.id.btnshare).performClick();
        Intent share = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + PKG));
        rate.findViewById(R.id.btnRateUs).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG,
                shadowOf(more).getNextStartedActivity().getDataString());
        // A fresh back press is needed for each dialog. btnConti leads to StartActivity, while
        // btnLater only finishes Grid_more.
        backDialog(more).findViewById(R.id.btnConti).performClick();
        assertEquals(StartActivity.class.getName(), next(more));
        assertTrue(more.isFinishing());

        more = Robolectric.buildActivity(Grid_more.class).setup().get();
        backDialog(more).findViewById(R.id.btnLater).performClick();
        assertNull(next(more));
        assertTrue(more.isFinishing());
    }

    private static Dialog backDialog(Activity activity) {
        activity.onBackPressed();
        idle(0);
        // getLatestDialog is the most recent dialog shown by any activity, which is why every call
        // here presses back first.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void appOpenAdShowsWhenProcessComesToForeground() {
        // The cast requires the test application to be HVDDevelopesApp, which holds the manager.
        AppOpenManager manager = ((HVDDevelopesApp) app).appOpenManager;
        Grid_splash.appOpenAdUnitId = "ca-app-pub-1/2";
        // A resumed StartActivity exists before the process is moved to the foreground.
        Robolectric.buildActivity(StartActivity.class).setup();
        foreground();
        assertTrue(manager.isAdAvailable());
        // The shown ad is used up; the next load takes the current id, which no longer loads.
        Grid_splash.appOpenAdUnitId = "no-ad";
        foreground();
        assertFalse(manager.isAdAvailable());
    }

    private static void foreground() {
        // The process lifecycle is driven directly. ON_STOP followed by ON_START gives a fresh
        // foreground move on every call, including the first.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        // The 400 ms lets delayed work run, and the second idle runs whatever that work posted.
        idle(400);
        idle(0);
    }
}
