/*
 * Wraps one bitmap as a Drawable whose intrinsic and minimum size equal the bitmap's, or 0 by 0
 * when the bitmap is null. Alpha and color filter calls have no effect.
 */
package com.privaria.yunlauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

final class BitmapIconDrawable extends Drawable{

    private Bitmap bitmap;
    private int height;
    private int width;

    BitmapIconDrawable(Bitmap bmp) {
        this.bitmap = bmp;
        if(bmp != null){
            width = this.bitmap.getWidth();
            height = this.bitmap.getHeight();
        }else{
            width = height = 0;
        }
    }

    public final void draw(Canvas canvas) {
    	if (bitmap != null) {
    		// Drawn at 0, 0 without scaling, so the drawable's bounds change neither where nor how
    		// large it appears.
    		canvas.drawBitmap(bitmap, 0, 0, null);
    	}
    }

    public final int getIntrinsicHeight() {
        return height;
    }

    public final int getIntrinsicWidth() {
        return width;
    }

    public final int getMinimumHeight() {
        return height;
    }

    public final int getMinimumWidth() {
        return width;
    }

    public final int getOpacity() {
        // Reported as translucent whatever the bitmap's pixels, so callers never treat it as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }

    public final void setAlpha(int alpha) {       
    }

    public final void setColorFilter(ColorFilter cf) {
    }
}
