/*
 * Tests for the Ideas browser, run against a local ContentServer whose base URL the app reads from
 * the Constant.BASE_URL preference. Tests point that preference at a fresh server, or at a "gone/"
 * path so that requests fail and the page or position must stay put. Tiles image01 to image06
 * carry ImageData tags, which tile() reads to name the shown idea. Downloads land in
 * Constant.WALLPAPER_FOLDER as "MyCollage_<id>_<name>.jpg", built from ContentServer image ids.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Utils;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;
import server.ContentServer;

/** The Ideas browser (Splash tile lyTatooIdes): server pages, details, downloads and the downloads gallery. */
@RunWith(RobolectricTestRunner.class)
public class IdeasTest {
    private final Phone phone = new Phone();
    /**
     * JUnit creates a new folder for each test and deletes it afterwards; it holds the
     * twelve-image server content.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** The name of the idea a tile of the top screen holds (null for an empty tile). */
    private String tile(String id) {
        // A tile's tag is its ImageData; an empty tile has no tag, and a tag of another type
        // throws ClassCastException.
        ImageData data = (ImageData) phone.view(id).getTag();
        return data == null ? null : data.file;
    }

    @Test
    public void pagesOfSixStopAtTheLastFullPage() throws Exception {
        phone.boot(null);
        File dir = tmp.newFolder("twelve");   // 12 = two full pages
        List<ContentServer.Image> defaults = phone.server.getImages();
        for (int i = 0; i < 12; i++) {
            // Files are named p10 to p21 and reuse the default images in turn; for example i = 11
            // gives p21 with defaults.get(11 % size).
            Files.copy(defaults.get(i % defaults.size()).file.toPath(), new File(dir, "p" + (10 + i) + ".jpg").toPath());
        }
        // The old server is replaced and its URL written into the preference before launch, so the
        // browser's first request reaches the twelve-image server.
        phone.stopServer();
        phone.server = new ContentServer(dir, ContentServer.defaultSettings()).start();
        Utils.setPref(phone.app(), Constant.BASE_URL, phone.server.getBaseUrl());
        phone.launch(SplashActivity.class);

        phone.step("click lyTatooIdes");
        assertEquals("p10", tile("image01"));
        assertEquals("p15", tile("image06"));
        phone.step("click frm_next");
        assertEquals("p16", tile("image01"));
        assertEquals("p21", tile("image06"));
        // 12 images make exactly two pages of six (p10–p15 and p16–p21), so Next on page two
        // leaves p16 in the first tile.
        phone.step("click frm_next");           // the last page: Next stays
        assertEquals("p16", tile("image01"));
        phone.step("click frm_previous");
        assertEquals("p10", tile("image01"));
    }

    @Test
    public void downloadsLandInTheFolderAndTheGalleryListsAndDeletesThem() throws Exception {
        phone.boot(null);
        List<ContentServer.Image> ideas = phone.server.getImages();   // idea1 .. idea8
        File folder = new File(Environment.getExternalStorageDirectory(), Constant.WALLPAPER_FOLDER);
        // idea8 is ideas.get(7); its download name embeds the server id.
        File last = new File(folder, "MyCollage_" + ideas.get(7).id + "_idea8.jpg");
        phone.launch(SplashActivity.class);

        phone.step("click lyTatooIdes");
        phone.step("click image06");
        phone.step("click frmDownload");
        // The detail view shows idea6 from the first page of six, so reaching idea7 needs the next
        // batch from the server.
        phone.step("click frm_next");           // idea7 comes with the next batch
        phone.step("click frmDownload");
        phone.step("click frm_next");           // idea8, the last image
        phone.step("click frmDownload");
        assertArrayEquals(Files.readAllBytes(ideas.get(7).file.toPath()), Files.readAllBytes(last.toPath()));
        // frmDownload toggles: it deletes a file that exists and downloads it again when it is
        // missing.
        phone.step("click frmDownload");        // a second tap deletes it
        assertFalse(last.exists());
        phone.step("click frmDownload");
        assertTrue(last.exists());

        phone.step("back");
        // Three downloads (idea6, idea7, idea8) fill tiles 1 to 3 newest first, so image04 stays
        // empty.
        phone.step("menu ivShare");             // the downloads gallery, newest first
        assertEquals("idea8", tile("image01"));
        assertEquals("idea6", tile("image03"));
        assertNull(tile("image04"));
        phone.step("click image01");
        phone.step("click frmDownload");        // Delete idea8: idea7 takes its place
        phone.step("click frmDownload");
        // idea8 and then idea7 are deleted, leaving only the idea6 file in the folder.
        assertEquals(Collections.singletonList("MyCollage_" + ideas.get(5).id + "_idea6.jpg"), Arrays.asList(folder.list()));
    }

    @Test
    public void aFailedRequestForTheNextPageKeepsThePage() throws Exception {
        phone.boot(null);
        String base = phone.server.getBaseUrl();
        phone.launch(SplashActivity.class);

        phone.step("click lyTatooIdes");
        // Set after the first page has loaded, so only the Next request fails and the tiles keep
        // idea1.
        Utils.setPref(phone.app(), Constant.BASE_URL, base + "gone/");   // every request fails
        phone.step("click frm_next");
        assertEquals("idea1", tile("image01"));
        Utils.setPref(phone.app(), Constant.BASE_URL, base);
        phone.step("click frm_next");
        // With 8 ideas and 6 per page, page two starts at idea7.
        assertEquals("idea7", tile("image01"));
    }

    @Test
    public void aFailedRequestForTheNextIdeaKeepsThePlace() throws Exception {
        phone.boot(null);
        List<ContentServer.Image> ideas = phone.server.getImages();   // idea1 .. idea8
        String base = phone.server.getBaseUrl();
        File folder = new File(Environment.getExternalStorageDirectory(), Constant.WALLPAPER_FOLDER);
        phone.launch(SplashActivity.class);

        phone.step("click lyTatooIdes");
        phone.step("click image06");
        // The failing Next must not move the viewer off idea6, or the later Next would skip idea7
        // and the download check would miss its file.
        Utils.setPref(phone.app(), Constant.BASE_URL, base + "gone/");
        phone.step("click frm_next");
        Utils.setPref(phone.app(), Constant.BASE_URL, base);
        phone.step("click frm_next");           // idea7 after all
        phone.step("click frmDownload");
        assertTrue(new File(folder, "MyCollage_" + ideas.get(6).id + "_idea7.jpg").exists());
    }

    @Test
    public void aPhotoOpenedAgainFromTheDownloadsCoversTheList() throws Exception {
        phone.boot(null);
        phone.launch(SplashActivity.class);
        phone.step("click lyTatooIdes");
        phone.step("click image01");
        phone.step("click frmDownload");
        phone.step("back");
        phone.step("menu ivShare");

        phone.step("click image01");
        phone.step("back");
        // Opening the photo a second time has to hide the list again; isShown is false when the
        // tile or any of its parents is not visible.
        phone.step("click image01");            // the list is hidden again under the photo
        assertFalse(phone.view("image01").isShown());
    }

    @Test
    public void aDisabledAccountGetsTheNoServiceAlert() throws Exception {
        phone.boot(null);
        phone.launch(SplashActivity.class);
        // The server answers the idea requests with status 3, which the browser is expected to
        // treat as a disabled account: it stores the preference and shows an alert.
        phone.server.setImagesStatus(3);

        phone.step("click lyTatooIdes");
        assertTrue(Utils.getPref(phone.app(), "disable_account", false));
        phone.step("tap OK");                   // OK closes the browser
        assertTrue(phone.top() instanceof SplashActivity);
    }
}
