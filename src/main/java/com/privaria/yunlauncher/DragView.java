/*
 * Floating drag image shown in its own sub-panel window above the given window token. It copies
 * the source bitmap enlarged and follows the finger through moveTo. On show it starts the
 * FrameAnimator, whose progress values grow the drawn image from the original size to the enlarged
 * copy. The bitmap is recycled when the view leaves its window, so remove ends its use.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class DragView extends View implements FloatProgressListener {
	private FrameAnimator animator;
	private float scaleFactor;
	private WindowManager.LayoutParams layoutParams;
	private WindowManager windowManager;
	private Bitmap bitmap;
	private Paint paint;
	private int xOffset, yOffset;
	private float scale = 1.0F;

	public DragView(Context context, Bitmap src, int touchX, int touchY, int px, int py) {
		super(context);
		this.windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		this.animator = new FrameAnimator(this);
		Matrix matrix = new Matrix();
		// The copy is px + 40 pixels wide; for px 80 the factor is 120 / 80 = 1.5, so an 80 x 60
		// region becomes 120 x 90.
		this.scaleFactor = (px + 40.0F) / px;
		matrix.setScale(this.scaleFactor, this.scaleFactor);
		this.bitmap = Bitmap.createBitmap(src, 0, 0, px, py, matrix, true);
		this.xOffset = touchX + 20;
		this.yOffset = touchY + 20;
	}

	public final void remove() {
		this.windowManager.removeView(this);
	}

	@Override
	public final void onProgress(float value) {
		// Maps progress 0 to 1 / scaleFactor, the original size, and progress 1 to full size; with
		// factor 1.5, progress 0.5 gives 1.25 / 1.5 ≈ 0.83.
		this.scale = (value * (this.scaleFactor - 1.0F) + 1.0F) / this.scaleFactor;
		invalidate();
	}

	public final void moveTo(int x, int y) {
		WindowManager.LayoutParams lp = this.layoutParams;
		// Must only be called after show, which creates layoutParams.
		lp.x = x - this.xOffset;
		lp.y = y - this.yOffset;
		this.windowManager.updateViewLayout(this, lp);
	}

	public final void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	public final void show(IBinder window, int touchX, int touchY) {
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, touchX - this.xOffset, touchY - this.yOffset,
				WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
				PixelFormat.TRANSLUCENT);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.token = window;
		lp.setTitle("DragView");
		this.layoutParams = lp;
		this.windowManager.addView(this, lp);
		this.scale = (1.0F / this.scaleFactor);
		FrameAnimator animator = this.animator;
		long now = SystemClock.uptimeMillis();
		// The first call posts the frame task 33 ms ahead. If the animator is already animating,
		// startTime is instead shifted by the elapsed time less frameInterval.
		if (!animator.scrolling) {
			if (!animator.animating) {
				animator.startTime = now;
				animator.animating = true;
				long nextFrame = SystemClock.uptimeMillis() + 33L;
				animator.handler.postAtTime(animator.frameTask, nextFrame);
			} else {
				now = SystemClock.uptimeMillis();
				long elapsed = now - animator.startTime;
				animator.startTime = now + elapsed - animator.frameInterval;
			}
			animator.scrolling = true;
		}
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		this.bitmap.recycle();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		float factor = this.scale;
		if(factor < 1.0F - 0.001F) {
			// Centres the shrunk image by half the lost width, which is used for both axes; a
			// 120-pixel bitmap at 0.83 shifts by about 10 pixels.
			float value = ((float)this.bitmap.getWidth() - ((float)this.bitmap.getWidth() * factor)) / 2.0F;
			canvas.translate(value, value);
			canvas.scale(factor, factor);
		}
		canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, this.paint);
	}

	@Override
	protected final void onMeasure(int widthSpec,int heightSpec) {
		setMeasuredDimension(this.bitmap.getWidth(), this.bitmap.getHeight());
	}
}
