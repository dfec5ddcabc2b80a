/*
 * Activity that lets the user pick and crop an image and adds it as a local wallpaper. It keeps a
 * static list of WallpaperDetail entries loaded through WallpaperModel. onCreate needs mounted
 * external storage; it reloads the list, creates the temp, wallpaper and small-wallpaper folders,
 * and opens a picker with cropping. onActivityResult decodes the crop from a temp PNG and hands it
 * to a BitmapSaveThread along with the LocalBmpHandler. saveWallpaper writes a full PNG and a
 * 1/8-size PNG, named by a counter kept in preferences. Delete runs on a WallpaperDeleteThread,
 * and the third button saves the list and closes.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class LocalBmpAdd extends Activity implements View.OnClickListener {
	
	private File tempDir;
	File wallpaperDir;
	File smallWallpaperDir;
	private File cropOutputFile;
	private final String appDirName="yunlauncher";
	private final String wallpaperDirName="wallpaper";
	private final String smallWallpaperDirName="wallpaper_small";
	/**
	 * Static, so it outlives any one activity instance; onCreate clears and reloads it.
	 */
	static ArrayList wallpapers = new ArrayList();
	/**
	 * Tracks the list size: incremented on save and reset after loads and deletes.
	 */
	static int wallpaperCount=0;
	ProgressDialog progressDialog = null;


	/**
	 * Synchronized on the activity; nulling the field makes a second call do nothing.
	 */
	final synchronized void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Set the cropping area
	 * @param cropIntent
	 */
	private void putCropExtras(Intent cropIntent) {
		// Every crop writes to the same file, so each new crop replaces the previous one.
		cropOutputFile = new File(tempDir, "a1.png");
		int w = getWallpaperDesiredMinimumWidth();
		int h = getWallpaperDesiredMinimumHeight();
		// Output size and aspect ratio both equal the desired wallpaper size; for example,
		// 1440x1280 gives a 1440:1280 crop.
		cropIntent.putExtra("outputX", w);
		cropIntent.putExtra("outputY", h);
		cropIntent.putExtra("aspectX", w);
		cropIntent.putExtra("aspectY", h);
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
		cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.name());
	}
	
	/**
	 * Save the bitmap and a small copy of it, and add it to the wallpaper list
	 */
	static void saveWallpaper(LocalBmpAdd add, Bitmap bitmap) {
		SharedPreferences prefs = add.getSharedPreferences("pref_localbmp", MODE_PRIVATE);
		int fileIndex = prefs.getInt("pref_int_bmpfilename", 0);
		File file = new File(add.wallpaperDir, "wallpaper_" + fileIndex + ".PNG");
		File smallFile = new File(add.smallWallpaperDir, "wallpaper_" + fileIndex + ".PNG");
		SharedPreferences.Editor editor = prefs.edit();
		// The counter is raised and committed before writing, so a failed write still uses up its
		// index and file names never repeat.
		editor.putInt("pref_int_bmpfilename", fileIndex + 1);
		editor.commit();
		try {
			BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 8 decodes at 1/8 per side, so 1440x1280 becomes 180x160 for the
			// thumbnail.
			options.inSampleSize = 8;
			Bitmap smallBitmap = BitmapFactory.decodeFile(file.getPath(), options);
			BufferedOutputStream smallOut = new BufferedOutputStream(new FileOutputStream(smallFile));
			smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, smallOut);
			smallOut.flush();
			smallOut.close();
			wallpaperCount++;
			WallpaperDetail item = new WallpaperDetail();
			item.source = 3;
			item.filePath = file.getPath();
			item.thumbnailPath = smallFile.getPath();
			item.shakeFlag = 1;
			item.drawable = new BitmapDrawable(smallBitmap);
			// Reached only when both files were written; any exception skips adding the entry to
			// the list.
			wallpapers.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete the selected wallpaper files and reload the wallpaper list
	 */
	static void deleteSelected(LocalBmpAdd add) {
		ArrayList selected = new ArrayList();
		GridView grid = (GridView) add.findViewById(R.id.gridView1);
		// Only grid children now on screen are checked. Child k maps to list index firstVisible +
		// k; for example, first visible 6 and child 2 give item 8.
		for (int child = 0; child < grid.getChildCount(); child++) {
			if (((CheckBox) ((ViewGroup) grid.getChildAt(child)).findViewById(R.id.checkBox1)).isChecked())
				selected.add(wallpapers.get(grid.getFirstVisiblePosition() + child));
		}
		for (int i = 0; i < selected.size(); i++) {
			WallpaperDetail item = (WallpaperDetail) selected.get(i);
			Log.d("LocalBmpAdd", "fileDir:" + item.filePath);
			Log.d("LocalBmpAdd", "small_fileDir:" + item.thumbnailPath);
			File file = new File(item.filePath);
			File smallFile = new File(item.thumbnailPath);
			// Both files are removed before the model entries; the delete results are not checked.
			file.delete();
			smallFile.delete();
		}
		WallpaperModel.deleteWallpapers(selected, add);
		wallpapers.clear();
		// The list is rebuilt from the model after the drop so it matches what is stored.
		WallpaperModel.loadLocalWallpapers(wallpapers, add);
		wallpaperCount = wallpapers.size();
	}
	
	final Handler handler = new LocalBmpHandler(this);
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either request code is accepted. The picture is read from cropOutputFile, not from the
		// returned intent, which only has to be non-null.
		if ((requestCode == 1 || requestCode == 2)
				&& resultCode == RESULT_OK && data != null) {
			try {
				FileInputStream fi = new FileInputStream(cropOutputFile);
				Bitmap bitmap = BitmapFactory.decodeStream(fi);
				fi.close();
				if (bitmap != null) {
					// Message 0 is sent before the save thread starts, the same as on the delete
					// path.
					handler.sendEmptyMessage(0);
					BitmapSaveThread saveBmp = new BitmapSaveThread(this, bitmap, handler, this, cropOutputFile);
					saveBmp.start();
				}
			} catch (IOException e) {
				setResult(RESULT_CANCELED);
				finish();
			}
		} else {
			// Any other result, including a cancelled pick, ends the activity as cancelled.
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	public void onClick(View v) {
		// button1 opens the picker again, button2 deletes the checked items on a background
		// thread, and button3 saves the list through WallpaperModel and closes.
		if (v.getId() == R.id.button1) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			putCropExtras(intent);
			startActivityForResult(intent, 1);
		} else if (v.getId() == R.id.button2) {
			handler.sendEmptyMessage(0);
			WallpaperDeleteThread thread=new WallpaperDeleteThread(this);
			thread.start();
		}
		else if(v.getId()==R.id.button3){
			WallpaperModel.saveWallpapers(wallpapers, this);
			finish();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without mounted storage, nothing else is set up and the activity closes.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.sd_card_is_invalid, Toast.LENGTH_SHORT).show();
			finish();
		}
		else{
			wallpapers.clear();
			WallpaperModel.loadLocalWallpapers(wallpapers, this);
			wallpaperCount = wallpapers.size();
			tempDir = Environment.getExternalStorageDirectory();
			// The temp crop folder sits at the storage root; the wallpaper and thumbnail folders
			// are nested under the app folder.
			tempDir = new File(tempDir.getPath() + "/temp_wallpaper");
	    	tempDir.mkdirs();
	    	wallpaperDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + this.appDirName + File.separator +this.wallpaperDirName);
	    	wallpaperDir.mkdirs();
			smallWallpaperDir=new File(Environment.getExternalStorageDirectory().getPath() + File.separator + this.appDirName + File.separator +this.wallpaperDirName+File.separator+this.smallWallpaperDirName);
	    	smallWallpaperDir.mkdirs();
	    	Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			putCropExtras(intent);
			// The picker opens at once, so the first thing the user sees is the image chooser.
			startActivityForResult(intent, 1);
		}
	}
	
}
