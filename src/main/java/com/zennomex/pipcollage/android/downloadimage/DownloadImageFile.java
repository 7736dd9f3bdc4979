/*
 * Downloads one queued photo in the background to a JPEG file on the device while a progress
 * dialog shows the percentage, then reports success or failure to an AsyncListener. onPreExecute
 * builds and shows the dialog, doInBackground copies the HTTP response into the file and publishes
 * byte totals, and onProgressUpdate turns those totals into percentages. The task ends in
 * onCancelled or onPostExecute, and both go through updatePostData. That method closes the dialog,
 * deletes the partial file on failure and hands the queue item back to the listener. The fields
 * photoname, fileLength, dialog and running carry state between the background work and the UI
 * callbacks.
 */
package com.zennomex.pipcollage.android.downloadimage;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Configuration;
import android.os.AsyncTask;

import com.zennomex.pipcollage.R;
import com.zennomex.pipcollage.android.healper.DataUrls;
import com.zennomex.pipcollage.android.objects.MyQueue;
import com.zennomex.pipcollage.android.utils.Debug;
import com.zennomex.pipcollage.android.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * The String params are not read, progress is a running byte total, and the result is the success
 * flag.
 */
public class DownloadImageFile extends AsyncTask<String, Long, Boolean> {

    private Activity activity;
    private String TAG = "DownloadImageFile";

    /**
     * Content length reported by the server. It is -1 when the server sends none, and
     * doInBackground then skips the copy and fails.
     */
    private long fileLength;
    /**
     * Cleared by onCancelled, and onPostExecute reports failure whenever it is false.
     */
    private volatile boolean running = true;
    private MyQueue queueItem;
    private InputStream input;
    private OutputStream output;
    /**
     * Highest percent already sent to the dialog, so further chunks within the same percent cause
     * no UI update.
     */
    private int lastPercent = 0;
    private int percent;
    private DownloadingProgressDialog dialog;
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    private AsyncListener asyncListener;
    /**
     * Set at the start of doInBackground. If that step fails it stays null, and updatePostData
     * then skips the deletion.
     */
    private String photoname;

    public DownloadImageFile(Activity act, MyQueue queueItem, int screenOrientation, AsyncListener asyncListener) {
        this.activity = act;
        this.queueItem = queueItem;
        this.screenOrientation = screenOrientation;
        this.asyncListener = asyncListener;
    }

