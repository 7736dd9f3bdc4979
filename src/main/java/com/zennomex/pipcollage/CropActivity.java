/*
 * Loads the picture named by the incoming intent, halving it by powers of two until its larger
 * side is at most MAX_IMAGE_SIZE, and hands it to the cropper together with its EXIF data. Rotate
 * turns it by 90 degrees per tap. Done compresses the crop to a JPEG in the hidden .TEMP folder of
 * external storage and returns that file's absolute path as the activity result. A picture that
 * cannot be read closes the screen with a toast before any result is set.
 */
package com.zennomex.pipcollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.edmodo.cropper.CropImageView;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the picture in extra "image-path" and returns the crop's file path as "cropp_path".
 */
public class CropActivity extends LocalBaseActivity {

    CropImageView crop_image_view;
    Button btn_crop_rotate, btn_crop_done;
    String image_path;

    // Largest side of the picture worked on
    private static final int MAX_IMAGE_SIZE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setTitle(R.string.crop_title);

        GoogleAnalyticsUtils.sendView(getActivity(), "Crop");

        crop_image_view = (CropImageView) findViewById(R.id.crop_image_view);
        btn_crop_rotate = (Button) findViewById(R.id.btn_crop_rotate);
        btn_crop_done = (Button) findViewById(R.id.btn_crop_done);

        image_path = getIntent().getStringExtra("image-path");
        Bitmap bitmap = loadBitmap(image_path);
        if (bitmap == null) {
            Utils.showToast(getActivity(), getString(R.string.Fail_to_load_image));
            finish();
            return;
        }
        try {
            // The cropper turns the picture upright by its EXIF orientation
            crop_image_view.setImageBitmap(bitmap, new ExifInterface(image_path));
        } catch (IOException e) {
            Debug.PrintException(e);
            // Without EXIF data the same bitmap is shown as decoded, with no orientation applied.
            crop_image_view.setImageBitmap(bitmap);
        }

        btn_crop_rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop_image_view.rotateImage(90);
            }
        });

        btn_crop_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
    }

    /*
    * Writes the crop to a new file and returns its path
    * */
    private void saveCrop() {
        try {
            Bitmap cropped = crop_image_view.getCroppedImage();
            File cropFile = getOutputMediaFile();
            // Both null cases stop here with a toast and keep the screen open, so the user can
            // press Done again.
            if (cropped == null || cropFile == null) {
                Utils.showToast(getActivity(), getString(R.string.failed_to_save));
                return;
            }
            FileOutputStream fos = new FileOutputStream(cropFile);
            // Quality 95 of 100 gives near-lossless output at a smaller size, and the ".jpg" name
            // from getOutputMediaFile matches the format.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();

            Intent data = new Intent();
            data.putExtra(Constant.cropp_path, cropFile.getAbsolutePath());
            // The caller reads the path under Constant.cropp_path; only the file is passed back,
            // not the bitmap.
            setResult(RESULT_OK, data);
            finish();
        } catch (Exception e) {
            // Any failure in the crop, the file or the write ends here; the screen stays open and
            // no result is set.
            Debug.PrintException(e);
            Utils.showToast(getActivity(), getString(R.string.failed_to_save));
        }
    }

    /**
     * The picture, at most MAX_IMAGE_SIZE on its larger side; null when it cannot be read.
     */
    private Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            // Streams rather than decodeFile: the same on a phone, and decodeFile's own close fails
            // under Robolectric on a recent JDK
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header to get the dimensions, so no pixels are
            // allocated.
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Doubles until the larger side fits. For 5000 x 3000, 5000/1 and 5000/2 = 2500 both
            // exceed 2048 and 5000/4 = 1250 does not, so sampleSize is 4 and the bitmap decodes at
            // about 1250 x 750.
            int sampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            // A fresh Options object resets inJustDecodeBounds to false, so the second pass
            // returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // A missing or unreadable file ends here or yields a null bitmap, and onCreate treats
            // both as a load failure.
            Debug.PrintException(e);
            return null;
        }
    }

    /**
     * A new file in ".TEMP" for every crop; null when the directory cannot be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + "crop_" + System.currentTimeMillis() + ".jpg");
    }
}
