/*
 * Data for one wallpaper preview entry: an online image, a local file, a directory of items, or a
 * user-defined entry, told apart by kind. The constructor chosen sets kind: an ImageItem gives
 * KIND_FILE_ONLINE, a File gives KIND_FILE_LOCAL, and no argument gives KIND_USERDEFINED. No
 * constructor sets KIND_DIR.
 */
package org.solnodor.launcherwallpaperapk;

import com.privaria.yunlauncher.soapwallpaper.ImageItem;

import java.io.File;
import java.util.ArrayList;

// 预览的项目数据	
public final class WallpaperItem {
	public static final int KIND_USERDEFINED = 103;
	public static final int KIND_DIR = 104;
	public static final int KIND_FILE_LOCAL = 101;
	public static final int KIND_FILE_ONLINE = 102;
	
	public static final int STATE_DEFAULT = 1;
	public static final int STATE_INSTALLED = 0;
	
	public int dateModified;
	public int bucketId;
	public int fileSize;
	/**
	 * The image's media store id, or a negative number for an image outside the media store.
	 */
	public int imageId = -1;
	public boolean checked;
	
	public ImageItem soapWallpaper;
	public File file;
	public int kind;
	/**
	 * For a KIND_DIR entry, the load handler shows items.size() as the count after the folder
	 * title.
	 */
	public ArrayList items;
	/**
	 * Until assigned, state is 0, which equals STATE_INSTALLED.
	 */
	public int state;
	public String name;
	public boolean isDefault;
	public boolean isFolder;
	public WallpaperItem(ImageItem item){
		kind = KIND_FILE_ONLINE;
		soapWallpaper = item;
	}
	public WallpaperItem(File f){
		kind = KIND_FILE_LOCAL;
		file = f;
	}
	public WallpaperItem(){
		kind = KIND_USERDEFINED;
	}
}
