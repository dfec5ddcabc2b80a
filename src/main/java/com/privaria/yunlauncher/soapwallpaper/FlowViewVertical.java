/*
 * Image view for one cell of the vertical waterfall grid, backed by a ThemeImageSource. When the
 * source has a local path, the file is decoded here, sampled down toward the target size, resized
 * to keep its aspect ratio, and reported to the UI handler with its new size. Otherwise loading
 * goes to an ImageTaskExecutor. cacheBitmap stores a bitmap it is given as a JPEG in the app cache
 * and records that path, so later reloads decode locally. recycle frees the bitmap, checkReload
 * reloads it while native heap use is under a limit, and a tap reports the source's position to
 * the LazyScrollViewVertical five parents up.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FlowViewVertical extends ImageView implements View.OnClickListener, View.OnLongClickListener {

	private Context context;
	private int index;
	
	private int loadState;
	
	private ThemeImageSource loader;
	/**
	 * Limit on native heap bytes divided by eight; above it, checkReload does nothing.
	 */
	private final long heapLimit = 2500000;
	
	public Bitmap bitmap;
	
	private Handler handler;
	
	int touchY = 0;
	/**
	 * Shared by all instances; cached copies are written as JPEG at quality 75.
	 */
	private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	
	private View.OnTouchListener touchListener = new FlowTouchListener(this);
	
	public FlowViewVertical(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public FlowViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public FlowViewVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	private void initView() {
		setOnTouchListener(touchListener);
		setOnClickListener(this);
		setOnLongClickListener(this);
		setAdjustViewBounds(true);
	}
	
	/**
	 * Decode wallpaper from local file(sdcard)
	 */
	private void decodeLocalImage() {
		File imgFile = new File(loader.getLocalPath());
		if (imgFile.exists()) {
			BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
			// The first pass reads only the dimensions and allocates no pixels; the decoder
			// overwrites the preset out sizes.
			bmpOptions.inJustDecodeBounds = true;
			bmpOptions.inScaled = true;
			bmpOptions.outHeight = 20;
			bmpOptions.outWidth = 23; 
			bitmap = BitmapFactory.decodeFile(loader.getLocalPath(), bmpOptions);
			// Non-positive sizes mean the file could not be decoded, so nothing is shown.
			if (bmpOptions.outHeight <= 0 || bmpOptions.outWidth <= 0) {			
				return;
			}
			bmpOptions.inScaled = true;
			int orWidth = bmpOptions.outWidth;
			int orHeight = bmpOptions.outHeight;
			// 1/n of the size, n the whole times the target size fits in the picture's.
			bmpOptions.inSampleSize = Math.min(orWidth / loader.getTargetWidth(), orHeight / loader.getTargetHeight());
			bmpOptions.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(loader.getLocalPath(), bmpOptions);
			int oWidth = 0;
			int oHeight = 0;
			if (bitmap != null) {
				oWidth = bitmap.getWidth();
				oHeight = bitmap.getHeight();
				Log.v("flowview", "h = "+oHeight +" w = "+oWidth);
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = loader.getTargetWidth();
				// Height keeps the bitmap's aspect ratio at the target width: a 640x400 bitmap
				// with target 320 gives 400*320/640 = 200, truncated by integer division.
				params.height = oHeight * loader.getTargetWidth() / oWidth;
				setLayoutParams(params);
				
				setImageBitmap(bitmap);
				setAdjustViewBounds(true);
				
				// Sends what 1 with arg1 as width, arg2 as height and this view as obj. setHandler
				// must have been called before a local decode.
				handler.sendMessage(handler.obtainMessage(1, params.width, params.height, this));
			}
		}
	}
	
	public FlowViewVertical setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}
	
	public void loadImage()
	{
		if (loader != null) {
			// A local path means a copy is on disk, so decode it here instead of going through the
			// executor.
			if (loader.getLocalPath() != null) {
				decodeLocalImage();
			} else {
				ImageTaskExecutor exec = new ImageTaskExecutor();
				exec.loadImage(this);

			}
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void cacheBitmap(Bitmap bitmap) {
		// The previous bitmap is freed before the new one replaces it.
		if (this.bitmap != null && !this.bitmap.isRecycled()) {
			this.bitmap.recycle();
			this.bitmap = null;
			System.gc();
		}
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
		FileOutputStream fileOutputStream = null;
		try {
			// Cache files go in a temp folder inside the app cache dir, which is created on first
			// use.
			File dir=new File(context.getCacheDir(), "temp");
			if(!dir.exists()){
				dir.mkdirs();
			}
			// The name comes from the source's cache path; writing to the same name overwrites the
			// earlier file.
			File tempFile = new File(dir, loader.getCacheFilePath());
			fileOutputStream = new FileOutputStream(tempFile);
			if (this.bitmap != null) this.bitmap.compress(compressFormat, 75, fileOutputStream);
			// Recording the path makes later loadImage and checkReload calls decode this file. If
			// opening the file throws, the path stays unset.
			loader.setLocalPath(tempFile.getPath());
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		finally {
			// Errors on close are ignored, like the write errors above.
			if (fileOutputStream != null) try {
				fileOutputStream.close();
			} catch (Exception e) {
			}
		}
	}

	public void setLoader(ThemeImageSource wallpaperLoader) {
		this.loader = wallpaperLoader;
	}

	public void checkReload() {
		// Unlike FlowView, this check runs on every call, with no counter.
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize()/8;
		Log.e("FlowView", "Reload allocNativeHeap="+allocNativeHeap);
		if (allocNativeHeap > heapLimit)
			return;
		// Without a source there is nothing to load.
		if (loader == null) return;
		
		if (loader.getLocalPath() != null) {
			decodeLocalImage();
		} else {
			ImageTaskExecutor exec = new ImageTaskExecutor();
			exec.loadImage(this);

		}
	}
	
	
	
	public void setLoadState(int state) {
		loadState = state;
	}
	
	public void recycle() {
		// Detach before recycling so the view never draws freed pixels.
		this.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
			long allocNativeHeap = Debug.getNativeHeapAllocatedSize()/8;
			Log.e("FlowView", "recycle allocNativeHeap="+allocNativeHeap);
		}		
	}
	
	public ThemeImageSource getLoader() {
		return loader;
	}
	
	public int getIndex() {
		return index;
	}

	public int getLoadState() {
		return loadState;
	}

	public Handler getUiHandler() {
		return handler;
	}

	public void scaleToWidth() {
		// Rescales the current layout size to the target width and keeps the aspect ratio: 600x900
		// with target 300 becomes 300x450. The layout params must already hold a positive width.
		ViewGroup.LayoutParams params = this.getLayoutParams();
		int oWidth = params.width;
		params.height = params.height * loader.getTargetWidth() / oWidth;
		params.width = loader.getTargetWidth();
		setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		Log.d("FlowView", "Click");
		// Walks five parents up to the scroll view; the layout nesting must match, or the cast
		// throws.
		LazyScrollViewVertical grand = (LazyScrollViewVertical) v.getParent().getParent().getParent().getParent().getParent();
		// Reports the source's position, not this view's index.
		grand.notifyPosition(loader.getPosition());
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
