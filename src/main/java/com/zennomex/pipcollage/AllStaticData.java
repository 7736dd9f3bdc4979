/*
 * Holds the resource ids that the editor screens read to build their background, overlay and
 * sticker pickers. Each kind has one category strip array, and each set has a thumbnail array and
 * an original array kept at the same length and order. The fields are public and static, so every
 * screen reads the same arrays for the whole process.
 */
package com.zennomex.pipcollage;

/**
 * Built-in drawable sets of the collage and PIP editors: background, overlay and sticker
 * categories (thumbnails of the category strip) and their items (thumbnail and original, same
 * index), plus the default backdrop of every grid and frame screen.
 */
public class AllStaticData {

    /**
     * Not final, so any screen can point it at another drawable, and every later reader in the
     * process then sees the new id.
     */
    public static int BackgroundImage = R.drawable.collage_default_background;

    /** [0] gallery, [1] colour picker, [2] set 1, [3] set 2. */
    public static Integer[] RBackgtoundCatagoryThumb = {
            R.drawable.bost_cat_bg_gallery,
            R.drawable.bost_cat_bg_color,
            R.drawable.bost_cat_bg_set1,
            R.drawable.bost_cat_bg_set2
    };

    /**
     * Thumbnails of the first background set. Entry i previews entry i of RBackgtoundOneOrignal,
     * so a new background needs an entry in both arrays at the same index, or a tap picks the
     * wrong original or one out of range.
     */
    public static Integer[] RBackgtoundOneThumb = {
            R.drawable.bost_bg1_1_thumb, R.drawable.bost_bg1_2_thumb,
            R.drawable.bost_bg1_3_thumb, R.drawable.bost_bg1_4_thumb
    };

    public static Integer[] RBackgtoundOneOrignal = {
            R.drawable.bost_bg1_1, R.drawable.bost_bg1_2,
            R.drawable.bost_bg1_3, R.drawable.bost_bg1_4
    };

    public static Integer[] RBackgtoundTwoThumb = {
            R.drawable.bost_bg2_1_thumb, R.drawable.bost_bg2_2_thumb,
            R.drawable.bost_bg2_3_thumb, R.drawable.bost_bg2_4_thumb
    };

    public static Integer[] RBackgtoundTwoOrignal = {
            R.drawable.bost_bg2_1, R.drawable.bost_bg2_2,
            R.drawable.bost_bg2_3, R.drawable.bost_bg2_4
    };

    /** [0] none, [1] set 1, [2] set 2. */
    public static Integer[] ROverlayCatagoryThumb = {
            R.drawable.bost_cat_overlay_none,
            R.drawable.bost_cat_overlay_set1,
            R.drawable.bost_cat_overlay_set2
    };

    /**
     * In the overlay strip the none entry takes index 0, so set 1 sits at strip index 1, not at 0
     * as it does for stickers.
     */
    public static Integer[] ROverlayOneThumb = {
            R.drawable.bost_overlay1_1_thumb, R.drawable.bost_overlay1_2_thumb,
            R.drawable.bost_overlay1_3_thumb, R.drawable.bost_overlay1_4_thumb
    };

    public static Integer[] ROverlayOneOrignal = {
            R.drawable.bost_overlay1_1, R.drawable.bost_overlay1_2,
            R.drawable.bost_overlay1_3, R.drawable.bost_overlay1_4
    };

    public static Integer[] ROverlayTwoThumb = {
            R.drawable.bost_overlay2_1_thumb, R.drawable.bost_overlay2_2_thumb,
            R.drawable.bost_overlay2_3_thumb, R.drawable.bost_overlay2_4_thumb
    };

    public static Integer[] ROverlayTwoOrignal = {
            R.drawable.bost_overlay2_1, R.drawable.bost_overlay2_2,
            R.drawable.bost_overlay2_3, R.drawable.bost_overlay2_4
    };

    /** [0] set 1, [1] set 2. */
    public static Integer[] RStickerCatagoryThumb = {
            R.drawable.bost_cat_sticker_set1,
            R.drawable.bost_cat_sticker_set2
    };

    /**
     * Sticker categories have no none entry, so a set's strip position is its number minus one:
     * position 0 is set 1.
     */
    public static Integer[] RStickerOneThumb = {
            R.drawable.bost_sticker1_1_thumb, R.drawable.bost_sticker1_2_thumb,
            R.drawable.bost_sticker1_3_thumb, R.drawable.bost_sticker1_4_thumb
    };

    public static Integer[] RStickerOneOrignal = {
            R.drawable.bost_sticker1_1, R.drawable.bost_sticker1_2,
            R.drawable.bost_sticker1_3, R.drawable.bost_sticker1_4
    };

    public static Integer[] RStickerTwoThumb = {
            R.drawable.bost_sticker2_1_thumb, R.drawable.bost_sticker2_2_thumb,
            R.drawable.bost_sticker2_3_thumb, R.drawable.bost_sticker2_4_thumb
    };

    public static Integer[] RStickerTwoOrignal = {
            R.drawable.bost_sticker2_1, R.drawable.bost_sticker2_2,
            R.drawable.bost_sticker2_3, R.drawable.bost_sticker2_4
    };
}
