/*
 * Gathers static helpers that the screens call directly. They cover typed reads and writes of the
 * default shared preferences, network and package checks, date formatting and day counts, cached
 * asset fonts, storage-size strings, saving a bitmap to external storage, listing saved or
 * downloaded pictures, and a stack blur. Every ad counter is kept in preferences, so increments
 * and checks made from different screens share one count that survives restarts; a canShow… check
 * reads whatever the matching increment calls have stored. The pictures folder under
 * CAMERA_IMAGE_FOLDER and the download folder are both read through sortNewestFirst. savePicture
 * hands each written file to the application object so it gets indexed for the gallery.
 */
package com.zennomex.pipcollage.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.View;

import com.zennomex.pipcollage.MyApplication;
import com.zennomex.pipcollage.android.alarmservice.AlarmReceiver;
import com.zennomex.pipcollage.android.objects.FrameData;
import com.zennomex.pipcollage.android.objects.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by every screen: preferences, connectivity, dates, ad counters, fonts,
 * saving and listing pictures on external storage.
 */
public class Utils {

    /**
     * Log tag used by Debug.e in getOutputMediaFile and CreateDir.
     */
    private static String TAG = "Utils";

    /**
     * Preference keys for the three ad counters. Each is read and written only through getPref and
     * setPref, with 0 as the value when the key is missing.
     */
    private static final String AD_COUNTER = "ad_counter";
    private static final String DIRECT_AD_COUNTER = "direct_ad_counter";
    private static final String ROTATE_AD_COUNTER = "rotate_ad_counter";
    /**
     * Prefix that getFromSdcard and findDownloadedFile require on a downloaded file name; the id
     * follows it up to the next underscore.
     */
    private static final String DOWNLOAD_PREFIX = "MyCollage_";

    /**
     * Created lazily on the first getNormal or getBold call and then kept for the life of the
     * process; only that first call's context is used, and only for its asset manager.
     */
    private static Typeface normalTypeface;
    private static Typeface boldTypeface;
    /**
     * One shared generator behind random(), and therefore behind getRandomAd.
     */
    private static final Random random = new Random();

    /**
     * Resolves the default preferences through the application context, so every caller reads and
     * writes the same store whatever Context it passes in.
     */
    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * The third argument is the default returned when the key is absent. A key stored under
     * another type makes the typed getter throw ClassCastException.
     */
    public static String getPref(Context context, String key, String value) {
        return getPreferences(context).getString(key, value);
    }

    public static int getPref(Context context, String key, int value) {
        return getPreferences(context).getInt(key, value);
    }

    public static boolean getPref(Context context, String key, boolean value) {
        return getPreferences(context).getBoolean(key, value);
    }

