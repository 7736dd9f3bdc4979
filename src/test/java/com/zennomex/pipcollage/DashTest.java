/*
 * Each test opens the editor on one picked photo, then taps shapes, crop or stickers. It checks
 * the files written to external storage or the views on screen. Pixel checks go through
 * assertNear, which allows up to 15 per colour channel.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.zennomex.pipcollage.android.stickerview.StickerView;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import phone.Phone;

/** The PIP editor of a gallery photo (DashActivity), reached through Splash's gallery tile. */
@RunWith(RobolectricTestRunner.class)
public class DashTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /** Splash's gallery tile, the system picker answered with photo n: the editor. */
    private void openEditorWith(int n) throws Exception {
        phone.boot("src/test/resources/server/images");
        phone.launch(SplashActivity.class);
        phone.step("click lyIdeas");
        // pick n answers the system picker with a 1-based photo: openEditorWith(1) is compared
        // with phone.photos.get(0), and openEditorWith(2) with get(1).
        phone.step("pick " + n);
    }

    private static Bitmap decode(File f) throws Exception {
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Alpha is ignored. Red, green and blue may each differ by at most 15, and the message shows
     * both colours in hex.
     */
    private static void assertNear(int want, int got) {
        String msg = Integer.toHexString(want) + " vs " + Integer.toHexString(got);
        assertTrue(msg, Math.abs(Color.red(want) - Color.red(got)) < 16);
        assertTrue(msg, Math.abs(Color.green(want) - Color.green(got)) < 16);
        assertTrue(msg, Math.abs(Color.blue(want) - Color.blue(got)) < 16);
    }

    @Test
    public void pickedPhotoInAChosenShapeIsSavedAndOfferedToInstalledApps() throws Exception {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // The package is registered before the editor opens, which makes share_whatup the share
        // button expected to show.
        shadowOf(phone.app().getPackageManager()).installPackage(whatsapp);
        openEditorWith(1);
        phone.step("click img_list_pip_5");
        // Only the selected shape shows its underscore-suffixed view: pip_5's appears and pip_1's
        // is hidden.
        assertTrue(phone.view("img_list_pip_5_").isShown());
        assertFalse(phone.view("img_list_pip_1_").isShown());
        View frame = phone.view("layout_main_frame");
        View sub = phone.view("sub_img");
        int[] f = new int[2];
        int[] s = new int[2];
        // Window positions give sub_img's centre inside the frame as s - f + size/2, and that
        // point is sampled in the saved picture.
        frame.getLocationInWindow(f);
        sub.getLocationInWindow(s);
        phone.step("click img_save");

        // MyCollage must hold only the saved file, and only its width is compared with the frame.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MyCollage").listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = decode(saved[0]);
        assertEquals(frame.getWidth(), picture.getWidth());
        Bitmap photo = decode(phone.photos.get(0));
        // the sharp photo inside the shape; behind it the blurred pink photo, not the frame's black
        assertNear(photo.getPixel(32, 32), picture.getPixel(s[0] - f[0] + sub.getWidth() / 2, s[1] - f[1] + sub.getHeight() / 2));
        assertTrue(Integer.toHexString(picture.getPixel(2, 2)), Color.red(picture.getPixel(2, 2)) > 128);
        assertTrue(phone.view("share_whatup").isShown());
        assertFalse(phone.view("share_facebook").isShown());
    }

    @Test
    public void cropIsKeptAcrossAShapeChange() throws Exception {
        openEditorWith(2);
        // One crop is made with the crop screen's starting bounds before the shape changes to
        // pip_3.
        phone.step("click tab_crop");
        phone.step("click btn_crop_done");
        phone.step("click img_list_pip_3");

        File[] crops = new File(Environment.getExternalStorageDirectory(), ".TEMP").listFiles();
        // Exactly one crop file must be in .TEMP, narrower than the source photo. After the shape
        // change, the shape's image must still have the crop's width and height.
        assertEquals(1, crops.length);
        Bitmap crop = decode(crops[0]);
        Bitmap shown = ((BitmapDrawable) ((ImageView) phone.view("sub_img")).getDrawable()).getBitmap();
        assertTrue(crop.getWidth() < decode(phone.photos.get(1)).getWidth());
        assertEquals(crop.getWidth(), shown.getWidth());
        assertEquals(crop.getHeight(), shown.getHeight());
    }

    @Test
    public void chosenStickerReachesTheCanvas() throws Exception {
        openEditorWith(1);
        phone.step("click tab_emoji");
        // image01 is the first sticker cell, and btn_ok sends it back to the editor.
        phone.step("click image01");
        phone.step("click btn_ok");

        ViewGroup canvas = (ViewGroup) phone.view("canvasView");
        // The canvas must hold only the new StickerView, with a non-empty content rect.
        assertEquals(1, canvas.getChildCount());
        StickerView sticker = (StickerView) canvas.getChildAt(0);
        assertFalse(sticker.getContentRect().isEmpty());
    }
}
