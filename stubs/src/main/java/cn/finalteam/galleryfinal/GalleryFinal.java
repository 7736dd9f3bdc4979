// Stand-in for the GalleryFinal library (not served): init with a CoreConfig, open the photo
// picker (PhotoPickActivity) in single or multi mode, and hand the picked photos to a callback.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    private static FunctionConfig sFunctionConfig;
    private static int sRequestCode;
    private static int sMaxSize;
    private static boolean sMutiSelect;
    private static OnHanlderResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        openGallerySingle(requestCode, sCoreConfig == null ? null : sCoreConfig.getFunctionConfig(), callback);
    }

    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, 1, false, callback);
    }

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, sCoreConfig == null ? null : sCoreConfig.getFunctionConfig(), maxSize, true, callback);
    }

    private static void open(int requestCode, FunctionConfig config, int maxSize, boolean muti,
                             OnHanlderResultCallback callback) {
        if (sCoreConfig == null) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "GalleryFinal is not initialised");
            }
            return;
        }
        // The FunctionConfig is stored but never read in this stub, so its flags change nothing,
        // unlike the library, which acts on them.
        sFunctionConfig = config;
        sRequestCode = requestCode;
        sMaxSize = Math.max(1, maxSize);
        sMutiSelect = muti;
        sCallback = callback;
        Context context = sCoreConfig.getContext();
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    static int getRequestCode() {
        return sRequestCode;
    }

    static int getMaxSize() {
        return sMaxSize;
    }

    static boolean isMutiSelect() {
        return sMutiSelect;
    }

    static OnHanlderResultCallback getCallback() {
        return sCallback;
    }

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
