/*
 * Bitmap helpers. cropImage overlays a mask on a source, copies a centred window of the result,
 * and makes transparent every pixel beyond a key-coloured pixel. cropMaskingImage keeps the source
 * only where the mask has alpha and cuts out a centred window. getCameraPhotoOrientation turns a
 * file's EXIF orientation into degrees. Both crop methods recycle their source and mask, so
 * callers must not use those bitmaps afterwards.
 */
package com.zennomex.pipcollage.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;

import java.io.File;

public class ImageProcess {

    private static String TAG = "ImageProcess";

    /**
     * Returns a new bitmap of cropVisibleWidth by cropVisibleHeight. The two centres are aligned
     * and both indices move together, so crop (x, y) takes composite (x - cropCenterX +
     * sourceCenterX, y - cropCenterY + sourceCenterY). For example, a 400x300 source and a 200x100
     * crop give centres (200,150) and (100,50), so crop (0,0) reads source (100,100). Crop pixels
     * with no matching source pixel keep the transparent fill of a new bitmap.
     */
    public static Bitmap cropImage(Bitmap source, Bitmap mask, int cropVisibleWidth,
                                   int cropVisibleHeight) {

        Bitmap resultBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(resultBitmap);
        // The mask is drawn over the source at the top-left corner with normal blending, so opaque
        // mask pixels, including key-coloured ones, replace source pixels. The composite keeps the
        // source's size.
        tempCanvas.drawBitmap(source, 0, 0, null);
        tempCanvas.drawBitmap(mask, 0, 0, null);

        Bitmap cropedBitmap = Bitmap.createBitmap(cropVisibleWidth,
                cropVisibleHeight, Bitmap.Config.ARGB_8888);

        //Algorithm to crop layers
        int sourceCenterY = (resultBitmap.getHeight()) / 2;
        int sourceCenterX = (resultBitmap.getWidth()) / 2;
        int cropCenterY = (cropedBitmap.getHeight()) / 2;
        int cropCenterX = (cropedBitmap.getWidth()) / 2;

        int sourceY = sourceCenterY;
        int cropY = cropCenterY;
        // Upward pass over rows, from the centre row to the top row of the source or the crop.
        while (sourceY >= 0 && cropY >= 0) {
            boolean isTransparent = false;
            int tempHeight = sourceY;
            int sourceX = sourceCenterX;
            int cropX = cropCenterX;
            // Walks left from the centre column. A pixel of exactly RGB 234,157,33 (alpha ignored)
            // turns transparent, and so does every pixel further left on this row; other pixels
            // are copied.
            while (sourceX >= 0 && cropX >= 0) {
                int pixel = resultBitmap.getPixel(sourceX, tempHeight);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    isTransparent = true;
                    cropedBitmap.setPixel(cropX, cropY, Color.TRANSPARENT);
                } else if(isTransparent){
                    cropedBitmap.setPixel(cropX, cropY, Color.TRANSPARENT);
                } else{
                    cropedBitmap.setPixel(cropX, cropY, pixel);
                }
                sourceX--;
                cropX--;
            }
            // Reset so that a key pixel on the left half does not blank the right half. The right
            // walk starts again at the centre column, so that column is written by both walks.
            isTransparent=false;
            int rightSourceX = sourceCenterX;
            int rightCropX = cropCenterX;
            tempHeight = sourceY;
            while(rightSourceX < resultBitmap.getWidth() && rightCropX < cropedBitmap.getWidth()){
                int pixel = resultBitmap.getPixel(rightSourceX, tempHeight);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    isTransparent = true;
                    cropedBitmap.setPixel(rightCropX, cropY, Color.TRANSPARENT);
                } else if(isTransparent){
                    cropedBitmap.setPixel(rightCropX, cropY, Color.TRANSPARENT);
                } else{
                    cropedBitmap.setPixel(rightCropX, cropY, pixel);
                }
                rightSourceX++;
                rightCropX++;
            }

