/*
 * Edits one piece of text whose colour comes from a row of swatches and whose size in sp is
 * MIN_TEXT_SIZE plus the seek bar progress; the EditText shows both as they change. On Done the
 * text is measured line by line, then drawn centred with a small padding onto an ARGB bitmap just
 * large enough for it, shrunk when it would exceed MAX_BITMAP_WIDTH. The bitmap is encoded as PNG,
 * and the same bytes go back in the result and into a time-named file in the hidden .TEMP folder
 * of external storage.
 */
package com.zennomex.pipcollage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.zennomex.pipcollage.android.tracker.GoogleAnalyticsUtils;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Types a text, lets its colour and size be chosen and returns it rendered on a transparent PNG
 * sized to the text: extra "Bitmap" holds the PNG bytes and "text_path" the file they were written
 * to.
 */
public class TextFormatActivity extends LocalBaseActivity {

    EditText et_text_format;
    LinearLayout ll_text_colors;
    SeekBar seekbar_text_size;
    Button btn_text_done;

    /**
     * Each entry is read by Color.parseColor, so it must be a valid "#RRGGBB" string; the array
     * order is the order of the swatches.
     */
    private static final String[] text_colors = {"#FFFFFF", "#000000", "#F44336", "#FF9800", "#FFEB3B",
            "#4CAF50", "#2196F3", "#3F51B5", "#9C27B0", "#E91E63", "#795548", "#004D40"};

    // Text size in sp is MIN_TEXT_SIZE + the seek bar progress
    private static final int MIN_TEXT_SIZE = 16;
    // Widest bitmap made; a longer line is drawn smaller
    private static final int MAX_BITMAP_WIDTH = 2048;

    /**
     * Starts as white, matching the first swatch, and changes only when a swatch is tapped.
     */
    private int text_color = Color.WHITE;
    private Typeface text_typeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_format);
        setTitle(R.string.text_format_title);

        GoogleAnalyticsUtils.sendView(getActivity(), "Text");

        et_text_format = (EditText) findViewById(R.id.et_text_format);
        ll_text_colors = (LinearLayout) findViewById(R.id.ll_text_colors);
        seekbar_text_size = (SeekBar) findViewById(R.id.seekbar_text_size);
        btn_text_done = (Button) findViewById(R.id.btn_text_done);

        try {
            text_typeface = Utils.getBold(getActivity());
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        // When Utils yields no face or throws, the platform's default bold is used, so
        // text_typeface is never null when the paint reads it.
        if (text_typeface == null) {
            text_typeface = Typeface.DEFAULT_BOLD;
        }
        et_text_format.setTypeface(text_typeface);
        et_text_format.setTextColor(text_color);
        et_text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());

        initColors();

        seekbar_text_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                et_text_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btn_text_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveText();
            }
        });
    }

    /**
     * For example, progress 20 gives 36 sp. The same value drives both the editor and the rendered
     * bitmap, so the preview matches the output size.
     */
    private float getTextSizeSp() {
        return MIN_TEXT_SIZE + seekbar_text_size.getProgress();
    }

    /*
    * One swatch per colour; a tap sets the text colour
    * */
    private void initColors() {
        // Swatches are 40 dp square with a margin of one eighth of that; at density 2.0 that is 80
        // px with 10 px on each side.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int margin = size / 8;
        for (String text_color_hex : text_colors) {
            final int color = Color.parseColor(text_color_hex);
            GradientDrawable shapeDrawable = new GradientDrawable();
            shapeDrawable.setColor(color);
            // The radius and the stroke width are raw pixels, not dp, so they look thinner on
            // dense screens.
            shapeDrawable.setCornerRadius(5);
            shapeDrawable.setStroke(2, Color.parseColor("#90A4AE"));

            ImageView swatch = new ImageView(getActivity());
            swatch.setImageDrawable(shapeDrawable);
            swatch.setScaleType(ImageView.ScaleType.FIT_XY);
            swatch.setContentDescription(text_color_hex);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    text_color = color;
                    et_text_format.setTextColor(text_color);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            ll_text_colors.addView(swatch, params);
        }
    }

    /*
    * Renders the text, writes it and returns both the bytes and the file
    * */
    private void saveText() {
        String text = et_text_format.getText().toString();
        // Whitespace-only text, including blank lines alone, is rejected before any bitmap is
        // made.
        if (text.trim().length() == 0) {
            Utils.showToast(getActivity(), getString(R.string.text_format_empty));
            return;
        }
        try {
            Bitmap bitmap = getTextBitmap(text);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG keeps the transparent background and, being lossless, ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            byte[] byteArray = bytes.toByteArray();
            bitmap.recycle();

            File textFile = getOutputMediaFile();
            if (textFile == null) {
                Utils.showToast(getActivity(), getString(R.string.failed_to_save));
                return;
            }
            FileOutputStream fos = new FileOutputStream(textFile);
            fos.write(byteArray);
            fos.close();

            Intent data = new Intent();
            data.putExtra("Bitmap", byteArray);
            data.putExtra("text_path", textFile.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            // Only write failures are caught here; the screen stays open with a toast and no
            // result.
            Debug.PrintException(e);
            Utils.showToast(getActivity(), getString(R.string.failed_to_save));
        }
    }

    /**
     * The text in the chosen colour and size on a transparent bitmap just big enough for it; lines
     * are centred.
     */
    private Bitmap getTextBitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text_color);
        paint.setTypeface(text_typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp(),
                getResources().getDisplayMetrics()));

        // split drops trailing empty strings, so "Hi\n\n" yields one line and adds no height,
        // while leading and middle blank lines are kept.
        String[] lines = text.split("\n");
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        // The padding on every side is a fifth of the text size, for example 20 px at a 100 px
        // size.
        float padding = paint.getTextSize() * 0.2f;
        if (maxWidth + 2 * padding > MAX_BITMAP_WIDTH) {
            // Scales the size and the width together so that width plus padding fits. maxWidth
            // 3000 at size 100 px gives scale (2048 - 40) / 3000 ≈ 0.669, a size of about 66.9 px
            // and a width of about 2008 px. The padding is then recomputed from the smaller size,
            // about 13.4 px, so the total is about 2035 px.
            float scale = (MAX_BITMAP_WIDTH - 2 * padding) / maxWidth;
            paint.setTextSize(paint.getTextSize() * scale);
            maxWidth = maxWidth * scale;
            padding = paint.getTextSize() * 0.2f;
        }

        Paint.FontMetrics fm = paint.getFontMetrics();
        // This is one line's full height including leading; ascent is negative, so descent -
        // ascent is the positive span.
        float lineHeight = fm.descent - fm.ascent + fm.leading;
        int width = (int) Math.ceil(maxWidth + 2 * padding);
        int height = (int) Math.ceil(lineHeight * lines.length + 2 * padding);

        // At least 1 x 1, since createBitmap rejects a zero size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Centres each line within the widest: a 300 px line under a 500 px widest line starts
            // 100 px after the padding.
            float x = padding + (maxWidth - paint.measureText(lines[i])) / 2f;
            // y is a baseline: subtracting the negative ascent puts the first line's top at the
            // padding, and each next line sits one lineHeight lower.
            float y = padding - fm.ascent + i * lineHeight;
            canvas.drawText(lines[i], x, y, paint);
        }
        return bitmap;
    }

    /**
     * A new file in ".TEMP" for every text; null when the directory cannot be created.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/.TEMP");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        return new File(mediaStorageDir.getPath() + File.separator + "text_" + System.currentTimeMillis() + ".png");
    }
}
