/*
 * Receives a loaded thumbnail and binds it into the matching slot of the activity's pagers. The
 * message's ThumbHolder supplies the item, bitmap and slot. The item's kind picks the dir, local
 * or download pager, and the slot is found on that pager's current page. The slot then gets its
 * frame, installed mark, folder title or downloaded badge, the image, and the selection check.
 */
package org.solnodor.launcherwallpaperapk;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.io.File;

/**
 * 存放加载壁纸流imageview处理
 *
 */
final class WallpaperLoadHandler extends Handler {

	private WelcomActivity activity;
	WallpaperLoadHandler(WelcomActivity activity) {
		this.activity = activity;
	}
 
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		// msg.obj must be a ThumbHolder. The item kind picks the pager, and holder.slot picks
		// the slot on that pager's current page.
		ThumbHolder holder =(ThumbHolder) msg.obj;
		WallpaperItem item = holder.item;
		ImagePage page = null;
		if(item.kind == WallpaperItem.KIND_DIR){
			page = (ImagePage) activity.localPages.getChildAt(
					activity.localPages.getCurrentPage());
		}
		else if(item.kind == WallpaperItem.KIND_FILE_LOCAL){
			page = (ImagePage) activity.swingPages.getChildAt(activity.swingPages.getCurrentPage());
		}else if(item.kind == WallpaperItem.KIND_FILE_ONLINE){
			page = (ImagePage) activity.downloadPages.getChildAt(
					activity.downloadPages.getCurrentPage());
		}
		// The slot's tag becomes the item. The no-bitmap branch below may clear it again, and that
		// also hides the selection check at the end.
		ViewGroup pageItem = (ViewGroup) page.getChildAt(holder.slot);
		pageItem.setTag(holder.item);
		// The spinner is hidden once any result arrives, whether or not a bitmap came with it.
		pageItem.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		
		ImageView imgView = (ImageView) pageItem.findViewById(R.id.imageView1);
		// The frame drawable depends on activity.mode: mode 3 takes xiangkuang3, and any other
		// mode takes xiangkuang.
		imgView.setBackgroundResource(activity.mode == 3 ? R.drawable.xiangkuang3 : R.drawable.xiangkuang);
		if (holder.bitmap == null && item.kind == WallpaperItem.KIND_FILE_LOCAL) {  //本地swingPages无图显示，不显示item
			pageItem.setTag(null);
			imgView.setBackgroundResource(0);
		}
		ImageView installedMark = (ImageView) pageItem.findViewById(R.id.imageView2);
		if(item.kind==WallpaperItem.KIND_FILE_LOCAL){
			switch (item.state) {
			case WallpaperItem.STATE_INSTALLED:
				// The check mark shows only if the bitmap loaded and the file path equals the filePath
				// of an installed wallpaper.
				for (int i = 0; i < activity.installedWallpapers.size(); i++) {
					String path = item.file.getPath();
					String installedName = ((WallpaperDetail) activity.installedWallpapers.get(i)).filePath;
					if (holder.bitmap != null && path.equals(installedName)) {
						installedMark.setVisibility(ImageView.VISIBLE);
					}
				}
				break;
			// A default-state item shows the mark whenever its bitmap loaded, without checking the
			// installed list.
			case WallpaperItem.STATE_DEFAULT:
				if(holder.bitmap!=null){
					installedMark.setVisibility(ImageView.VISIBLE);
				}
				break;
			default:
				break;
			}
			
		}else if(item.kind==WallpaperItem.KIND_DIR){
			TextView txtView = (TextView) pageItem.findViewById(R.id.textView1);
			String title = null;
			if(item.kind == WallpaperItem.KIND_DIR) {
				if(item.isDefault) {
					title = activity.getString(R.string.default_wallpaper);
				}
				else if(item.isFolder) {
					title = activity.getString(R.string.down_folder);
				}
				else {
					title = item.name;
				}
				// The count is appended to every folder title, so a folder named Beach with 5
				// items reads "Beach (5)".
				title += " (" + item.items.size() + ")";
			}
			txtView.setText(title);
		}
		if(item.kind==WallpaperItem.KIND_FILE_ONLINE){
			FrameLayout downloadedBadge = (FrameLayout) pageItem.findViewById(R.id.frameLayoutyixiazai);
			String url = item.soapWallpaper.getImageUrl();
			// Only the last path segment is kept, so a URL ending in /pics/sea.jpg gives sea.jpg.
			// With no slash, lastIndexOf returns -1 and the whole string stays.
			if (url != null && url.length() != 0) {
				url = url.substring(url.lastIndexOf("/") + 1);
			}

			// The badge shows only when a regular file with that name exists under
			// yunlauncher/download_wallpaper on external storage.
			String path = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + "yunlauncher" + File.separator
					+ "download_wallpaper";

			final File file = new File(path, url);
			if (file.exists() && !file.isDirectory()) {
				downloadedBadge.setVisibility(View.VISIBLE);
			} else {
				downloadedBadge.setVisibility(View.GONE);
			}
		}

		// A null bitmap leaves the image view empty.
		imgView.setImageBitmap(holder.bitmap);
		activity.adapter.notifyDataSetChanged();
		
		boolean isSelected = item.checked;
		// The check needs both a non-null tag and item.checked. A local item without a bitmap had
		// its tag cleared above, so it shows no check.
		if(pageItem.getTag() != null & isSelected)
			pageItem.findViewById(R.id.imageView_duigou).setVisibility(View.VISIBLE);
		else
			pageItem.findViewById(R.id.imageView_duigou).setVisibility(View.GONE);
		
		
		// The download pager is invalidated whichever pager the slot belongs to.
		activity.downloadPages.invalidate();
	}
	

}
