package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Rect;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Scroll events of the local theme list: a tapped theme opens its preview, the bottom loads the
 * next page while themes remain, and scrolling frees the bitmaps of views out of sight and
 * reloads those back in sight.
 */
class LocalScrollListener implements ScrollListener {
	final ThemeSettings settings;
	private final boolean online;

	LocalScrollListener(ThemeSettings settings) {
		this(settings, false);
	}

	LocalScrollListener(ThemeSettings settings, boolean online) {
		this.settings = settings;
		this.online = online;
	}

	public void onScrollToStart() {
		Log.d("LazyScroll", "Scroll to top");
	}

	public void onItemSelected(int i) {
		ThemeSettings.openPreview(settings, i);
		settings.previewIndex = i;
	}

	public void onScrollToEnd() {
		List themes = online ? settings.onlineThemes : settings.localThemes;
		int loaded = online ? settings.onlineLoadedCount : settings.localLoadedCount;
		if (loaded < themes.size()) {
			settings.pageIndex++;
			settings.loadPage(settings.pageIndex, settings.pageSize, themes);
		}
	}

	public void onScrolled() {
		Map views = online ? settings.onlineItemViews : settings.localItemViews;
		Rect visible = new Rect();
		for (Iterator it = views.values().iterator(); it.hasNext();) {
			FlowViewVertical view = (FlowViewVertical) it.next();
			if (view.getLocalVisibleRect(visible)) {
				if (view.bitmap == null) {
					view.checkReload();
				}
			} else {
				view.recycle();
			}
		}
	}
}
