package com.zennomex.pipcollage.android.healper;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zennomex.pipcollage.android.objects.FrameData;
import com.zennomex.pipcollage.android.objects.ImageData;
import com.zennomex.pipcollage.android.utils.Constant;
import com.zennomex.pipcollage.android.utils.Utils;

/**
 * Addresses of the content server and of local pictures. The server address comes from the
 * base_url preference.
 */
public class DataUrls {

    private static String getBaseUrl(Context context) {
        return Utils.getPref(context, Constant.BASE_URL, "http://localhost:8080/");
    }

    public static String getUrlAwstart(Context context) {
        return getBaseUrl(context) + "awstart";
    }

    /**
     * Form of the start call: which app and version is asking.
     */
    public static RequestParams getawstart(Context context) {
        RequestParams params = new RequestParams();
        params.put("package_name", context.getPackageName());
        params.put("version_code", "" + Utils.getAppVersionCode(context));
        return params;
    }

    public static String getUrlAwimages(Context context) {
        return getBaseUrl(context) + "awimages";
    }

    public static RequestParams getimages(Context context, String start, String count) {
        RequestParams params = new RequestParams();
        params.put("start", start);
        params.put("count", count);
        return params;
    }

    /**
     * A downloaded picture is read from its file; a server picture is asked for at the given
     * width.
     */
    public static String getImageUrl(Context context, ImageData photo, int width, boolean local) {
        if (local) {
            return "file://" + photo.sdcardPath;
        }
        return getBaseUrl(context) + "image?id=" + photo.id + "&width=" + width;
    }

    public static String getImageUrl(Context context, FrameData photo) {
        return "file://" + photo.sdcardPath;
    }

    public static String getDownloadImageUrl(Context context, ImageData photo, int height, int width) {
        return getBaseUrl(context) + "download?id=" + photo.id + "&height=" + height + "&width=" + width;
    }

    /**
     * Stickers ship in the assets; folder ends with "/".
     */
    public static String getDownloadStickerUrl(Context context, String folder, String name) {
        return "assets://" + folder + name;
    }

    public static String getUrlCresh(Context context) {
        return getBaseUrl(context) + "cresh";
    }
}
