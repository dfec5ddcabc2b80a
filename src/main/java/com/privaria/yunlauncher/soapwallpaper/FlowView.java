/*
 * Image view for one item in the horizontal waterfall strip; it holds its bitmap and a FlowTag
 * loader. Loading is handed to an ImageTaskExecutor. checkReload and checkRecycle act only on
 * every third call: the first reloads a missing bitmap while native heap use is under a limit, the
 * second frees the current bitmap. A tap asks the enclosing LazyScrollView, two parents up, to
 * centre this view, and long presses are consumed.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class FlowView extends ImageView implements View.OnClickListener, View.OnLongClickListener {

	private Context context;
	private int index;
	
	private int loadState;
	
	private FlowTag loader;
	/**
	 * Compared against native heap bytes divided by eight; above it, reloads are skipped.
	 */
	private final long heapLimit = 2500000;
	
	/**
	 * checkReload treats null as needing a load, and checkRecycle frees the bitmap and sets this
	 * back to null.
	 */
	public Bitmap bitmap;
	
	private Handler handler;
	
	private int reloadCounter = 0;
	public FlowView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public FlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public FlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	void initView() {
		setOnClickListener(this);
		setOnLongClickListener(this);
		setAdjustViewBounds(true);
	}
	
	public FlowView setHandler(Handler handler) {
		this.handler = handler;
		return this;
	}
	
	public void loadImage()
	{
		if (loader != null) {
			ImageTaskExecutor exe = new ImageTaskExecutor();
			exe.loadImage(this);
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLoader(FlowTag wallpaperLoader) {
		this.loader = wallpaperLoader;
	}

	public void checkReload() {
		// The counter makes only every third call do work: calls 1 and 2 return, and call 3 resets
		// it to 0 and proceeds.
		reloadCounter++;
		if (reloadCounter >= 3) {
			reloadCounter = 0;
			// Native heap bytes divided by 8. For example, 24,000,000 bytes gives 3,000,000, which
			// is above the limit, so no reload happens.
			long allocNativeHeap = Debug.getNativeHeapAllocatedSize()/8;
			Log.e("FlowView", "Reload allocNativeHeap="+allocNativeHeap);
			if (allocNativeHeap > heapLimit)
				return;
			if (bitmap == null && loader != null) {
				ImageTaskExecutor exec = new ImageTaskExecutor();
				exec.loadImage(this);
			}
		}
	}
	
	private int recycleCounter = 0;
	public void checkRecycle() {
		recycleCounter++;
		if (recycleCounter >= 3) {
			recycleCounter = 0;
			// Detach the bitmap first so the view never draws one that has been recycled.
			this.setImageBitmap(null);
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
				// Hint to the collector after freeing the bitmap's pixel memory.
				System.gc();
				long allocNativeHeap = Debug.getNativeHeapAllocatedSize()/8;
				Log.e("FlowView", "recycle allocNativeHeap="+allocNativeHeap);
			}		
		}
	}
	
	public FlowTag getLoader() {
		return loader;
	}
	
	public int getIndex() {
		return index;
	}

	public int getLoadState() {
		return loadState;
	}

	public void markLoaded() {
		// Only ever set to 1 here; 0 is the initial state.
		loadState = 1;
	}

	public Handler getUiHandler() {
		return handler;
	}

	@Override
	public void onClick(View v) {
		Log.d("FlowView", "Click");
		// Precondition: the view sits in a container whose parent is a LazyScrollView, otherwise
		// the cast throws ClassCastException.
		LazyScrollView parent = (LazyScrollView) v.getParent().getParent();
		parent.scrollToView(v);
	}

	@Override
	public boolean onLongClick(View view) {
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
