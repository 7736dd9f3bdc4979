// Part of the phone stand-in: the media scanner of the device. Robolectric's MediaScannerConnection
// shadow only notes the paths and never calls back, so screens that wait for the scan's content Uri
// (set as wallpaper) would wait for ever. This shadow (robolectric.properties "shadows") answers each
// scanned path on the main thread, as the scanner does: a media content Uri for an existing file,
// null for a missing one.
package phone;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class PhoneMediaScanner {

    /** Every path scanned so far; a path's media id is 1000 + its index here. */
    private static final List<String> scanned = new ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, final String[] paths, String[] mimeTypes,
            final MediaScannerConnection.OnScanCompletedListener callback) {
        if (paths == null) {
            return;
        }
        for (final String path : paths) {
            scanned.add(path);
            final Uri uri = new File(path).isFile()
                    ? Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(999 + scanned.size()))
                    : null;
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onScanCompleted(path, uri);
                    }
                });
            }
        }
    }
}
