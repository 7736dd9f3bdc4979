/*
 * End-to-end Robolectric tests of the one- to six-photo collage screens, driven through the Phone
 * helper with text steps. Each test boots Phone on the test image folder and walks from the start
 * screen to a layout through open. It then either saves the collage or blocks a temp file to check
 * the error paths. Saved pictures are checked by size against the collage view and by colour
 * matching against the picked photos through shows. tearDown stops the Phone server after each
 * test.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class CollageTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets its own Phone and no
     * state is shared.
     */
    private final Phone phone = new Phone();
    /**
     * collage sets this to the single file found in MyCollage, so a test can compare it with the
     * share screen's path.
     */
    private File saved;

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** Start -> n -> layout -> the first `photos` photos of the picker. */
    private void open(String n, int layout, int photos) throws Exception {
        // n selects the frame-count button ll_<n>, layout selects the grid cell, and the loop taps
        // picker cells 0 to photos-1. For example, open("four", 2, 4) clicks ll_four, then grid
        // cell 2, then gf_grid 0 to 3, then gf_done.
        phone.launch();
        phone.step("click lyStart");
        phone.step("click ll_" + n);
        phone.step("item art_grid_view " + layout);
        for (int i = 0; i < photos; i++) {
            phone.step("item gf_grid " + i);
        }
        phone.step("click gf_done");
    }

    /** Start -> n -> layout -> the first `photos` photos of the picker -> the extra steps -> Save; the saved picture. */
    private Bitmap collage(String n, int layout, int photos, String... steps) throws Exception {
        // collage boots Phone itself, so callers must not boot again; tests that call open
        // directly boot first.
        phone.boot("src/test/resources/server/images");
        open(n, layout, photos);
        for (String step : steps) {
            phone.step(step);
        }
        // The collage view is read before saving, while its screen is still on top, because saving
        // can move on to the share screen.
        View frame = phone.view("rlout_full_img");
        phone.step("menu save");
        // Exactly one file is expected in MyCollage: the one this save wrote.
        File[] files = new File(Environment.getExternalStorageDirectory(), "MyCollage").listFiles();
        assertEquals(1, files.length);
        saved = files[0];
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        // The saved picture must match the collage view's size exactly, not only its aspect.
        assertEquals(frame.getWidth(), picture.getWidth());
        assertEquals(frame.getHeight(), picture.getHeight());
        return picture;
    }

    /** Whether the picture holds the coloured shape of the picker's photo `pick` (newest first), in 100 pixels or more. */
    private boolean shows(Bitmap picture, int pick) {
        // pick counts from the end of phone.photos and uses the same number as picker cell gf_grid
        // pick in these tests. With eight photos, pick 0 reads index 7 and pick 7 reads index 0.
        Bitmap photo = BitmapFactory.decodeFile(phone.photos.get(phone.photos.size() - 1 - pick).getPath());
        // The photo's centre pixel stands for its colour. A picture pixel counts when red, green
        // and blue each lie within 29 of it; centre (200,40,40) accepts (225,15,60).
        int c = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
        int[] px = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(px, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        int n = 0;
        for (int p : px) {
            if (Math.abs(Color.red(p) - Color.red(c)) < 30 && Math.abs(Color.green(p) - Color.green(c)) < 30
                    && Math.abs(Color.blue(p) - Color.blue(c)) < 30) {
                n++;
            }
        }
        // The threshold is 100 matching pixels, so a few stray pixels of a similar colour do not
        // count as the photo being shown.
        return n >= 100;
    }

    private void assertShows(Bitmap picture, int... picks) {
        for (int pick : picks) {
            assertTrue("photo " + pick + " in the picture", shows(picture, pick));
        }
    }

    /** Three…Six save through Utils.savePicture and offer the share dialog. */
    private void assertShareDialog() {
        // After saving, a dialog must be open and the crop_photo view must be present.
        assertNotNull(phone.dialog());
        assertNotNull(phone.view("crop_photo"));
    }

    /** The slot's temp file is replaced by a folder, so a photo cannot be stored there. */
    static void blockTempFile(String name) {
        // The file sits under .Mycollagetemp on external storage. delete fails, and the assertion
        // with it, unless open has already stored the file there; mkdir runs only after a
        // successful delete.
        File temp = new File(Environment.getExternalStorageDirectory(), ".Mycollagetemp/" + name);
        assertTrue(temp.delete() && temp.mkdir());
    }

    /** Changing the slot's photo to one that cannot be stored says so, and the screen stays. */
    static void assertUnstoredPhotoIsReported(Phone phone, String slot) throws Exception {
        Activity frame = phone.top();
        // Long-press the slot, take menu option 1, pick cell 7 and confirm. Because the temp path
        // is now a folder, storing the photo fails.
        phone.step("long " + slot);
        phone.step("choose 1");
        phone.step("item gf_grid 7");
        phone.step("click gf_done");
        // Both the toast text and the unchanged top activity are checked, so an error that closes
        // the screen also fails the test.
        assertEquals(phone.app().getString(R.string.Fail_to_load_image), ShadowToast.getTextOfLatestToast());
        assertSame(frame, phone.top());
    }

    /** Back on the built collage asks to save; Discard leaves. */
    private void assertBackAsksToSave() throws Exception {
        Activity frame = phone.top();
        // The first back must leave the collage screen on top, which means a save prompt appears
        // instead of the screen closing.
        phone.step("back");
        assertSame(frame, phone.top());
        phone.step("tap Discard");
        // isFinishing is checked on the remembered activity, because it may no longer be on top.
        assertTrue(frame.isFinishing());
    }

    @Test
    public void threeFrameReportsAPhotoItCannotStoreAndAsksToSaveOnBack() throws Exception {
        phone.boot("src/test/resources/server/images");
        open("three", 5, 3);
        // The temp names pair with slots by number, so IMG2.jpeg belongs to img_main2. In the
        // one-photo test, IMG1.jpeg pairs with img_main.
        blockTempFile("IMG2.jpeg");
        assertUnstoredPhotoIsReported(phone, "img_main2");
        assertBackAsksToSave();
    }

    @Test
    public void fourFrameReportsAPhotoItCannotStoreAndAsksToSaveOnBack() throws Exception {
        phone.boot("src/test/resources/server/images");
        open("four", 2, 4);
        blockTempFile("IMG3.jpeg");
        assertUnstoredPhotoIsReported(phone, "img_main3");
        assertBackAsksToSave();
    }

    @Test
    public void sixFrameReportsAPhotoItCannotStoreAndAsksToSaveOnBack() throws Exception {
        phone.boot("src/test/resources/server/images");
        open("six", 7, 6);
        blockTempFile("IMG1.jpeg");
        assertUnstoredPhotoIsReported(phone, "img_main1");
        assertBackAsksToSave();
    }

    @Test
    public void oneFrameReportsAPhotoItCannotStoreAndAPictureItCannotSave() throws Exception {
        phone.boot("src/test/resources/server/images");
        open("one", 1, 1);
        blockTempFile("IMG1.jpeg");
        assertUnstoredPhotoIsReported(phone, "img_main");
        // A plain file named MyCollage takes the place of the save folder, so the save from the
        // back prompt fails. createNewFile returns false if anything already exists there.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyCollage").createNewFile());
        Activity frame = phone.top();
        phone.step("back");
        phone.step("tap Save");
        assertEquals(phone.app().getString(R.string.failed_to_save), ShadowToast.getTextOfLatestToast());
        assertSame(frame, phone.top());
    }

    @Test
    public void oneFrameSavesThePhotoAndOpensTheShareScreen() throws Exception {
        // The one-photo collage opens ShareActivitySingle with ImagePath equal to the saved file,
        // where the other counts raise the share dialog instead.
        assertShows(collage("one", 1, 1), 0);
        assertTrue(phone.top() instanceof ShareActivitySingle);
        assertEquals(saved.getPath(), phone.top().getIntent().getStringExtra("ImagePath"));
    }

    @Test
    public void twoFrameSavesBothPhotos() throws Exception {
        // Photos 0 and 1, the two cells picked, must both appear.
        assertShows(collage("two", 3, 2), 0, 1);
        assertShareDialog();
    }

    @Test
    public void threeFrameSavesThreePhotos() throws Exception {
        assertShows(collage("three", 5, 3), 0, 1, 2);
        assertShareDialog();
    }

    @Test
    public void fourFrameSavesFourPhotos() throws Exception {
        assertShows(collage("four", 2, 4), 0, 1, 2, 3);
        assertShareDialog();
    }

    @Test
    public void fiveFrameSavesFivePhotos() throws Exception {
        assertShows(collage("five", 4, 5), 0, 1, 2, 3, 4);
        assertShareDialog();
    }

    @Test
    public void sixFrameSavesSixPhotos() throws Exception {
        assertShows(collage("six", 7, 6), 0, 1, 2, 3, 4, 5);
        assertShareDialog();
    }

    @Test
    public void deletedSlotIsPickedAgainAndChangedSlotTakesTheNewPhoto() throws Exception {
        // Layout 1 starts with picks 0, 1 and 2 in img_main1 to img_main3. Slot 2 takes option 3
        // and is refilled with cell 7 through img_main_select2. Slot 1 takes option 1 and becomes
        // cell 6. The result must show 2, 7 and 6, and neither replaced photo.
        Bitmap picture = collage("three", 1, 3,
                "long img_main2", "choose 3", "click img_main_select2", "item gf_grid 7", "click gf_done",
                "long img_main1", "choose 1", "item gf_grid 6", "click gf_done");
        assertShows(picture, 2, 7, 6);
        assertFalse(shows(picture, 0));
        assertFalse(shows(picture, 1));
    }
}
