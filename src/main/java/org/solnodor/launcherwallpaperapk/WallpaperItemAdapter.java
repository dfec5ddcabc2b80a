/*
 * Supplies the large preview views for a list of WallpaperItems and reuses recycled frames. A
 * local file shows its media store mini thumbnail, or the decoded file itself when there is none,
 * with no spinner. An online item shows its cached preview from the app's wallpaper folder when
 * present; otherwise it shows a spinner over the cached thumbnail, if one exists. All decoding
 * runs on the calling thread inside getView.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

import java.io.File;
import java.util.ArrayList;

public final class WallpaperItemAdapter extends ArrayAdapter {
  private LayoutInflater inflater;
  /**
   * Used on each getView call for the content resolver and the files folder.
   */
  private Context context = null;
  
  public WallpaperItemAdapter(Context context, ArrayList items) {
    super(context, 0, items);
    this.context = context;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Bitmap bitmap = null;
    WallpaperItem item = (WallpaperItem) getItem(position);
    FrameLayout frame;
    // A recycled frame keeps its earlier image and spinner state unless a branch below sets them,
    // for example for items of other kinds or when no bitmap is found.
    if (convertView == null) {
      frame = (FrameLayout) inflater.inflate(R.layout.wallpaper_item, parent, false);
    } else {
      frame = (FrameLayout) convertView;
    }
    
    if (item.kind == WallpaperItem.KIND_FILE_LOCAL) {
      frame.findViewById(R.id.progressBar_bigImage).setVisibility(View.GONE);
      
      // A negative imageId means there is no media store entry, so the thumbnail lookup is
      // skipped.
      if (item.imageId >= 0) {
        bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), 
            item.imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
      }
      Log.d("yuyang", "LOAD_FROM_LOCAL or LOAD_FROM_DIR thumb:" + (bitmap != null));
      if (bitmap == null) {
        // Falls back to decoding the full file at its own size.
        bitmap = BitmapFactory.decodeFile(item.file.getPath());
      }
    } else if (item.kind == WallpaperItem.KIND_FILE_ONLINE) {
      String path = item.soapWallpaper.getPreviewUrl();
      String name = path;
      if (path != null && path.length() != 0) {
        name = path.substring(path.lastIndexOf("/") + 1); 
      }
      
      String wallpaperpath = context.getFilesDir().getPath() 
          + File.separator + "yunlauncher" + File.separator + "wallpaper";
      
      File dir = new File(wallpaperpath);
      // Named after the last URL segment, which matches the file WallpaperDownloadTask writes to
      // the same folder in mode 1.
      File previewFile = new File(dir, name);
      
      if (previewFile.exists() && !previewFile.isDirectory()) {
        frame.findViewById(R.id.progressBar_bigImage).setVisibility(View.GONE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(previewFile.getPath());
      } else {
        // The spinner stays until message 9 from a finished preview download calls
        // notifyDataSetChanged on activity.adapter, which calls getView again.
        frame.findViewById(R.id.progressBar_bigImage).setVisibility(View.VISIBLE);
        
        path = item.soapWallpaper.getThumbnailUrl();
        name = path;
        if (path != null && path.length() != 0) {
          name = path.substring(path.lastIndexOf("/") + 1); 
        }
        
        wallpaperpath = context.getFilesDir().getPath() 
            + File.separator + "yunlauncher" + File.separator + "wallpaper";
        
        File cacheDir = new File(wallpaperpath);
        // Same folder and naming PageImageLoader uses for grid thumbnails, so a thumbnail that is
        // already loaded serves as a placeholder.
        File thumbnailFile = new File(cacheDir, name);
        
        if (thumbnailFile.exists() && !thumbnailFile.isDirectory()) {
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          bitmap = BitmapFactory.decodeFile(thumbnailFile.getPath());
        }
      }
      
    }
    
    if (bitmap != null) {
      ImageView view = (ImageView) frame.findViewById(R.id.bigImage);
      view.setImageBitmap(bitmap);
    }
    
    return frame;
  }
}