            // When this row's centre pixel has the key colour, every crop row from cropY up to the
            // top, this one included, is cleared and the upward pass ends.
            int onMiddle=resultBitmap.getPixel(sourceCenterX,sourceY);
            if(Color.red(onMiddle)==234 && Color.green(onMiddle)==157 && Color.blue(onMiddle)==33){
                while(cropY >= 0){
                    int clearX=0;
                    while(clearX < cropedBitmap.getWidth()){
                        cropedBitmap.setPixel(clearX,cropY,Color.TRANSPARENT);
                        clearX++;
                    }
                    cropY--;
                }
                break;
            }
            sourceY--;
            cropY--;
        }
        // The downward pass mirrors the upward one. It starts again at the centre row, so that row
        // is rewritten with the same result.
        sourceY = sourceCenterY;
        cropY = cropCenterY;
        //Bottom Start here
        while (sourceY < resultBitmap.getHeight() && cropY < cropedBitmap.getHeight()) {
            boolean isTransparent = false;
            int tempHeight = sourceY;
            int sourceX = sourceCenterX;
            int cropX = cropCenterX;
            while (sourceX >= 0 && cropX >= 0) {
                int pixel = resultBitmap.getPixel(sourceX, tempHeight);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    isTransparent = true;
                    cropedBitmap.setPixel(cropX, cropY, Color.TRANSPARENT);
                } else if(isTransparent){
                    cropedBitmap.setPixel(cropX, cropY, Color.TRANSPARENT);
                } else{
                    cropedBitmap.setPixel(cropX, cropY, pixel);
                }
                sourceX--;
                cropX--;
            }
            isTransparent=false;
            int rightSourceX = sourceCenterX;
            int rightCropX = cropCenterX;
            tempHeight = sourceY;
            while(rightSourceX < resultBitmap.getWidth() && rightCropX < cropedBitmap.getWidth()){
                int pixel = resultBitmap.getPixel(rightSourceX, tempHeight);
                if (Color.red(pixel) == 234 && Color.green(pixel) == 157 && Color.blue(pixel) == 33) {
                    isTransparent = true;
                    cropedBitmap.setPixel(rightCropX, cropY, Color.TRANSPARENT);
                } else if(isTransparent){
                    cropedBitmap.setPixel(rightCropX, cropY, Color.TRANSPARENT);
                } else{
                    cropedBitmap.setPixel(rightCropX, cropY, pixel);
                }
                rightSourceX++;
                rightCropX++;
            }

            int onMiddle=resultBitmap.getPixel(sourceCenterX,sourceY);
            if(Color.red(onMiddle)==234 && Color.green(onMiddle)==157 && Color.blue(onMiddle)==33){
                while(cropY < cropedBitmap.getHeight()){
                    int clearX=0;
                    while(clearX < cropedBitmap.getWidth()){
                        cropedBitmap.setPixel(clearX,cropY,Color.TRANSPARENT);
                        clearX++;
                    }
                    cropY++;
                }
                break;
            }
            sourceY++;
            cropY++;
        }

        // The inputs are recycled here, so source and mask are unusable after this call; the
        // intermediate composite is freed as well.
        source.recycle();
        mask.recycle();
        resultBitmap.recycle();
        return cropedBitmap;
    }


    /**
     * Draws the source at the top-left of a mask-sized canvas, then draws the mask with DST_IN.
     * That keeps each source pixel scaled by the mask's alpha at that point and clears it where
     * the mask is fully transparent.
     */
    public static Bitmap cropMaskingImage(Bitmap source, Bitmap mask, int cropVisibleWidth, int cropVisibleHeight) {

        Bitmap resultBitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(resultBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        tempCanvas.drawBitmap(source, 0, 0, null);
        tempCanvas.drawBitmap(mask, 0, 0, paint);
        paint.setXfermode(null);
        // The window is centred on the source's size but cut from the mask-sized composite. A
        // 500x400 source with a 300x200 crop starts at (100, 100). Bitmap.createBitmap throws if
        // the window falls outside the composite, for example when the crop is larger than the
        // source.
        Bitmap croppedBitmap = Bitmap.createBitmap(resultBitmap,
                (int) (((float) (source.getWidth() - cropVisibleWidth)) / 2),
                (int) (((float) (source.getHeight() - cropVisibleHeight)) / 2),
                cropVisibleWidth, cropVisibleHeight);

        // Each recycle has its own try, so a failure on source still lets mask be recycled.
        try {
            source.recycle();
        } catch (Exception err) {
            Debug.PrintException(err);
        }
        try {
            mask.recycle();
        } catch (Exception err) {
            Debug.PrintException(err);
        }
        return croppedBitmap;
    }


    /**
     * Maps only the three rotation tags, to 90, 180 or 270 degrees. A missing tag reads as
     * ORIENTATION_NORMAL. That value, any flip or transpose value, and any failure to read the
     * file all return 0.
     */
    public static int getCameraPhotoOrientation(Context context, String
            imagePath) {
        int rotate = 0;
        try {
            File imageFile = new File(imagePath);
            ExifInterface exif = null;
            exif = new ExifInterface(
                    imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
            Debug.e("RotateImage", "Exif orientation: "
                    + orientation);
            Debug.e("RotateImage", "Rotate value: " + rotate);
        } catch (Exception e) {
            Debug.PrintException(e);
        }

        return rotate;
    }
}
