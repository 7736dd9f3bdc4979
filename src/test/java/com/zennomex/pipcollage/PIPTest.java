/*
 * Tests for the picture-in-picture editor: a frame is picked from art_grid_view, then a photo from
 * gf_grid, and the result is saved through the menu or the back dialog. assertHoldsPhoto decodes
 * the saved picture and compares it with the newest gallery photo. The photo should appear sharp
 * in the centre, and a corner pixel should be close in colour to the photo, as a blurred copy of
 * it would be. Saved pictures land in external storage under MyCollage.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import com.zennomex.pipcollage.pip.PIPGrid;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class PIPTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** The photo sharp at the centre of the saved picture, its blurred copy around it. */
    private void assertHoldsPhoto(String path) {
        Bitmap saved = BitmapFactory.decodeFile(path);
        Bitmap photo = BitmapFactory.decodeFile(phone.photos.get(phone.photos.size() - 1).getPath());
        assertNotNull(path, saved);
        // Offsets that centre the photo in the saved picture; for example a 600×600 save with a
        // 400×300 photo gives dx = 100 and dy = 150.
        int dx = (saved.getWidth() - photo.getWidth()) / 2;
        int dy = (saved.getHeight() - photo.getHeight()) / 2;
        long diff = 0;
        for (int x = 0; x < photo.getWidth(); x++) {
            for (int y = 0; y < photo.getHeight(); y++) {
                diff += distance(saved.getPixel(dx + x, dy + y), photo.getPixel(x, y));
            }
        }
        // The summed difference is divided by the pixel count with integer division, so each pixel
        // may be off by less than 20 on average.
        assertTrue("photo differs by " + diff, diff / (photo.getWidth() * photo.getHeight()) < 20);
        int corner = saved.getPixel(2, 2);
        // Pixel (2,2) of the saved picture lies outside the centred photo, so closeness to the
        // photo's own corner stands for the blurred copy.
        assertTrue("corner " + Integer.toHexString(corner), distance(corner, photo.getPixel(2, 2)) < 40);
    }

    /**
     * Sums the absolute red, green and blue differences and ignores alpha, giving 0 to 765; for
     * example 0x102030 against 0x112233 gives 1 + 2 + 3 = 6.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void menuSaveWritesThePhotoInItsFrameAndOpensShare() throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch(SplashActivity.class);
        phone.step("click lyStart");
        phone.step("click ll_pip");
        phone.step("item art_grid_view 0");
        // gf_grid position 0 is the last entry of phone.photos, the photo assertHoldsPhoto
        // compares against.
        phone.step("item gf_grid 0");   // the newest photo
        phone.step("click gf_done");
        phone.step("menu save");

        assertTrue(phone.top() instanceof ShareActivitySingle);
        String path = phone.top().getIntent().getStringExtra("ImagePath");
        // The saved path must sit directly in MyCollage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MyCollage").getPath(), new File(path).getParent());
        assertHoldsPhoto(path);
    }

    @Test
    public void changedPhotoThatCannotBeStoredIsReported() throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch(PIPGrid.class);
        phone.step("item art_grid_view 0");
        phone.step("item gf_grid 0");
        phone.step("click gf_done");
        // The CollageTest helpers block a temp file named IMG1.jpeg, then check that changing the
        // photo shown in img_main and being unable to store it is reported.
        CollageTest.blockTempFile("IMG1.jpeg");
        CollageTest.assertUnstoredPhotoIsReported(phone, "img_main");
    }

    @Test
    public void backDialogSaveWritesTheFrameAsTheSiblingsNameIt() throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch(PIPGrid.class);
        phone.step("item art_grid_view 0");
        phone.step("item gf_grid 0");
        phone.step("click gf_done");
        phone.step("back");
        // Save in the back dialog keeps PIPGrid open and writes exactly one PNG named MyCollage_
        // followed by digits.
        phone.step("tap Save");

        assertTrue(phone.top() instanceof PIPGrid);
        String[] files = new File(Environment.getExternalStorageDirectory(), "MyCollage").list();
        assertEquals(1, files.length);
        assertTrue(files[0], files[0].matches("MyCollage_\\d+\\.png"));
        assertHoldsPhoto(new File(Environment.getExternalStorageDirectory(), "MyCollage/" + files[0]).getPath());
    }
}
