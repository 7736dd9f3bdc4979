/*
 * Robolectric tests of the stand-alone editor screens: the sticker browser, the tint editor, text,
 * filter, crop and single share. Each screen is launched straight from an Intent built by boot.
 * Results are read back from activity result intents, from the latest ACTION_DASH broadcast or
 * from files on storage, and images are compared by pixel with small tolerances. The last test
 * drives new_sticker.StickerView directly with synthetic touch events to check drag, scale with
 * rotation, focus and delete.
 */
package com.zennomex.pipcollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import com.zennomex.pipcollage.edit.FilterActivity;
import com.zennomex.pipcollage.new_sticker.StickerView;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class EditorsTest {
    private final Phone phone = new Phone();

    @After
    public void tearDown() {
        phone.stopServer();
    }

    /**
     * Boots Phone on the test images and returns an Intent for cls; callers add extras before
     * launching.
     */
    private Intent boot(Class<?> cls) throws Exception {
        phone.boot("src/test/resources/server/images");
        return new Intent(phone.app(), cls);
    }

    private String photo() {
        // The absolute path of Phone's first photo, used as input by the filter, crop and share
        // tests.
        return phone.photos.get(0).getAbsolutePath();
    }

    private static Bitmap decode(String path) throws Exception {
        // The whole file is read into memory and decoded from bytes; a missing path throws instead
        // of returning null.
        byte[] bytes = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static void assertColor(int expected, int actual) {
        // Shifts 24, 16, 8 and 0 select alpha, red, green and blue. Each byte may differ by 3, so
        // an expected alpha of 128 accepts 125 to 131.
        int[] shifts = {24, 16, 8, 0};
        for (int s : shifts) {
            assertEquals(Integer.toHexString(actual), (expected >>> s) & 0xff, (actual >>> s) & 0xff, 3);
        }
    }

    @Test
    public void stickerTabsShowTwelvePerPageAndWrapIntoTheOtherTab() throws Exception {
        phone.launch(boot(StickerActivity.class));
        // Twelve cells fit on a page. Page one ends at place_12, and page two starts at place_13,
        // holds place_14 in image02 and has no tag from image03 on. A second next wraps to
        // object_01 of the other tab, and previous goes back to page two.
        assertEquals("place_12.png", phone.view("image12").getTag());
        phone.step("click frm_next");
        assertEquals("place_13.png", phone.view("image01").getTag());
        assertNull(phone.view("image03").getTag());
        phone.step("click frm_next");
        assertEquals("object_01.png", phone.view("image01").getTag());
        phone.step("click frm_previous");
        assertEquals("place_13.png", phone.view("image01").getTag());

        phone.step("click image02");
        assertTrue(phone.top() instanceof StikerEdit);
        // Tapping a cell opens StikerEdit with the asset URI of that cell's file.
        assertEquals("assets://emoji/places/place_14.png", phone.top().getIntent().getStringExtra("sticker_path"));
    }

    @Test
    public void stickerTintAndOpacityReachTheBroadcastPng() throws Exception {
        phone.launch(boot(StikerEdit.class).putExtra("sticker_path", "assets://emoji/places/place_05.png"));
        // Colour c3 and opacity 128 must appear as RGB 4B2A41 at alpha 128 in the sticker's opaque
        // area at (48,60). The transparent corner at (1,1) must stay at alpha 0.
        phone.step("click c3");
        ((SeekBar) phone.view("seekbar_color")).setProgress(128);
        phone.step("click btn_ok");

        Intent sent = null;
        // Every broadcast is scanned and the last ACTION_DASH one is kept; its sticker_path names
        // the written PNG.
        for (Intent i : shadowOf(phone.app()).getBroadcastIntents()) {
            if ("ACTION_DASH".equals(i.getAction())) {
                sent = i;
            }
        }
        Bitmap png = decode(sent.getStringExtra("sticker_path"));
        assertColor(Color.argb(128, 0x4B, 0x2A, 0x41), png.getPixel(48, 60));
        assertEquals(0, Color.alpha(png.getPixel(1, 1)));
    }

    @Test
    public void stickerColoursAndOpacityWaitForTheSticker() throws Exception {
        // The asset does not exist, so the colour and opacity changes happen with no sticker
        // loaded, and the screen must stay open.
        phone.launch(boot(StikerEdit.class).putExtra("sticker_path", "assets://emoji/places/missing.png"));
        phone.step("click c3");
        ((SeekBar) phone.view("seekbar_color")).setProgress(128);
        assertFalse(phone.top().isFinishing());
    }

    @Test
    public void textIsReturnedAsTransparentPngAndFileAndEmptyTextIsRefused() throws Exception {
        Activity text = phone.launch(boot(TextFormatActivity.class));
        // Done with no text shows text_format_empty and keeps the screen open.
        phone.step("click btn_text_done");
        assertEquals(text.getString(R.string.text_format_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());

        phone.step("type et_text_format Hello");
        // Colour cell 2 is the one checked below as #F44336.
        phone.step("item ll_text_colors 2");
        phone.step("click btn_text_done");
        Intent data = shadowOf(text).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The Bitmap extra holds encoded image bytes, and text_path must name a file with exactly
        // the same bytes.
        byte[] bytes = data.getByteArrayExtra("Bitmap");
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The one-line Hello image must be wider than it is tall, with a fully transparent
        // top-left pixel.
        assertTrue(bitmap.getWidth() > bitmap.getHeight());
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        boolean red = false;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Every pixel is scanned, and one exact match of #F44336 is enough.
                red |= bitmap.getPixel(x, y) == Color.parseColor("#F44336");
            }
        }
        assertTrue(red);
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(new File(data.getStringExtra("text_path")).toPath())));
    }

    @Test
    public void filterReturnsANewFilteredFile() throws Exception {
        Activity filter = phone.launch(boot(FilterActivity.class).putExtra("image", photo()));
        phone.step("item ll_filters 1");
        phone.step("click btn_filter_done");

        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // ImageUri holds a URI string, and its path must name a new file, not the source.
        String path = Uri.parse(shadowOf(filter).getResultIntent().getStringExtra("ImageUri")).getPath();
        assertNotEquals(photo(), path);
        int before = decode(photo()).getPixel(32, 32);
        int after = decode(path).getPixel(32, 32);
        // In the source pixel red and blue differ, while filter 1 makes them equal within 3, so an
        // unchanged copy cannot pass.
        assertNotEquals(Color.red(before), Color.blue(before));
        assertEquals(Color.red(after), Color.blue(after), 3);
    }

    @Test
    public void photoEditSavesToMyWorksAndOpensShare() throws Exception {
        // With module 1, done saves the picture into MyCollage and opens ShareActivitySingle
        // instead of returning a result.
        phone.launch(boot(FilterActivity.class).putExtra("image", photo()).putExtra("module", 1));
        phone.step("item ll_filters 2");
        phone.step("click btn_filter_done");

        assertTrue(phone.top() instanceof ShareActivitySingle);
        File saved = new File(phone.top().getIntent().getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MyCollage"), saved.getParentFile());
        assertTrue(saved.exists());
    }

    @Test
    public void cropReturnsTheCroppedFile() throws Exception {
        Activity crop = phone.launch(boot(CropActivity.class).putExtra("image-path", photo()));
        phone.step("click btn_crop_done");

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = decode(shadowOf(crop).getResultIntent().getStringExtra("cropp_path"));
        // The cropped file must decode to a width from 1 to 63.
        assertTrue(cropped.getWidth() > 0 && cropped.getWidth() < 64);
    }

    @Test
    public void shareShowsInstalledTargetsAndSendsAContentUri() throws Exception {
        Intent share = boot(ShareActivitySingle.class);
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // The package is installed before launch so the share screen sees it; share_facebook,
        // which has no matching package, is GONE.
        shadowOf(phone.app().getPackageManager()).installPackage(whatsapp);
        phone.launch(share.putExtra("ImagePath", photo()));
        assertEquals(View.GONE, phone.view("share_facebook").getVisibility());

        phone.step("click share_whatup");
        phone.step("click share_other");
        // Each click leaves an outer intent in phone.sentOutside, whose EXTRA_INTENT carries the
        // real share. The first is tied to the installed package and the second is an untargeted
        // ACTION_SEND.
        Intent whatsappShare = phone.sentOutside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        Intent otherShare = phone.sentOutside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", whatsappShare.getPackage());
        assertNull(otherShare.getPackage());
        assertEquals(Intent.ACTION_SEND, otherShare.getAction());
        Uri stream = otherShare.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority and external/Pictures,
        // not a file path.
        assertEquals("content://com.zennomex.pipcollage.provider/external/Pictures/" + phone.photos.get(0).getName(), stream.toString());
    }

    private static boolean touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and the return value tells whether the
        // view consumed the event.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void stickerViewDragsScalesRotatesAndDeletesItselfOnlyWhileFocused() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication());
        parent.addView(sticker);
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        sticker.setWaterMark(blue);
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 400);
        // A 100x100 bitmap in a 400x400 parent gets a 200x200 content rect centred at (200,200).
        assertEquals(new RectF(100, 100, 300, 300), sticker.getContentRect());
        Bitmap shot = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        sticker.draw(new Canvas(shot));
        // While focused, (111,104) shows the colour 0xFFE53935; once the sticker is unfocused, the
        // same pixel shows the blue bitmap.
        assertEquals(0xFFE53935, shot.getPixel(111, 104));

        sticker.setFocusable(false);
        // While unfocused, the sticker does not consume the down event.
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 200, 200));
        shot.eraseColor(0);
        sticker.draw(new Canvas(shot));
        assertEquals(Color.BLUE, shot.getPixel(111, 104));

        sticker.setFocusable(true);
        touch(sticker, MotionEvent.ACTION_DOWN, 200, 200);
        touch(sticker, MotionEvent.ACTION_MOVE, 250, 220);
        touch(sticker, MotionEvent.ACTION_UP, 250, 220);
        // Dragging from (200,200) to (250,220) moves the rect by (50,20).
        assertEquals(new RectF(150, 120, 350, 320), sticker.getContentRect());
        // the handle from 45 degrees at 141 px to straight below the centre at 212 px: x1.5, +45 degrees
        touch(sticker, MotionEvent.ACTION_DOWN, 350, 320);
        touch(sticker, MotionEvent.ACTION_MOVE, 250, 220 + 212.13f);
        touch(sticker, MotionEvent.ACTION_UP, 250, 220 + 212.13f);
        // Scaled x1.5, the 200 px square becomes 300 px. Turned 45 degrees, its bounding width is
        // 300 x 1.414 = 424.26, so the content rect gives the turned sticker's bounds.
        assertEquals(424.26f, sticker.getContentRect().width(), 1f);

        final List<StickerView> deleted = new ArrayList<>();
        sticker.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener() {
            @Override
            public void onDelete(StickerView v) {
                deleted.add(v);
            }
        });
        // The point 212.13 px above the centre is the corner opposite the handle after the
        // 45-degree turn. Tapping it removes the sticker from its parent and reports it exactly
        // once.
        touch(sticker, MotionEvent.ACTION_DOWN, 250, 220 - 212.13f);
        touch(sticker, MotionEvent.ACTION_UP, 250, 220 - 212.13f);
        assertEquals(0, parent.getChildCount());
        assertEquals(Collections.singletonList(sticker), deleted);
    }
}
