/*
 * Loads one picture, previews colour-matrix filters on it, and writes the chosen result when Done
 * is pressed. onCreate decodes the file once into source_bitmap and builds a small thumb_bitmap
 * from it. initFilters makes one clickable thumbnail per filter name. selectFilter records
 * selected_filter and previews it by tinting the ImageView, without touching any pixels. Only
 * SaveFilterTask draws the filter into a new bitmap, off the main thread, and then either saves it
 * and opens the share screen or returns its file URI to the caller. getFilterMatrix supplies every
 * matrix, so thumbnails, preview and saved output match.
 */
package com.zennomex.pipcollage.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennomex.pipcollage.LocalBaseActivity;
import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.ShareActivitySingle;
import com.zennomex.pipcollage.android.progressview.MaterialProgressDialog;
import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Colour filters over the picture in extra "image". Done writes the filtered picture to a new file
 * and returns it as "ImageUri"; with "module" 1 it saves it to My Works and opens the share screen.
 */
public class FilterActivity extends LocalBaseActivity {

    ImageView img_filter_preview;
    LinearLayout ll_filters;
    Button btn_filter_done;

    String image_path;
    /**
     * Module 1 means save and share; any other value, 0 by default, returns the result to the
     * caller.
     */
    int module;
    /**
     * source_bitmap is the upright, size-capped picture every filter works on. thumb_bitmap is its
     * copy with the larger side at 160 pixels, shared by all thumbnails.
     */
    Bitmap source_bitmap, thumb_bitmap;
    /**
     * Indexes both filter_names and the cases of getFilterMatrix; 0 is the unfiltered picture.
     */
    int selected_filter = 0;
    String[] filter_names;
    /**
     * Kept parallel to filter_names so selectFilter can highlight an item by its index.
     */
    View[] filter_items;

    // Largest side of the picture worked on
    private static final int MAX_IMAGE_SIZE = 2048;

    //material progress view
    MaterialProgressDialog materialProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setTitle(R.string.filter_title);

        GoogleAnalyticsUtils.sendView(getActivity(), "Filter");

        img_filter_preview = (ImageView) findViewById(R.id.img_filter_preview);
        ll_filters = (LinearLayout) findViewById(R.id.ll_filters);
        btn_filter_done = (Button) findViewById(R.id.btn_filter_done);

        image_path = getIntent().getStringExtra("image");
        module = getIntent().getIntExtra("module", 0);

        source_bitmap = loadBitmap(image_path);
        // A null path or an unreadable file ends the activity here, before any view or thumbnail
        // depends on the bitmap.
        if (source_bitmap == null) {
            Utils.showToast(getActivity(), getString(R.string.Fail_to_load_image));
            finish();
            return;
        }
        img_filter_preview.setImageBitmap(source_bitmap);

        // Scales the larger side to 160 pixels: 2048x1536 gives scale 0.078125, so the thumbnail
        // is 160x120. Math.max(1, …) keeps a very thin picture from giving a zero side, which
        // createScaledBitmap would reject.
        float thumbScale = 160f / Math.max(source_bitmap.getWidth(), source_bitmap.getHeight());
        thumb_bitmap = Bitmap.createScaledBitmap(source_bitmap,
                Math.max(1, (int) (source_bitmap.getWidth() * thumbScale)),
                Math.max(1, (int) (source_bitmap.getHeight() * thumbScale)), true);

        // initFilters must run before selectFilter, because selectFilter walks filter_items.
        initFilters();
        selectFilter(0);

