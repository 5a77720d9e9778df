package com.priratra.xiangmei.eat.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Like RoundedBitmapDisplayer, but first crops the middle of the bitmap to the view's aspect
 * ratio, so the picture is not stretched.
 */
public class RoundCropBitmapDisplayer extends RoundedBitmapDisplayer {

    public RoundCropBitmapDisplayer(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new RoundedDrawable(centerCrop(bitmap, imageAware.getWidth(), imageAware.getHeight()),
                cornerRadius, margin));
    }

    private static Bitmap centerCrop(Bitmap bitmap, int viewWidth, int viewHeight) {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Keep the whole of the side that fits, cut the other one down to the view's ratio.
        if ((long) width * viewHeight > (long) height * viewWidth) {
            int cropWidth = Math.max(1, (int) ((long) height * viewWidth / viewHeight));
            return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, 0, cropWidth, height);
        } else {
            int cropHeight = Math.max(1, (int) ((long) width * viewHeight / viewWidth));
            return Bitmap.createBitmap(bitmap, 0, (height - cropHeight) / 2, width, cropHeight);
        }
    }
}
