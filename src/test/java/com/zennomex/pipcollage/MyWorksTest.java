/*
 * Tests for the My Works list and its image viewer, using saved works that openMyWorks places in
 * external storage under MyCollage. The file times decide the order, so the newest work is work0.
 * tile() reads the FrameData tag of tile imageNN to name the shown file. Actions that leave the
 * app are checked through the intent wrapped in the last chooser the harness recorded.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import com.zennomex.pipcollage.android.objects.FrameData;
import java.io.File;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {
    private final Phone phone = new Phone();
    /** The saved works, newest first. */
    private File[] works;

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** Boots the phone with n works copied into <ext>/MyCollage, each a minute older than the one before, and opens My Works from the splash. */
    private void openMyWorks(int n) throws Exception {
        phone.boot(null);
        File dir = new File(Environment.getExternalStorageDirectory(), "MyCollage");
        File[] images = new File("src/test/resources/server/images").listFiles();
        works = new File[n];
        for (int i = 0; i < n; i++) {
            // With n = 0 the folder is never created, and works stays an empty array.
            dir.mkdirs();
            works[i] = new File(dir, "work" + i + ".jpg");
            Files.copy(images[i % images.length].toPath(), works[i].toPath());
            // Time 1500000000000 minus i minutes; for example work2 gets 1499999880000, two
            // minutes older than work0, so list order follows the index.
            works[i].setLastModified(1500000000000L - i * 60000L);
        }
        phone.launch();
        phone.step("click lymywork");
        assertTrue(phone.top() instanceof MyWorksActivity);
    }

    /** The work shown in a tile of the list, or null for an empty tile. */
    private String tile(int n) {
        // Tiles are named with two digits, so 9 becomes "image09".
        FrameData work = (FrameData) phone.view(String.format("image%02d", n)).getTag();
        return work == null ? null : new File(work.sdcardPath).getName();
    }

    private String page() {
        return ((TextView) phone.view("txt_page")).getText().toString();
    }

    /** The intent inside the last chooser the app sent outside. */
    private Intent lastChosen() {
        // Chooser intents carry the real action intent in EXTRA_INTENT; this reads it from the
        // last recorded one.
        return phone.sentOutside.get(phone.sentOutside.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void worksAreListedNinePerPageNewestFirst() throws Exception {
        // 11 works at nine per page: page one holds work0 to work8, and page two holds work9 and
        // work10 with tile 3 empty.
        openMyWorks(11);
        assertEquals("1", page());
        assertEquals("work0.jpg", tile(1));
        assertEquals("work8.jpg", tile(9));

        phone.step("click frm_next");
        assertEquals("2", page());
        assertEquals("work9.jpg", tile(1));
        assertEquals("work10.jpg", tile(2));
        assertNull(tile(3));
        // Next on the last page leaves the page number at 2.
        phone.step("click frm_next");
        assertEquals("2", page());

        phone.step("click frm_previous");
        assertEquals("1", page());
        assertEquals("work0.jpg", tile(1));
        assertEquals(View.GONE, phone.view("imgNoMedia").getVisibility());
    }

    @Test
    public void viewerSetsAsWallpaperSharesAndDeletesInPlace() throws Exception {
        openMyWorks(3);
        phone.step("click image01");
        assertTrue(phone.top() instanceof ImageViewsActivity);
        phone.step("click frmSetAsWallpaper");
        // Set as Wallpaper goes out as ATTACH_DATA with a content URI, not a file path.
        assertEquals(Intent.ACTION_ATTACH_DATA, lastChosen().getAction());
        assertEquals("content", lastChosen().getData().getScheme());

        // Deleting the first picture shows the one that moves into its place (not the one after it).
        phone.step("click frmDownload");
        assertFalse(works[0].exists());
        phone.step("click frmShare");
        phone.step("click share_other");
        assertEquals(Intent.ACTION_SEND, lastChosen().getAction());
        // After work0 is deleted, the viewer has to be on work1, the work that moved into its
        // place.
        assertEquals("work1.jpg", ((Uri) lastChosen().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        phone.step("back");

        // Deleting the rest one by one closes the viewer on the reloaded, now empty list.
        phone.step("click frmDownload");
        phone.step("click frmDownload");
        assertFalse(works[1].exists() || works[2].exists());
        assertTrue(phone.top() instanceof MyWorksActivity);
        assertNull(tile(1));
        assertEquals(View.VISIBLE, phone.view("imgNoMedia").getVisibility());
    }

    @Test
    public void viewerOpenedAtAPositionShowsThatWork() throws Exception {
        openMyWorks(3);
        // Position and count are passed as strings; start "1" counts from zero, so the viewer
        // opens on work1.
        phone.launch(new Intent(phone.app(), ImageViewsActivity.class).putExtra("start", "1").putExtra("total", "3"));
        phone.step("click frmShare");
        phone.step("click share_other");
        assertEquals("work1.jpg", ((Uri) lastChosen().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void emptyFolderShowsNoMedia() throws Exception {
        openMyWorks(0);
        TextView noMedia = (TextView) phone.view("imgNoMedia");
        assertEquals(View.VISIBLE, noMedia.getVisibility());
        assertEquals(phone.app().getString(R.string.no_download), noMedia.getText().toString());
        // Next on an empty list leaves the first tile empty.
        phone.step("click frm_next");
        assertNull(tile(1));
    }
}
