/*
 * Browses the wallpapers of one category in a scrolling list and downloads the selected one.
 * onCreate reads the category id and amount from the intent, checks the network and starts a
 * WallpaperDownloadTask. loadWallpaperList fetches the list through SoapWallpaperApi, and
 * addPageItems turns one page of it into FlowViews whose thumbnails are cached in the app cache
 * directory. The download button builds the full-size and small target paths on external storage,
 * then asks for confirmation before handing the URL to DownloadConfirmListener. onPause stops the
 * image executor and onDestroy empties the thumbnail cache.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;


public class WallpaperDownloader extends Activity implements View.OnClickListener {

	 	private final String APP_DIR_NAME = "yunlauncher";
	    private final String WALLPAPER_DIR_NAME = "wallpaper";
	    /**
	     * Last segment of the thumbnail directory used by getWallpaperSmallFilePath.
	     */
	    private final String SMALL_DIR_NAME = "wallpaper_small";
	     
	HashMap imageCache;
	WallpaperCateListResult wallpaperSource;

	LazyScrollView scrollView;
	int pageIndex = 0;
	int categoryId;
	int amount;
	Handler itemHandler;

	private int itemWidth;
	int itemHeight;
	LinearLayout container;
	int columnCount = 5;

	private WallpaperDownloadTask downloadTask;
	
	ImageView previewImage;
	Button downloadButton;
	com.privaria.yunlauncher.FileDownloader fileDownloader;
	String localPath, smallLocalPath;
	ProgressDialog progressDialog;
	ImageLoadTask pageLoader;
	/**
	 * Incremented once per added item and used as the view id, so ids start at 1 and keep rising
	 * across pages.
	 */
	int loadedCount = 0;
	private HashMap[] pageMaps = null;
	private Context appContext;
	private Display display;

	/**
	 * Bitmaps keyed by id; addPreviewImage recycles and empties it once it holds two or more.
	 */
	HashMap bitmapCache = new HashMap();
	/**
	 * Set in onCreate when no network is available; onClick then refuses to download.
	 */
	boolean loadFailed = false;

	// Inflates one FlowView per wallpaper of the given page and appends it to the container.
	static void addPageItems(WallpaperDownloader downloader, int page, int pageSize) {
		int size = downloader.wallpaperSource.getItems().size();
		// Covers indices page*pageSize up to the end of the page, capped at the list size. For
		// example, page 2 with pageSize 15 over 35 items adds indices 30 to 34.
		for (int index = page * pageSize; index < (page + 1) * pageSize && index < size; index++) {
			downloader.loadedCount++;
			ImageItem entry = (ImageItem) downloader.wallpaperSource.getItems().get(index);
			int viewId = downloader.loadedCount;
			FlowView flowView = (FlowView) LayoutInflater.from(downloader).inflate(R.layout.waterfallitem_wd, null);
			flowView.setIndex(index);
			flowView.initView();
			flowView.setId(viewId);
			flowView.setHandler(downloader.itemHandler);
			FlowTag tag = new FlowTag();
			tag.setFlowId(viewId);
			tag.setEntry(entry);
			tag.setThumbnailUrl(entry.getThumbnailUrl());
			String thumbUrl = entry.getThumbnailUrl();
			// The cache path is the thumbnail URL's last segment inside the app cache directory,
			// for example "a/b/c.jpg" gives cacheDir/c.jpg; a null or empty URL gives "".
			String cachePath = "";
			if (thumbUrl == null) {
				cachePath = "";
			} else if ((thumbUrl != null) && (thumbUrl.length() != 0)) {
				String fileName = thumbUrl.substring(thumbUrl.lastIndexOf("/") + 1);
				if (!downloader.getCacheDir().exists()) {
					new File(downloader.getCacheDir().toString());
				}
				cachePath = downloader.getCacheDir() + File.separator + fileName;
			} else {
				cachePath = "";
			}
			tag.setCachePath(cachePath);
			tag.setItemHeight(downloader.itemHeight);
			flowView.setLoader(tag);
			flowView.loadImage();
			flowView.setPadding(10, 0, 0, 0);
			downloader.container.addView(flowView);
		}
	}

	/**
	 * bringToFront keeps the bar drawn above the list; INVISIBLE hides it but keeps its layout
	 * space.
	 */
	final void showProgress(boolean show) {
		ProgressBar pb = (ProgressBar) findViewById(R.id.progressBarImageLoading);
		if (show) {
			pb.bringToFront();
			pb.setVisibility(ProgressBar.VISIBLE);
		} else {
			pb.setVisibility(ProgressBar.INVISIBLE);
		}
	}
	
	   private void deleteFolder(String folderPath) {
	        try{
	        deleteFolderContents(folderPath);
	            new File(folderPath).delete();
	        } 
	        catch (Exception e) 
	        {
	            System.out.println("Delete folder"); 
	            e.printStackTrace(); 
	        }
	    }
	   /**
	    * Deletes files directly and recurses into subdirectories before removing them; the
	    * directory passed in is kept. A path that is missing or not a directory returns at once.
	    */
	   private void deleteFolderContents(String path)
	    {
	        File f = new File(path);
	        if(!f.exists() || !f.isDirectory()) return;
	        
	        String[] fileNames = f.list();
	        for(int i=0; i<fileNames.length; i++)
	        {
	        	File file = null;
	        	
	        	 // Avoids a doubled separator when the caller's path already ends with one.
	        	 if (path.endsWith(File.separator)) {
	        		    file = new File(path + fileNames[i]);
	        		} else {
	        		    file = new File(path + File.separator + fileNames[i]);
	        		}
	            if (file.isFile()) file.delete();
	            if (file.isDirectory()) 
	            {
	            	deleteFolderContents(path + "/" + fileNames[i]);
	            	deleteFolder(path + "/" + fileNames[i]);
	            }
	        }
	       
	    }
	/**
	 * Maps a URL to external/yunlauncher/wallpaper/wallpaper_<last segment>, for example "x/y.jpg"
	 * gives .../wallpaper/wallpaper_y.jpg. Each level is created with a separate mkdir because
	 * mkdir does not create parents. Null or empty input returns "".
	 */
	static String getWallpaperFilePath(String fileUrl) {
        String newPath = "";
        if (fileUrl == null) {
            return newPath;
        }
        if ((fileUrl != null) && (fileUrl.length() != 0)) {
            newPath = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);

            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "yunlauncher" + File.separator);
            if (!dir.exists()) {
                dir.mkdir();
            }
            dir = new File(dir + File.separator + "wallpaper" + File.separator);
            if (!dir.exists()) {
                dir.mkdir();
            }
            newPath = dir + File.separator + "wallpaper_" + newPath;
        }

        return newPath;
    }

    

	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Leaves wallpaperSource null when the API returns nothing; otherwise its count is set to the
	 * number of fetched items.
	 */
	static void loadWallpaperList(WallpaperDownloader downloader) {
		downloader.wallpaperSource = SoapWallpaperApi.getWallpaperCateList(downloader.categoryId, downloader.amount);
		if (downloader.wallpaperSource != null) {
			downloader.wallpaperSource.setCount(downloader.wallpaperSource.getItems().size());
		}
	}


	protected final synchronized void addPreviewImage(int id, Bitmap b) {
		// Cache sizes go 0, 1, 2, then the third call finds two entries, recycles both and stores
		// only the new one. The preview is switched to the loading drawable before any cached
		// bitmap is recycled.
		if (bitmapCache.size() > 1) {
			
			previewImage.setImageResource(R.drawable.loading_wallpaper);
			Log.e("AddPreviewImage",
					"before clear: allocNativeHeap="
							+ Debug.getNativeHeapAllocatedSize());
			Iterator iterator = bitmapCache.keySet().iterator();
			while (iterator.hasNext()) {
				Object key = iterator.next();
				Bitmap cacheB = (Bitmap) bitmapCache.get(key);
				if (!cacheB.isRecycled())
					cacheB.recycle();
				iterator.remove();
				bitmapCache.remove(key);
			}
			Log.e("AddPreviewImage",
					"after clear: allocNativeHeap="
							+ Debug.getNativeHeapAllocatedSize());

			System.gc();
			Log.e("AddPreviewImage",
					"after gc:allocNativeHeap="
							+ Debug.getNativeHeapAllocatedSize());
		}
		// A repeated id replaces the earlier bitmap without recycling it.
		bitmapCache.put(id, b);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order: storage mounted, then network load succeeded, then the selected
		// item's URL.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!sdCardExist) {
            this.showToast(getString(R.string.sd_card_is_invalid));
        } else if (loadFailed) {
            Toast.makeText(this, R.string.error_cannot_access_net, 5).show();
        } else {
            String fileUrl = ((FlowView) scrollView.getSelectedView()).getLoader().getEntry().getImageUrl();
            if (fileUrl == null) {
                this.showToast(getString(R.string.url_is_invalid));
            } else {
                localPath = getWallpaperFilePath(fileUrl);
                // Must follow getWallpaperFilePath, which creates yunlauncher/wallpaper; the
                // small-path method creates only its final directory with mkdir.
                smallLocalPath = this.getWallpaperSmallFilePath(fileUrl);
                // Either path is empty only for an empty URL, since null was handled above.
                if (localPath.equals("") || smallLocalPath.equals("")) {
                    this.showToast(getString(R.string.url_is_invalid));
                } else {
                	new AlertDialog.Builder(WallpaperDownloader.this)
                    .setTitle(getString(R.string.notice_title))
                        .setMessage(getString(R.string.wm_downloadwallpaper))
                        .setPositiveButton(
                            getString(R.string.alertdialog_btn_yes),
                            new DownloadConfirmListener(this, fileUrl))
                        .setNegativeButton(
                            getString(R.string.alertdialog_btn_no),
                            new DialogDismissListener(this)).create().show();
                }
            }
        }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_wd);
		 display = getWindowManager().getDefaultDisplay(); 
		 // Item sizes come from the screen; for example, 720x1280 gives width 240 and height 213,
		 // and itemHeight is passed to every FlowTag.
		 itemWidth = display.getWidth() / 3;
		 itemHeight = display.getHeight()/6;
		appContext = getApplicationContext();
		imageCache = new HashMap();

		scrollView = (LazyScrollView) findViewById(R.id.waterfall_scroll);
		scrollView.initContent();
		scrollView.setScrollListener(new WallpaperScrollListener(this));
		container = (LinearLayout)findViewById(R.id.waterfall_container);
		
		
		
		 downloadButton = (Button) findViewById(R.id.DownloadBtn);
		downloadButton.setOnClickListener(this);

		// The button starts disabled, with the matching disabled background.
		downloadButton.setEnabled(false);
		downloadButton.setBackgroundResource(R.drawable.wallpaper_dl_buton_disable);
		itemHandler = new FlowViewMessageHandler(this);
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// Without extras, categoryId and amount stay 0 and that is what the list request uses.
			categoryId = extras.getInt(AllWallpaperCate.cateIdKey);
			amount = extras.getInt(AllWallpaperCate.amountKey);
		}
		// finish does not end onCreate, so the rest still runs; loadFailed keeps the task from
		// starting and hides the progress bar.
		if ( LauncherThemeManager.getNetworkInfo() == null ) {
			Toast.makeText(this, R.string.error_cannot_access_net, 5).show();
			loadFailed = true;
			finish();
		}
		

		downloadTask = new WallpaperDownloadTask(this);
		if (!loadFailed) {
			
			downloadTask.execute();
		}else{
			 showProgress(false);
		}
		previewImage = (ImageView) findViewById(R.id.wallpaper);
	}
	 
	/**
	 * Same naming as getWallpaperFilePath, but inside .../wallpaper/wallpaper_small.
	 */
	private String getWallpaperSmallFilePath(String fileUrl) {
		 String newPath = "";
		 if (fileUrl == null) {
	            return newPath;
	        }
		 if ((fileUrl != null) && (fileUrl.length() != 0)) {
	            newPath = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
	            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "yunlauncher" + File.separator + "wallpaper" +File.separator + SMALL_DIR_NAME);
	            if (!dir.exists()) {
	                dir.mkdir();
	            }
	            newPath = dir + File.separator + "wallpaper_" + newPath;
	        }
	        return newPath;
	}

	 @Override
	    protected void onDestroy() {
	    	String cacheDirPath= getCacheDir().getAbsolutePath() ;
	    	// Removes the thumbnails written to the cache paths built in addPageItems.
	    	deleteFolderContents(cacheDirPath);
	        super.onDestroy();
	    }
	 @Override
	    protected void onPause() {
	        super.onPause();
	        // Shuts down the image-loading executor whenever the screen leaves the foreground.
	        ImageTaskExecutor.shutdownExecutor();
	    }
	Handler downloadHandler = new DownloadResultHandler(this);
	

}
