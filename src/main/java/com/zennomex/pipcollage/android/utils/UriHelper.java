/*
 * Resolves an image Uri chosen by the user into a readable file path. getPath picks a strategy by
 * Uri kind. File Uris give their path directly, document Uris go through getDocumentPath by
 * provider authority, and other content Uris query the MediaStore data column through
 * getDataColumn. When a content Uri yields no existing file, copyToCache streams its bytes into a
 * new file in the app's cache folder and returns that copy's path. Errors are passed to
 * Debug.PrintException and give null.
 */
package com.zennomex.pipcollage.android.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image Uri into a file path the editors can open.
 */
public class UriHelper {

    /**
     * Tag for the log line written after a copy.
     */
    private static String TAG = "UriHelper";

    /**
     * Absolute path for file, MediaStore and DocumentsProvider Uris. A content Uri with no file
     * behind it is copied into the cache folder and that copy's path is returned. Null on
     * failure.
     */
    public static String getPath(Context context, Uri uri) {
        try {
            if (uri == null) {
                return null;
            }
            String path = null;
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                path = uri.getPath();
            } else if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            }
            // A path from the data column may be missing or may name a file that isn't there, so
            // its existence is checked before it is returned.
            if (path != null && new File(path).exists()) {
                return path;
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                return copyToCache(context, uri);
            }
            // Non-content Uris keep whatever path was found even when no file exists there; for
            // example, a file Uri to a deleted image still returns its path.
            return path;
        } catch (Exception e) {
            Debug.PrintException(e);
        }
        return null;
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.externalstorage.documents".equals(authority)) {
            // External storage ids look like "primary:DCIM/a.jpg", which gives the external
            // storage root plus "/DCIM/a.jpg"; ids for other volumes fall through to null.
            String[] split = docId.split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + (split.length > 1 ? "/" + split[1] : "");
            }
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // Download ids prefixed with "raw:" already carry the absolute path after the prefix.
            if (docId.startsWith("raw:")) {
                return docId.substring("raw:".length());
            }
            try {
                Uri contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            } catch (NumberFormatException e) {
                Debug.PrintException(e);
            }
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Media ids look like "image:42": the prefix picks the MediaStore table and the number
            // becomes the _id selection argument.
            String[] split = docId.split(":");
            Uri contentUri = null;
            if ("image".equals(split[0])) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(split[0])) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(split[0])) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            if (contentUri != null && split.length > 1) {
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                    selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Debug.PrintException(e);
        } finally {
            if (cursor != null) {
                // The cursor is closed in finally, including when the method returns from inside
                // the try.
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input == null) {
                return null;
            }
            // The timestamp in the name gives each pick its own copy, so an earlier copy isn't
            // overwritten.
            File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            // Copies in 8192-byte chunks until read returns -1 at the end of the stream, writing
            // only the count bytes each read filled.
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            Debug.e(TAG, "copied to " + file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (Exception e) {
            Debug.PrintException(e);
        } finally {
            // Closing happens here on the success, null-result and exception paths alike.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                Debug.PrintException(e);
            }
        }
        return null;
    }
}
