// Part of the phone stand-in: the wallpaper service of the device. Robolectric 4.18.1's own
// WallpaperManager shadow names android.app.wallpaper.WallpaperDescription, a class the SDK 35
// runtime lacks, so WallpaperManager cannot even be loaded (NoClassDefFoundError). This shadow takes
// its place (robolectric.properties "shadows") and answers the desired wallpaper size with the
// screen's size, as a phone's wallpaper service does.
package phone;

import android.app.WallpaperManager;
import android.content.res.Resources;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class PhoneWallpaperManager {

    @Implementation
    protected int getDesiredMinimumWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Implementation
    protected int getDesiredMinimumHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