    /**
     * apply() updates the in-memory map at once and persists in the background, so a getPref right
     * after sees the new value even before it reaches disk.
     */
    public static void setPref(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void setPref(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns false when there is no active network. It also returns false when the lookup throws,
     * for example without the network-state permission; the exception is logged first.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return false;
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for a package that is not installed.
     * The GET_ACTIVITIES flag only widens the returned info, which is discarded.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The activity itself carries the AppCompat theme the support dialogs need.
     */
    public static Context GetDialogContext(Context context) {
        return context;
    }

    /**
     * Loaded from the assets folder on the first call; later calls return the same Typeface
     * whatever context they pass.
     */
    public static Typeface getNormal(Context context) {
        if (normalTypeface == null) {
            normalTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans.ttf");
        }
        return normalTypeface;
    }

    public static Typeface getBold(Context context) {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DejaVuSans-Bold.ttf");
        }
        return boldTypeface;
    }

    public static void showToast(Activity activity, String msg) {
        ((MyApplication) activity.getApplication()).showToast(activity, msg);
    }

    /**
     * Locale.US keeps digits and month names in ASCII whatever the device language. A new
     * formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * Re-formats a date string; returns it unchanged when it does not match fromPattern.
     */
    public static String format(String date, String fromPattern, String toPattern) {
        // A ParseException from a date that does not fit fromPattern, or an invalid pattern, is
        // caught and logged, and the input string is returned as it was.
        try {
            Date parsed = new SimpleDateFormat(fromPattern, Locale.US).parse(date);
            return new SimpleDateFormat(toPattern, Locale.US).format(parsed);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return date;
    }

    /**
     * Whole days from date1 to date2, both "yyyy-MM-dd"; 0 when either cannot be read.
     */
    public static int getDayDifference(String date1, String date2) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Both dates parse to local midnight. Rounding instead of truncating absorbs a
            // daylight-saving shift: a 23-hour span gives 23/24 ≈ 0.96, which rounds to 1 day.
            long diff = sdf.parse(date2).getTime() - sdf.parse(date1).getTime();
            return (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return 0;
    }

    /**
     * A random number from min to max, both included.
     */
    public static int random(int min, int max) {
        // Guards nextInt, which throws for a bound of zero or less. Equal or reversed bounds
        // simply return min.
        if (max <= min) {
            return min;
        }
        // Adding 1 makes max reachable: random(1, 3) draws nextInt(3) from {0, 1, 2} and so yields
        // 1, 2 or 3.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Wall-clock time of the next notification alarm: now plus count repeat periods.
     */
    public static long getFirestUpdateAlarmTime(int count) {
        // count is widened to long before the multiply, so a large count times the repeat period
        // cannot overflow int. For example, count 3 gives now plus three periods.
        return System.currentTimeMillis() + (long) count * Constant.Repeat_Notification_Call;
    }

    /**
     * Each call builds a throwaway AlarmReceiver only to reach its setAlarm or cancelAlarm method.
     */
    public static void changeCalLocationService(boolean enable, Context context) {
        if (enable) {
            new AlarmReceiver().setAlarm(context);
        } else {
            new AlarmReceiver().cancelAlarm(context);
        }
    }

    public static void incrementNotificationCounter(Context context) {
        // Read-then-write on one preference, starting from 0 when the key is missing.
        setPref(context, Constant.NOTIFICATION_GENERATE_COUNT, getPref(context, Constant.NOTIFICATION_GENERATE_COUNT, 0) + 1);
    }

    /**
     * Returns 0 when the package lookup throws.
     */
    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return 0;
    }

    /**
     * A new, not yet written file in the public Pictures folder for the camera to fill.
     */
    public static File getOutputMediaFile() {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // When the folder is missing and mkdirs fails, the failure is only logged and a File
        // inside the missing folder is still returned.
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Debug.e(TAG, "failed to create directory " + mediaStorageDir);
        }
        // The timestamp resolves to seconds, so two calls within the same second return the same
        // file name.
        String timeStamp = format(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpg");
    }

    /**
     * True once at least show_ad_after_days whole days have passed since the first launch date.
     */
    public static boolean checkForAdLoad(Context context) {
        // days stays 0 when no date is stored, so the check then passes only if SHOW_AD_AFTER_DAYS
        // is 0 or less.
        int days = 0;
        String firstDate = getPref(context, Constant.LAST_USER_AD_UPDATE_DATE, "");
        if (firstDate.length() != 0) {
            // The stored date is dd-MM-yyyy and is converted to yyyy-MM-dd so that
            // getDayDifference can parse both sides. Stored text that does not fit the pattern
            // comes back unchanged, fails to parse there, and counts as 0 days.
            days = getDayDifference(format(firstDate, "dd-MM-yyyy", "yyyy-MM-dd"),
                    format(System.currentTimeMillis(), "yyyy-MM-dd"));
        }
        // Example: a stored date three days back and SHOW_AD_AFTER_DAYS of 2 gives 3 >= 2, which
        // is true. With the default of 0, every day count passes.
        return days >= getPref(context, Constant.SHOW_AD_AFTER_DAYS, 0);
    }

    public static boolean IsAccountDisabled(Context context) {
        return getPref(context, Constant.DISABLE_ACCOUNT, false);
    }

    public static boolean IsAdViewDisabled(Context context) {
        return getPref(context, Constant.DISABLE_AD, false);
    }

    public static void incrementCommonCounter(Context context) {
        // Kept under a literal key rather than one of the constants above.
        setPref(context, "Common_Counter", getPref(context, "Common_Counter", 0) + 1);
    }

    public static void incrementAdCounter(Context context) {
        setPref(context, AD_COUNTER, getPref(context, AD_COUNTER, 0) + 1);
    }

    /**
     * True on every interstitial_position-th counted call; the counter starts over when true.
     */
    public static boolean canShowAd(Context context) {
        // At the default position of 0, the check is true on every call. With position 3, three
        // increments make it true; the counter then drops to 0 and needs three more increments.
        if (getPref(context, AD_COUNTER, 0) >= getPref(context, Constant.INTERSTITIAL_POSITION, 0)) {
            setPref(context, AD_COUNTER, 0);
            return true;
        }
        return false;
    }

    public static void incrementDirectAdCounter(Context context) {
        setPref(context, DIRECT_AD_COUNTER, getPref(context, DIRECT_AD_COUNTER, 0) + 1);
    }

    /**
     * True once direct_position calls are counted; the caller resets the counter when it shows
     * the ad.
     */
    public static boolean canShowDirectAd(Context context) {
        // Unlike canShowAd, this never resets the counter, so it stays true until resetAdCounter
        // runs. The threshold defaults to 5 when the preference is missing.
        return getPref(context, DIRECT_AD_COUNTER, 0) >= getPref(context, Constant.DIRECT_POSITION, 5);
    }

    /**
     * Clears the direct and interstitial counters together; the rotate counter is left as it is.
     */
    public static void resetAdCounter(Context context) {
        setPref(context, DIRECT_AD_COUNTER, 0);
        setPref(context, AD_COUNTER, 0);
    }

    public static void incrementRotateAdCounter(Context context) {
        setPref(context, ROTATE_AD_COUNTER, getPref(context, ROTATE_AD_COUNTER, 0) + 1);
    }

    /**
     * True on every rotate_position-th counted call; the counter starts over when true.
     */
    public static boolean canShowRotateAd(Context context) {
        // Same reset-on-true rule as canShowAd, but with its own counter and ROTATE_POSITION as
        // the threshold.
        if (getPref(context, ROTATE_AD_COUNTER, 0) >= getPref(context, Constant.ROTATE_POSITION, 0)) {
            setPref(context, ROTATE_AD_COUNTER, 0);
            return true;
        }
        return false;
    }

    /**
     * Draws Google or Facebook in proportion to google_ad_ratio and facebook_ad_ratio.
     */
    public static int getRandomAd(Context context) {
        // Negative ratios are clamped to 0, so a negative weight cannot shift the draw. When both
        // weights are 0, LOAD_GOOGLE_AD is returned without drawing.
        int google = Math.max(0, getPref(context, Constant.GOOGLE_AD_RATIO, 100));
        int facebook = Math.max(0, getPref(context, Constant.FACEBOOK_AD_RATIO, 0));
        if (google + facebook == 0) {
            return Constant.LOAD_GOOGLE_AD;
        }
        // Example: weights 70 and 30 give random(1, 100). Draws 1 to 70 return LOAD_GOOGLE_AD
        // (70%) and 71 to 100 return LOAD_FACEBOOK_AD (30%).
        return random(1, google + facebook) <= google ? Constant.LOAD_GOOGLE_AD : Constant.LOAD_FACEBOOK_AD;
    }

    public static int getInstalledAppCount(Context context) {
        // Flag 0 requests the plain list, and only its size is used.
        return context.getPackageManager().getInstalledApplications(0).size();
    }

    public static String getAvailableInternalMemorySize() {
        // Free space is the available block count times the block size in bytes, passed to
        // formatSize; the long getters avoid int overflow on large volumes.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    public static String getAvailableExternalMemorySize() {
        // Returns "N/A" without touching StatFs when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "N/A";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    public static String getTotalExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "N/A";
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return formatSize(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    private static String formatSize(long size) {
        // Integer division truncates to whole MiB: 1,572,864 bytes (1.5 MiB) gives "1MB", and
        // anything under 1 MiB gives "0MB".
        return (size / (1024 * 1024)) + "MB";
    }

    /**
     * Writes the bitmap to <ext>/MyCollage/name.type (PNG for "png", else JPEG at quality),
     * asks the media scanner to index it and returns its path; null when writing fails.
     */
    public static String savePicture(Context context, Bitmap bitmap, String name, int quality, String type) {
        FileOutputStream out = null;
        try {
            // The mkdirs result is not checked. If the folder still cannot be created, the
            // FileOutputStream below throws, and the method logs the error and returns null.
            File dir = new File(Environment.getExternalStorageDirectory(), Constant.CAMERA_IMAGE_FOLDER);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Saving again with the same name and type overwrites the earlier file.
            File file = new File(dir, name + "." + type);
            out = new FileOutputStream(file);
            // Any type other than "png", in any letter case, is written as JPEG. The PNG encoder
            // ignores the quality value.
            Bitmap.CompressFormat compressFormat = "png".equalsIgnoreCase(type)
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // A failed encode returns null at once; the finally block still closes the stream.
            if (!bitmap.compress(compressFormat, quality, out)) {
                return null;
            }
            out.flush();
            // The media index is asked to pick up the file only after a successful encode and
            // flush.
            refreshGallery(context, file);
            return file.getAbsolutePath();
        } catch (Exception e) {
            Debug.PrintException(e);
        } finally {
            // Runs on every exit, including the early null return and the exception path; a close
            // failure is logged and does not change the result.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        return null;
    }

    /**
     * Draws the view as it is now into a new bitmap of its size.
     */
    public static Bitmap getCacheBitMap(View view) {
        // Must run after layout: a width or height of 0 makes createBitmap throw
        // IllegalArgumentException. draw() paints the view's current state, so pending
        // invalidations are not reflected.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Stack blur of a scaled copy of the bitmap; the source is left as it is.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Shrinking first cuts the work and widens the blur relative to the original. For example,
        // 1000×800 at scale 0.25 becomes 250×200, one sixteenth of the pixels, and a given radius
        // spans four times as much of the source.
        int width = Math.round(sentBitmap.getWidth() * scale);
        int height = Math.round(sentBitmap.getHeight() * scale);
        sentBitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false);

        // A mutable ARGB_8888 copy, so that setPixels at the end can write into it whatever config
        // the scaled bitmap has.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // A radius below 1 returns null. This check comes after the scaling and copying, so those
        // two bitmaps are still created.
        if (radius < 1) {
            return null;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);

        // Last column and last row indices, used to clamp reads so that edge pixels repeat past
        // the border.
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window width, 2·radius + 1; radius 2 gives a 5-pixel window.
        int div = radius + radius + 1;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
        int[] vmin = new int[Math.max(w, h)];

        // divsum = (radius + 1)², the sum of the triangular weights. For radius 2 the weights are
        // 1, 2, 3, 2, 1, which sum to 9 = 3². dv turns a weighted sum into its mean by table
        // lookup. A sum never exceeds 255·divsum, so it always falls inside the 256·divsum
        // entries.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }

        yw = yi = 0;

        // stack is a ring buffer of the div pixels in the current window, and stackpointer marks
        // its centre slot. Entries are reused across rows and columns.
        int[][] stack = new int[div][3];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;

        // First pass: each row is blurred horizontally into the separate r, g and b arrays; alpha
        // is not touched here.
        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Primes the window around x = 0. Indices left of 0 clamp to column 0, so the edge
            // pixel counts radius + 1 times. Each pixel's weight rbs = radius + 1 − |i| peaks at
            // the centre.
            for (i = -radius; i <= radius; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                // outsum holds the centre and the left half, whose weights fall by one per step
                // right. insum holds the right half, whose weights rise by one per step.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackpointer = radius;

            // Each step writes the mean, then slides the window one pixel without recomputing the
            // whole sum, so the cost per pixel does not grow with radius.
            for (x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                // Subtracting outsum lowers every left-side weight by one, including the leftmost
                // pixel, whose weight drops to 0 as it leaves.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                // vmin holds the column of the pixel that enters the window. It depends only on x,
                // so it is filled on row 0 and reused for every later row; clamping to wm repeats
                // the right edge.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                // Advancing the centre moves the new centre pixel from the rising group to the
                // falling group, which keeps the two running sums consistent for the next step.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }
        // Second pass: each column of the horizontally blurred values is blurred vertically, and
        // the result is written back into pix with the source alpha.
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // yp starts radius rows above the top of the column; Math.max(0, yp) clamps those
            // reads to row 0.
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                sir = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // yp stops advancing at the last row, so an image shorter than the window repeats
                // its bottom row while the window is primed.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                // Keeps the alpha channel of the source pixel.
                pix[yi] = (0xff000000 & pix[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;

                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (x == 0) {
                    // Here vmin stores the row offset (row × w) of the entering pixel. It is
                    // filled on column 0 and reused for every other column.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;

                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }

        // Writes the blurred pixels back into the copy. The source bitmap passed in is not
        // modified.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static boolean isImageFile(File file) {
        // Lower-casing with Locale.US keeps the extension check stable on locales with special
        // case rules, such as dotted and dotless I.
        String name = file.getName().toLowerCase(Locale.US);
        return file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"));
    }

    /**
     * Newest first; equal times fall back to the file name, so the order is the same on every
     * call.
     */
    private static void sortNewestFirst(File[] files) {
        // Example: two files with equal times named "b.png" and "a.png" sort as a, then b, so ties
        // do not depend on listFiles order.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                long l = lhs.lastModified();
                long r = rhs.lastModified();
                if (l != r) {
                    // Compares instead of subtracting, so large time differences cannot overflow
                    // an int result; the newer file sorts first.
                    return l > r ? -1 : 1;
                }
                return lhs.getName().compareTo(rhs.getName());
            }
        });
    }

    /**
     * The pictures saved in <ext>/MyCollage, newest first.
     */
    public static ArrayList<FrameData> getMyWorksFromSdcard() {
        ArrayList<FrameData> frameData = new ArrayList<FrameData>();
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.CAMERA_IMAGE_FOLDER);
        // listFiles returns null when the folder is missing or cannot be read, and the empty list
        // is returned then.
        File[] files = dir.listFiles();
        if (files == null) {
            return frameData;
        }
        sortNewestFirst(files);
        for (File file : files) {
            if (isImageFile(file)) {
                FrameData data = new FrameData();
                String name = file.getName();
                // id and file both take the name without its extension. isImageFile guarantees a
                // dot is present, so lastIndexOf is never -1 here.
                data.id = name.substring(0, name.lastIndexOf('.'));
                data.file = data.id;
                data.sdcardPath = file.getAbsolutePath();
                data.lastModified = file.lastModified();
                frameData.add(data);
            }
        }
        return frameData;
    }

    private static File getDownloadDir() {
        return new File(Environment.getExternalStorageDirectory(), Constant.WALLPAPER_FOLDER);
    }

    /**
     * Creates the download folder <ext>/SMS Backgrounds and returns its path; null when it
     * cannot be created. showMessage is true for UI-thread callers.
     */
    public static String CreateDir(Context context, boolean showMessage) {
        File dir = getDownloadDir();
        // A folder that already exists counts as success. showMessage appears only in the failure
        // log line.
        if (!dir.exists() && !dir.mkdirs()) {
            Debug.e(TAG, "CreateDir failed: " + dir.getAbsolutePath() + " showMessage:" + showMessage);
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * The downloaded pictures MyCollage_<id>_<name>.jpg of the download folder, newest first.
     */
    public static ArrayList<ImageData> getFromSdcard() {
        ArrayList<ImageData> imageData = new ArrayList<ImageData>();
        File[] files = getDownloadDir().listFiles();
        if (files == null) {
            return imageData;
        }
        sortNewestFirst(files);
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.startsWith(DOWNLOAD_PREFIX) && name.endsWith(".jpg")) {
                // Example: "MyCollage_42_sunset.jpg" leaves rest = "42_sunset", which splits into
                // id "42" and file "sunset". Later underscores stay in the file part.
                String rest = name.substring(DOWNLOAD_PREFIX.length(), name.length() - ".jpg".length());
                int split = rest.indexOf('_');
                // Skips names with no underscore after the prefix, or with an empty id such as
                // "MyCollage__x.jpg".
                if (split <= 0) {
                    continue;
                }
                ImageData data = new ImageData();
                data.id = rest.substring(0, split);
                data.file = rest.substring(split + 1);
                data.sdcardPath = file.getAbsolutePath();
                data.lastModified = file.lastModified();
                imageData.add(data);
            }
        }
        return imageData;
    }

    private static File findDownloadedFile(String id) {
        File[] files = getDownloadDir().listFiles();
        // A null id returns null. The folder is listed before this check, so a missing folder also
        // returns null.
        if (files == null || id == null) {
            return null;
        }
        // The trailing underscore stops id "4" from matching "MyCollage_42_….jpg".
        String prefix = DOWNLOAD_PREFIX + id + "_";
        for (File file : files) {
            String name = file.getName();
            if (file.isFile() && name.startsWith(prefix) && name.endsWith(".jpg")) {
                // Returns the first match in listFiles order, which the platform does not define,
                // when several files share an id.
                return file;
            }
        }
        return null;
    }

    public static boolean isPhotoExistInSDCard(Context context, String id) {
        return findDownloadedFile(id) != null;
    }

    public static String getSDCardPath(Context context, String id) {
        File file = findDownloadedFile(id);
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * refreshdeleteGallery runs even when the file did not exist or delete() returned false; any
     * exception, including a failed cast, is logged.
     */
    public static void deletefromSDCard(Context context, File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
            ((MyApplication) context.getApplicationContext()).refreshdeleteGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    /**
     * Casts the application to MyApplication; an exception from the cast or the refresh is logged
     * and then ignored.
     */
    public static void refreshGallery(Context context, File file) {
        try {
            ((MyApplication) context.getApplicationContext()).refreshGallery(file);
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
