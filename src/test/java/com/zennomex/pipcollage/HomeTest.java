/*
 * Robolectric tests that drive the home screen through a Phone harness and check where each entry
 * leads. Each test boots the phone, either with a folder of gallery photos or with null, then
 * launches the app and replays scripted steps such as "click id", "item grid n", "pick n", "tap
 * text" and "back". The tests then assert on the top activity and its intent extras, the open
 * dialog, the intents the app sent outside, stored preferences, scheduled alarms and posted
 * notifications. phone.photos is the gallery the harness provides, and phone.sentOutside records
 * every intent handed to another app, oldest first.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import com.zennomex.pipcollage.android.alarmservice.DeviceBootReceiver;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.utils.Utils;
import com.zennomex.pipcollage.app.wallpaper.DashboardActivity;
import com.zennomex.pipcollage.collage.SixCollageGrid;
import com.zennomex.pipcollage.edit.FilterActivity;
import com.zennomex.pipcollage.pip.PIPGrid;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets a fresh
     * Phone; tearDown stops the server that boot started.
     */
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed, so no server is left running into the
        // next test.
        phone.stopServer();
    }

    private Intent sent() {
        // Returns the newest outgoing intent; on an empty list the index is -1, and get throws
        // IndexOutOfBoundsException.
        return phone.sentOutside.get(phone.sentOutside.size() - 1);
    }

    @Test
    public void startDialogEntriesOpenTheirScreens() throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch();
        phone.step("click lyStart");
        phone.step("click ll_pip");
        assertEquals(PIPGrid.class, phone.top().getClass());
        phone.step("back");
        phone.step("click lyStart");
        phone.step("click ll_six");
        assertEquals(SixCollageGrid.class, phone.top().getClass());
        phone.step("back");
        phone.step("click lyStart");
        phone.step("click ll_photo_edit");
        // Position 0 of the picker grid is expected to be the last entry of phone.photos, as the
        // image extra checked below shows.
        phone.step("item gf_grid 0");
        phone.step("click gf_done");
        assertEquals(FilterActivity.class, phone.top().getClass());
        assertEquals(phone.photos.get(phone.photos.size() - 1).getAbsolutePath(), phone.top().getIntent().getStringExtra("image"));
    }

    @Test
    public void homeTilesOpenTheirScreens() throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch();
        phone.step("click lymywork");
        assertEquals(MyWorksActivity.class, phone.top().getClass());
        phone.step("back");
        phone.step("click lyTatooIdes");
        assertEquals(DashboardActivity.class, phone.top().getClass());
        phone.step("back");
        phone.step("click lyIdeas");
        // "pick 2" opens photos.get(1), so the pick count is one-based against phone.photos.
        phone.step("pick 2");
        assertEquals(DashActivity.class, phone.top().getClass());
        assertEquals(phone.photos.get(1).getAbsolutePath(), phone.top().getIntent().getStringExtra("image_uri"));
    }

    @Test
    public void theCameraPhotoAndALaterGalleryPickOpenInTheEditor() throws Exception {
        phone.boot("src/test/resources/server/images");
        SplashActivity splash = (SplashActivity) phone.launch();
        // Starts the camera request; the shadow records it instead of opening a real camera app,
        // so the test acts as the camera itself.
        splash.Image_From_Camera();
        // the camera app takes the request and writes its photo to the file it was given
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(phone.app()).getNextStartedActivityForResult().intent.getAction());
        Files.copy(phone.photos.get(0).toPath(), splash.fileUri.toPath());
        // The result carries null data, so the app has to find the photo through splash.fileUri
        // rather than in a returned intent; 191 is the request code passed to onActivityResult.
        shadowOf(splash).callOnActivityResult(191, Activity.RESULT_OK, null);
        // Runs the work the result queued, so DashActivity is on top before the checks.
        phone.settle();
        assertEquals(DashActivity.class, phone.top().getClass());
        assertEquals(splash.fileUri.getAbsolutePath(), phone.top().getIntent().getStringExtra("image_uri"));

        phone.step("back");
        // Leaving the editor asks whether to discard the edit; Discard returns to the splash
        // screen.
        phone.step("tap Discard");
        phone.step("click lyIdeas");
        // With the camera file now ahead in the list, the photo that was "pick 2" in the previous
        // test is reached here with "pick 3".
        phone.step("pick 3"); // the camera's IMG_ file sorts first
        assertEquals(phone.photos.get(1).getAbsolutePath(), phone.top().getIntent().getStringExtra("image_uri"));
    }

    @Test
    public void rateShareFeedbackAndMoreAppsGoOutsideAndTheProgressClosesOnReturn() throws Exception {
        // No photo folder is needed here, because every tile leaves the app.
        phone.boot(null);
        SplashActivity splash = (SplashActivity) phone.launch();
        String[] tiles = {"Rate Us", "Share App", "Feedback", "More Apps"};
        for (String tile : tiles) {
            phone.step("tap " + tile);
            // Each tile shows a progress dialog before handing off; the back step stands for
            // returning from the other app, and the dialog must be gone by then.
            assertTrue(phone.dialog() instanceof MaterialProgressDialog);
            phone.step("back"); // from the store, share sheet or mail app
            assertNull(phone.dialog());
        }
        List<Intent> sent = phone.sentOutside;
        // One intent per tile, recorded in the tile order Rate, Share, Feedback, More Apps.
        assertEquals(4, sent.size());
        assertEquals("market://details?id=com.zennomex.pipcollage", sent.get(0).getDataString());
        // After rating, the open counter is expected to be stored as -1; the default 0 would mean
        // nothing was written.
        assertEquals(-1, Utils.getPref(splash, "app_open_count", 0));
        // The share intent is wrapped in a chooser, so the real send intent is read from
        // EXTRA_INTENT.
        Intent share = sent.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.zennomex.pipcollage", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(splash.getString(R.string.support_address), sent.get(2).getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(sent.get(3).getDataString(), sent.get(3).getDataString().startsWith("market://search"));
    }

    @Test
    public void theAlarmPostsTheNotificationThatOpensSplash() throws Exception {
        // Boot alone, with no activity launched, has to be enough for the alarm and the receiver
        // checked below.
        phone.boot(null);
        Context app = phone.app();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ComponentName boot = new ComponentName(app, DeviceBootReceiver.class);
        // MyApplication set the alarm and armed the boot receiver
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(boot));

        phone.step("alarm");
        // Firing the alarm posts exactly the notification read at index 0; the counter preference
        // goes from the default 0 to 1.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, Utils.getPref(app, "notification_generate_count", 0));

        // Tapping the notification opens the splash screen and records the open in its own
        // counter.
        phone.step("notification");
        assertEquals(SplashActivity.class, phone.top().getClass());
        assertEquals(1, Utils.getPref(app, "notification_open", 0));

        // a reboot drops the alarm; the boot receiver sets it again
        am.cancel(shadowOf(am).peekNextScheduledAlarm().operation);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        // The broadcast is made explicit by naming the receiver component, so only
        // DeviceBootReceiver gets it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setComponent(boot));
        phone.settle();
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
