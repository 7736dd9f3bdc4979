/*
 * Robolectric tests of the app's start: each test boots a Phone, may set the reply its
 * ContentServer gives, launches the SplashActivity and then checks the stored preferences, the
 * requests the server saw, the views and dialogs shown and what was sent outside the app. Replies
 * are built by settings(), which edits the server's default settings file as text, so a test names
 * only the values it changes. JUnit makes a new StartTest, and so a new Phone, for each test, and
 * tearDown stops that phone's server after every test, whether it passed or failed.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.zennomex.pipcollage.android.utils.Utils;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;
import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** The default settings file with some of its values changed. */
    private String settings(String... fromTo) throws Exception {
        String s = new String(Files.readAllBytes(ContentServer.defaultSettings().toPath()), "UTF-8");
        // Arguments are from/to pairs applied in order with String.replace, which changes every
        // match. A from text that is not found leaves the file unchanged without error. An odd
        // number of arguments throws ArrayIndexOutOfBoundsException at the last from.
        for (int i = 0; i < fromTo.length; i += 2) {
            s = s.replace(fromTo[i], fromTo[i + 1]);
        }
        return s;
    }

    /**
     * Data string of the newest entry in phone.sentOutside. With nothing sent, get(-1) throws
     * IndexOutOfBoundsException, so a test that expects nothing sent checks isEmpty instead.
     */
    private String lastSent() {
        return phone.sentOutside.get(phone.sentOutside.size() - 1).getDataString();
    }

    @Test
    public void splashAppliesTheStartupSettingsOfTheServer() throws Exception {
        phone.boot(null);
        // Each pair must match the default file's text exactly, spacing included. For example
        // "google":100,"facebook":0 becomes 60 and 40, which are read back below as
        // google_ad_ratio 60 and facebook_ad_ratio 40.
        phone.server.setSettingsJson(settings("\"is_update\":0", "\"is_update\":1", "\"current_app_version\":1", "\"current_app_version\":99",
                "\"disabled_ad\":0", "\"disabled_ad\":1", "\"google\":100,\"facebook\":0", "\"google\":60,\"facebook\":40",
                "\"interstitial_position\":\"7\"", "\"interstitial_position\":\"9\"", "\"direct_position\":\"5\"", "\"direct_position\":\"4\"",
                "\"rotate_position\":\"3\"", "\"rotate_position\":\"2\"", "\"rate_us_count\":5", "\"rate_us_count\":8",
                "Idea Two", "Beta"));
        SplashActivity splash = (SplashActivity) phone.launch();

        // The request list is also the failure message, so a failing run shows what was requested
        // instead.
        assertTrue(phone.server.getRequests().toString(), phone.server.getRequests().toString().contains("POST /awstart"));
        // Each server value is expected under its own preference key, some renamed: disabled_ad is
        // stored as disable_ad, google as google_ad_ratio.
        assertTrue(Utils.getPref(splash, "disable_ad", false));
        assertFalse(Utils.getPref(splash, "rotate_data", true)); // the server's rotate_data 1 turns rotation off
        assertEquals(9, Utils.getPref(splash, "interstitial_position", 0));
        assertEquals(4, Utils.getPref(splash, "direct_position", 0));
        assertEquals(2, Utils.getPref(splash, "rotate_position", 0));
        assertEquals(60, Utils.getPref(splash, "google_ad_ratio", 0));
        assertEquals(40, Utils.getPref(splash, "facebook_ad_ratio", 0));
        assertEquals(8, Utils.getPref(splash, "rate_us_count", 0));
        // current_app_version 99 is above versionCode 1: the update dialog sends the user to the store
        phone.step("tap Update");
        assertEquals("market://details?id=com.zennomex.pipcollage", lastSent());
        // the more-apps row comes from ad_data: name, icon and the package its click opens
        assertEquals("Beta", ((TextView) phone.view("txt_moreapps_2")).getText().toString());
        phone.step("click img_moreapps_2");
        assertEquals("market://details?id=com.example.moreapps.ideatwo", lastSent());
    }

    @Test
    public void withoutConnectionNothingIsRequestedAndTheBundledAppsShow() throws Exception {
        phone.boot(null);
        // The network goes off after boot and before launch, so the splash starts offline.
        phone.network(false);
        SplashActivity splash = (SplashActivity) phone.launch();

        // An empty request list means the splash sent nothing, not even the POST /awstart that the
        // first test expects.
        assertTrue(phone.server.getRequests().toString(), phone.server.getRequests().isEmpty());
        assertEquals("App One", ((TextView) phone.view("txt_moreapps_1")).getText().toString());
        // the first run's seeded settings stay
        assertEquals(7, Utils.getPref(splash, "interstitial_position", 0));
        assertEquals(5, Utils.getPref(splash, "rate_us_count", 0));
        phone.step("tap Rate Us");
        // With no connection, tapping Rate Us is expected to send nothing outside, whereas in the
        // rate-us test it opens the store.
        assertTrue(phone.sentOutside.isEmpty());
    }

    @Test
    public void aDisabledAccountGetsTheNoServiceAlert() throws Exception {
        phone.boot(null);
        // A reply with statuscode 3 and none of the settings. The test expects the disable_account
        // flag and the no-service alert rather than a normal start.
        phone.server.setSettingsJson("{\"statuscode\":3,\"message\":\"disabled\"}");
        SplashActivity splash = (SplashActivity) phone.launch();

        assertTrue(Utils.getPref(splash, "disable_account", false));
        assertEquals(splash.getString(R.string.no_service_available),
                ((TextView) phone.dialog().findViewById(android.R.id.message)).getText().toString());
        phone.step("tap OK");
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCachedReplyWithoutMetaValuesStillLaunches() throws Exception {
        phone.boot(null);
        // statuscode 1 with none of the other values the default file holds.
        phone.server.setSettingsJson("{\"statuscode\":1}");
        phone.launch();
        phone.launch(); // the next launch reads the cached reply
        // The bundled more-apps row must still fill in from the cached, nearly empty reply.
        assertEquals("App One", ((TextView) phone.view("txt_moreapps_1")).getText().toString());
    }

    @Test
    public void rateUsPromptAtTheOpenCountAndBackTwiceLeaves() throws Exception {
        phone.boot(null);
        Utils.setPref(phone.app(), "app_open_count", 4); // this launch is the fifth; rate_us_count is 5
        SplashActivity splash = (SplashActivity) phone.launch();

        phone.step("tap Rate Us"); // the prompt's button
        assertEquals("market://details?id=com.zennomex.pipcollage", lastSent());
        // After the store opens, app_open_count is expected at -1, not at 5 or 0.
        assertEquals(-1, Utils.getPref(splash, "app_open_count", 0));
        phone.step("back"); // from the store
        // After returning from the store, one back leaves the splash running and the second
        // finishes it.
        phone.back();
        assertFalse(splash.isFinishing());
        phone.back();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aCrashIsReportedToTheContentServer() throws Exception {
        phone.boot(null);
        final List<Throwable> system = new ArrayList<>();
        // The handler in place before the test. The finally block puts it back so the fake below
        // does not outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A fake default handler that only records the throwable. launch is expected to replace it
        // with the app's handler, which passes crashes on to it.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                system.add(e); // the system's own handler, which ends the process
            }
        });
        try {
            phone.launch();
            IllegalStateException crash = new IllegalStateException("boom");
            // Calling the installed handler directly, rather than throwing, reports the crash
            // without ending the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            phone.settle();

            List<Map<String, String>> reports = phone.server.getCrashReports();
            assertEquals(1, reports.size());
            // DATAVALUE18 is expected to hold the exception's class and message, and DATAVALUE15
            // the app label followed by its package.
            assertTrue(reports.get(0).toString(), reports.get(0).get("DATAVALUE18").contains("IllegalStateException: boom"));
            assertTrue(reports.get(0).get("DATAVALUE15").startsWith("PIP Collage(com.zennomex.pipcollage)"));
            // The app's handler must pass the same throwable on to the handler it replaced.
            assertEquals(crash, system.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
