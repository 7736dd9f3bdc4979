// Stand-in for the GalleryFinal library (not served): the picker's theme. The stand-in picker
// uses only the preview background drawable (behind its grid); the colours are kept, not used.
package cn.finalteam.galleryfinal;

import android.graphics.drawable.Drawable;

public class ThemeConfig {

    private final Drawable editPhotoBgTexture;
    private final Drawable previewBg;
    private final int titleBarTextColor;
    private final int titleBarBgColor;
    private final int titleBarIconColor;
    private final int checkNornalColor;
    private final int fabNornalColor;

    /**
     * Only previewBg has a getter in this stub, so the title bar, icon, check and button colours
     * and the edit texture have no effect, whereas the library paints its screens with them.
     */
    private ThemeConfig(Builder builder) {
        editPhotoBgTexture = builder.editPhotoBgTexture;
        previewBg = builder.previewBg;
        titleBarTextColor = builder.titleBarTextColor;
        titleBarBgColor = builder.titleBarBgColor;
        titleBarIconColor = builder.titleBarIconColor;
        checkNornalColor = builder.checkNornalColor;
        fabNornalColor = builder.fabNornalColor;
    }

    public Drawable getPreviewBg() {
        return previewBg;
    }

    public static class Builder {
        private Drawable editPhotoBgTexture;
        private Drawable previewBg;
        private int titleBarTextColor;
        private int titleBarBgColor;
        private int titleBarIconColor;
        private int checkNornalColor;
        private int fabNornalColor;

        public Builder setEditPhotoBgTexture(Drawable drawable) {
            editPhotoBgTexture = drawable;
            return this;
        }

        public Builder setPreviewBg(Drawable drawable) {
            previewBg = drawable;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            titleBarTextColor = color;
            return this;
        }

        public Builder setTitleBarBgColor(int color) {
            titleBarBgColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            titleBarIconColor = color;
            return this;
        }

        public Builder setCheckNornalColor(int color) {
            checkNornalColor = color;
            return this;
        }

        public Builder setFabNornalColor(int color) {
            fabNornalColor = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(this);
        }
    }
}
