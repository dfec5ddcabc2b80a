/*
 * Configures a wallpaper image page for folders: after the base setup it sets page type 100, item
 * size 113 and a 3 by 3 grid, then lays the page out with those values.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.util.AttributeSet;

public class FolderImagePage extends WallpaperLoadImagePage {

	public FolderImagePage(Context context) {
		super(context);
	}

	public FolderImagePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FolderImagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void configure() {
		super.configure();

		pageType = 100;

		itemSize = 113;
		numColumns = 3;
		numRows = 3;
		initLayout();
	}

}