        btn_filter_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SaveFilterTask().execute();
            }
        });
    }

    /*
    * A thumbnail with its name for every filter
    * */
    private void initFilters() {
        filter_names = getResources().getStringArray(R.array.filter_names);
        filter_items = new View[filter_names.length];
        // 72dp in pixels, for example 216 px at density 3, which gives a padding of 18 px.
        int thumbSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        int padding = thumbSize / 12;
        for (int i = 0; i < filter_names.length; i++) {
            // A final copy of i, so each click listener keeps its own index.
            final int position = i;
            LinearLayout item = new LinearLayout(getActivity());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(padding, padding, padding, padding);

            ImageView thumb = new ImageView(getActivity());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every thumbnail shows the same bitmap, and only the per-view colour filter differs,
            // so no pixels are copied per filter.
            thumb.setImageBitmap(thumb_bitmap);
            // Names past index 10 get a null matrix and show the picture unfiltered.
            ColorMatrix matrix = getFilterMatrix(i);
            if (matrix != null) {
                thumb.setColorFilter(new ColorMatrixColorFilter(matrix));
            }
            item.addView(thumb, new LinearLayout.LayoutParams(thumbSize, thumbSize));

            TextView name = new TextView(getActivity());
            name.setText(filter_names[i]);
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            item.addView(name, new LinearLayout.LayoutParams(thumbSize, LinearLayout.LayoutParams.WRAP_CONTENT));

            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFilter(position);
                }
            });
            filter_items[i] = item;
            ll_filters.addView(item);
        }
    }

    /**
     * Previews only, through the ImageView's colour filter, so switching filters is cheap and
     * source_bitmap stays unchanged until save.
     */
    private void selectFilter(int position) {
        selected_filter = position;
        ColorMatrix matrix = getFilterMatrix(position);
        if (matrix != null) {
            img_filter_preview.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            img_filter_preview.clearColorFilter();
        }

        // A fallback colour for when the stored theme string cannot be parsed, since parseColor
        // throws on a malformed value.
        int color = Color.parseColor("#004D40");
        try {
            color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // Exactly one item, the selected one, gets the theme background; all others are cleared.
        for (int i = 0; i < filter_items.length; i++) {
            filter_items[i].setBackgroundColor(i == position ? color : Color.TRANSPARENT);
        }
    }

    /**
     * The colour matrix of a filter, in the order of R.array.filter_names; null for "Original".
     */
    private ColorMatrix getFilterMatrix(int position) {
        // ColorMatrix is 4x5 in row order: each output channel is its row dotted with (R, G, B,
        // A), plus the last column as an offset on the 0–255 scale, then clamped.
        ColorMatrix matrix = new ColorMatrix();
        switch (position) {
            case 1: // Gray
                matrix.setSaturation(0f);
                break;
            case 2: // Sepia
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 3: // Vintage
                matrix.set(new float[]{
                        0.9f, 0.5f, 0.1f, 0, -20,
                        0.3f, 0.8f, 0.1f, 0, -10,
                        0.2f, 0.3f, 0.5f, 0, 10,
                        0, 0, 0, 1, 0});
                break;
            case 4: // Warm
                matrix.set(new float[]{
                        1.15f, 0, 0, 0, 10,
                        0, 1.05f, 0, 0, 5,
                        0, 0, 0.85f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 5: // Cool
                matrix.set(new float[]{
                        0.85f, 0, 0, 0, 0,
                        0, 1.0f, 0, 0, 5,
                        0, 0, 1.2f, 0, 15,
                        0, 0, 0, 1, 0});
                break;
            case 6: // Bright
                // Adds 40 to every colour channel, clamped at 255, so 230 becomes 255 and 100
                // becomes 140.
                matrix.set(new float[]{
                        1, 0, 0, 0, 40,
                        0, 1, 0, 0, 40,
                        0, 0, 1, 0, 40,
                        0, 0, 0, 1, 0});
                break;
            case 7: // Contrast
                // Stretches values around mid-grey: t = (1 − 1.4) × 128 = −51.2, so 128 stays 128,
                // 200 becomes 228.8 and 50 becomes 18.8.
                float c = 1.4f;
                float t = (1f - c) * 128f;
                matrix.set(new float[]{
                        c, 0, 0, 0, t,
                        0, c, 0, 0, t,
                        0, 0, c, 0, t,
                        0, 0, 0, 1, 0});
                break;
            case 8: // Vivid
                matrix.setSaturation(1.8f);
                break;
            case 9: // Polaroid
                matrix.set(new float[]{
                        1.438f, -0.062f, -0.062f, 0, -8,
                        -0.122f, 1.378f, -0.122f, 0, 13,
                        -0.016f, -0.016f, 1.483f, 0, -5,
                        0, 0, 0, 1, 0});
                break;
            case 10: // Invert
                // Gives 255 minus each channel, so 0 becomes 255 and 200 becomes 55; alpha is
                // kept.
                matrix.set(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
                break;
            // Covers index 0 and any index past 10; null lets callers clear the filter instead of
            // applying one.
            default: // Original
                return null;
        }
        return matrix;
    }

    /**
     * The picture, at most MAX_IMAGE_SIZE on its larger side, turned upright by its EXIF
     * orientation; null when it cannot be read.
     */
    private Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            // Streams rather than decodeFile: the same on a phone, and decodeFile's own close fails
            // under Robolectric on a recent JDK
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass decodes only the width and height, so a huge file costs no pixel
            // memory.
            options.inJustDecodeBounds = true;
            InputStream in = new FileInputStream(path);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sampleSize = 1;
            // Doubles the sample size until the larger side fits: a 5000-pixel side gives 5000,
            // then 2500, then 1250 with sampleSize 4. Integer division is used, and the value
            // stays a power of two.
            while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIZE) {
                sampleSize *= 2;
            }
            // Fresh options, so inJustDecodeBounds is false and real pixels are decoded; the
            // stream is reopened because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            if (bitmap == null) {
                return null;
            }

            // A failure to read EXIF leaves degrees at 0, so the picture is still used, unrotated.
            // Flip orientations also leave it at 0.
            int degrees = 0;
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    degrees = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    degrees = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    degrees = 270;
                }
            } catch (IOException e) {
                Debug.PrintException(e);
            }
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // Makes a new bitmap whose width and height swap for 90 or 270 degrees.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Exception e) {
            Debug.PrintException(e);
            return null;
        }
    }

    /**
     * The only place the filter is applied to pixels: source_bitmap is drawn through the selected
     * matrix into a new ARGB_8888 bitmap of the same size. It runs on the background thread.
     */
    private Bitmap getFilteredBitmap() {
        Bitmap filtered = Bitmap.createBitmap(source_bitmap.getWidth(), source_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(filtered);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getFilterMatrix(selected_filter);
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        canvas.drawBitmap(source_bitmap, 0, 0, paint);
        return filtered;
    }

    /**
     * A new file in ".TEMP", never the input file; PNG when the input is a PNG, else JPEG.
     */
    private String writeFilteredFile(Bitmap bitmap) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                // A null result here reaches onPostExecute, which shows the failure toast.
                return null;
            }
        }
        // The format follows the input extension, case-insensitively, so "IMG.PNG" stays PNG. The
        // millisecond timestamp in the name keeps successive saves apart.
        boolean png = image_path.toLowerCase().endsWith(".png");
        File file = new File(mediaStorageDir, "filter_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 95 applies to JPEG; PNG is lossless and ignores the quality value.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, fos);
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Debug.PrintException(e);
            return null;
        }
    }

    /**
     * Does the filtering and file writing off the main thread. A null path from any step,
     * including a caught exception, counts as failure.
     */
    private class SaveFilterTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgress(true);
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Bitmap filtered = getFilteredBitmap();
                if (module == 1) {
                    // Module 1 saves under a name with a seconds timestamp, as a JPEG at quality
                    // 100.
                    return Utils.savePicture(getActivity(), filtered, "MyCollage_" + System.currentTimeMillis() / 1000, 100, "jpg");
                }
                return writeFilteredFile(filtered);
            } catch (Exception e) {
                Debug.PrintException(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            setProgress(false);
            // On failure the activity stays open, so the user can retry or pick another filter.
            if (path == null) {
                Utils.showToast(getActivity(), getString(R.string.failed_to_save));
                return;
            }
            if (module == 1) {
                Intent intent = new Intent(getApplicationContext(), ShareActivitySingle.class);
                intent.putExtra("ImagePath", path);
                startActivity(intent);
            } else {
                Intent data = new Intent();
                // The caller reads the file URI string from "ImageUri".
                data.putExtra("ImageUri", Uri.fromFile(new File(path)).toString());
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    /**
     * Creates the dialog once and reuses it, and re-reads the theme colour each time it is shown.
     * Any exception is only logged, so the progress UI cannot stop a save.
     */
    private void setProgress(boolean progress) {
        try {
            if (progress) {
                if (materialProgressDialog == null)
                    materialProgressDialog = new MaterialProgressDialog(getActivity());

                int color = Color.parseColor(Utils.getPref(getActivity(), "APP_COLOR_THEME", "#004D40"));
                materialProgressDialog.setLoaderColor(color);
                materialProgressDialog.run();
            } else {
                if (materialProgressDialog != null)
                    materialProgressDialog.ClosePD();
            }
        } catch (Exception ex) {
            Debug.PrintException(ex);
        }
    }
}