    /**
     * Dismisses the dialog, removes the partial file on failure
     * and reports the result to the listener.
     */
    private void updatePostData(boolean isSuccess) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        if (isSuccess) {
            Debug.e(TAG, "Wallpaper has been download successfully.");
        } else {
            try {
                if (activity != null && photoname != null) {

                    // The path is rebuilt the same way doInBackground built it, so this targets
                    // the file the failed copy wrote to.
                    String strDestinationPath = Utils.CreateDir(activity, false);

                    File destPath = new File(strDestinationPath, photoname);
                    if (destPath.exists()) {
                        Utils.deletefromSDCard(activity, destPath);
                        Debug.e(TAG, "Wallpaper failed to download.");
                    }
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }

        // The listener gets the original queue item back, so the caller can tell which request
        // finished.
        if (asyncListener != null && queueItem != null) {
            asyncListener.responcedata(isSuccess, queueItem);
        }
    }

    /**
     * Returns true when the copy loop ends, whether it reached the end of the stream or was
     * stopped by cancellation. Returns false when the content length was unknown or any step
     * threw.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        URLConnection conn = null;
        // count doubles as the result flag: it stays -1 unless the copy loop finishes, and the
        // inner catch resets it to -1.
        int count = -1;
        try {
            /**
             * Gets an instance of the WallpaperManager and starts the
             * downloading.
             */
            photoname = "MyCollage_" + queueItem.photo.id + "_"
                    + queueItem.photo.file + ".jpg";

            // For a photo with id 42 and file abc, the name built above is MyCollage_42_abc.jpg.
            Debug.e(TAG, "starting downloading..." + photoname);

            try {

                WallpaperManager wallManager = WallpaperManager
                        .getInstance(activity);

                // The wallpaper's desired minimum size goes into the download URL, with height
                // passed before width.
                int width = wallManager.getDesiredMinimumWidth();
                int height = wallManager.getDesiredMinimumHeight();

                URL url = new URL(DataUrls.getDownloadImageUrl(activity,
                        queueItem.photo, height, width));
                Debug.e(TAG, "url:" + url);
                conn = url.openConnection();
                // Errors while setting headers and timeouts are only logged, so connect still runs
                // with whatever settings took effect.
                try {
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "close");
                    conn.setRequestProperty("connection", "Keep-Alive");

                    String userAgent = Utils.getPref(activity, "User_Agent", "");
                    conn.setRequestProperty("User-Agent", userAgent);

                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // Both timeouts are 60,000 ms. A stalled connect or read throws and ends in
                    // the failure path.
                    conn.setConnectTimeout(60 * 1000);
                    conn.setReadTimeout(60 * 1000);
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                conn.connect();
                fileLength = conn.getContentLength();
                Debug.e(TAG, "Length of file: " + fileLength);
                // The response code is only logged, so a non-200 status does not stop the copy
                // below.
                int responseCode = -1;
                try {
                    if (conn instanceof HttpURLConnection) {
                        responseCode = ((HttpURLConnection) conn)
                                .getResponseCode();
                        Debug.e(TAG, "Length of code: " + responseCode);
                    } else {
                        Debug.e(TAG, "error - not a http request!");
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
                // download the file
                if (fileLength != -1) {
                    // This runs only when the length is known. Otherwise count stays -1 and the
                    // task reports failure.
                    input = conn.getInputStream();
                    String strDestinationPath = Utils.CreateDir(
                            activity, false);
                    File destPath = new File(strDestinationPath, photoname);
                    Debug.e(TAG, "Saving Path:" + destPath.getPath());
                    // createNewFile does nothing if the file already exists, and FileOutputStream
                    // then truncates it before writing.
                    destPath.createNewFile();
                    // Open a stream to write the file
                    output = new FileOutputStream(destPath);
                    byte data[] = new byte[1024];
                    long total = 0;
                    // isCancelled is checked before each read, so cancel(true) from the dialog
                    // stops the copy at the next 1 KB chunk.
                    while (!isCancelled() && (count = input.read(data, 0, data.length)) >= 0) {
                        total += count;
                        // Sends the running total, for example 3072 after three full reads, which
                        // onProgressUpdate turns into a percent.
                        publishProgress(total);
                        output.write(data, 0, count);
                    }
                    // The last read returned -1, which would otherwise look like failure, so count
                    // is set to mark success.
                    count = 1;
                }
                // Closing here, inside the try, lets a flush or close error reach the catch and
                // mark the download failed.
                if (output != null) {
                    output.flush();
                    output.close();
                }

                if (input != null) {
                    input.close();
                }

            } catch (Exception e) {
                Debug.PrintException(e);
                // Any failure in connecting or copying lands here and forces a false result.
                count = -1;
            } finally {
                try {
                    // Runs on success and on failure alike. The streams are already closed after a
                    // finished copy, and closing them again does nothing.
                    if (conn != null && conn instanceof HttpURLConnection) {
                        ((HttpURLConnection) conn).disconnect();
                    }
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    Debug.PrintException(e);
                }
            }

            if (count != -1) {
                Debug.e(TAG, "successfully to download");
                result = true;
            } else {
                Debug.e(TAG, "failed to download");
                result = false;
            }

        } catch (Exception e1) {
            // Catches failures outside the inner try, such as a missing photo on the queue item
            // while photoname is being built.
            Debug.PrintException(e1);
            result = false;
        }
        return result;
    }

    /**
     * Once cancel has been called, AsyncTask calls this on the UI thread instead of onPostExecute.
     * It clears running and reports failure, which deletes the partial file.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        running = false;
        Debug.e(TAG, "onCancelled running::" + running);
        updatePostData(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            Debug.e(TAG, "onPostExecute running::" + running);
            // When running has been cleared, failure is reported whatever doInBackground returned.
            if (running) {
                updatePostData(result);
            } else {
                updatePostData(false);
            }
            // A further check of the task's cancelled state. When it is set, failure is reported
            // through updatePostData again.
            if (isCancelled()) {
                Debug.e(TAG, "onPostExecute cancel task::" + running);
                running = false;
                Debug.e(TAG, "onCancelled running::" + running);
                updatePostData(false);
            }

        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        try {
            // onPreExecute runs on the UI thread, so runOnUiThread executes this block at once and
            // the dialog exists before doInBackground starts.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String title = "";
                    // Both orientation branches pick the title the same way: sharing shows the
                    // preparing text, and anything else shows the download text.
                    if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (queueItem.isShare) {
                            title = activity.getString(R.string.Preparing_to_share);
                        } else {
                            title = activity.getString(R.string.Download_image);
                        }
                    } else {
                        if (queueItem.isShare) {
                            title = activity.getString(R.string.Preparing_to_share);
                        } else {
                            title = activity.getString(R.string.Download_image);
                        }
                    }

                    dialog = new DownloadingProgressDialog(activity, title,
                            new DialogCancelListener() {

                                @Override
                                public void responce(Boolean isCancel) {
                                    Debug.e(TAG, "dialogCancelListener::" + isCancel);
                                    if (isCancel) {
                                        // cancel(true) stops the copy loop and makes the task
                                        // finish through onCancelled.
                                        cancel(true);
                                    }
                                }
                            });
                    // With back presses and outside touches disabled, the close icon is the
                    // dialog's cancel control.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);
                    dialog.show();

                }
            });
        } catch (Exception e) {
            Debug.PrintException(e);
        }

    }

    /**
     * Example: 51,200 bytes of a 204,800-byte file gives (51200*100)/204800 = 25, and the dialog
     * is updated only when that is above the last percent sent.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);
        try {
            // Guards the division. A length of -1 never reaches here, because no copy runs in that
            // case.
            if (fileLength != 0) {
                percent = (int) ((values[0] * 100) / fileLength);
                if (percent > lastPercent) {
                    Debug.e(TAG, "percent:" + percent);
                    lastPercent = percent;
                    // This already runs on the UI thread, so the runnable executes at once with
                    // the percent value just computed.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.UpdateProgress(percent);
                                }

                            } catch (Exception ex) {
                                Debug.PrintException(ex);
                            }

                        }
                    });
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        }
    }
}
